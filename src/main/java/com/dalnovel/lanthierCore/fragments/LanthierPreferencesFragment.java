/*
 * Settings screen built from R.xml.preferences that shows the chosen entry of the language and
 * font-size lists as their summaries. It handles shared-preference changes only between onResume
 * and onPause. A language change also applies the new locale, refreshes the application data and
 * recreates the activity. A font-size change only refreshes its summary.
 */
package com.dalnovel.lanthierCore.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.dalnovel.lanthierCore.BaseApplication;
import com.dalnovel.lanthierCore.R;
import com.dalnovel.lanthierCore.utils.LocaleUtils;

public class LanthierPreferencesFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		addPreferencesFromResource(R.xml.preferences);
		ListPreference languagePreference = (ListPreference) findPreference("selectedLanguage");
		if (languagePreference != null) {
			// The summary is set from the current entry text; the listener below repeats this
			// after each change.
			String str = languagePreference.getEntry().toString();
			languagePreference.setSummary("dummy");
			languagePreference.setSummary(str);
		}
		ListPreference pref = (ListPreference) findPreference("selectedFontSize");
		String str = pref.getEntry().toString();
		pref.setSummary("dummy");
		pref.setSummary(str);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The listener is registered here and removed in onPause, so changes are handled only
		// while the screen is resumed.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
		if (key.equalsIgnoreCase("selectedLanguage")) {
			ListPreference pref = (ListPreference) findPreference(key);
			String str = pref.getEntry().toString();
			pref.setSummary("dummy");
			pref.setSummary(str);
			// The locale is set before the application data is refreshed and the activity
			// recreated, so both run after the new setting is in place.
			LocaleUtils.setNewLocale(getContext(), pref.getValue());
			((BaseApplication)getActivity().getApplication()).refreshAppData();
			getActivity().recreate();
		}
		if (key.equalsIgnoreCase("selectedFontSize")) {
			ListPreference pref = (ListPreference) findPreference("selectedFontSize");
			String str = pref.getEntry().toString();
			pref.setSummary("dummy");
			pref.setSummary(str);
		}
	}
}
