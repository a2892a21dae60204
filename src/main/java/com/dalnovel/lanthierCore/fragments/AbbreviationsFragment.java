/*
 * Shows the application's abbreviations in a RecyclerView grouped by the first letter of each
 * term, with a side index that jumps to a group. onCreateView finds the list and index views and
 * creates an empty sorted map. onActivityCreated then fills that map from the application data,
 * hands it to the sectioned adapter and gives its keys to the index as labels. The map is a
 * TreeMap with String keys, so groups come out in key order and "#" sorts before the letters.
 */
package com.dalnovel.lanthierCore.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnovel.lanthierCore.BaseApplication;
import com.dalnovel.lanthierCore.R;
import com.dalnovel.lanthierCore.models.Abbreviation;
import com.dalnovel.lanthierCore.utils.StringUtils;
import com.dalnovel.lanthierCore.views.adapters.AbbreviationsSectionedAdapter;
import com.dalnovel.lanthierCore.views.widgets.ListIndexView;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class AbbreviationsFragment extends Fragment {
	
	/////////////////////////////////////////////////////////// PRIVATE VARIABLES /////////////////////////////////////////////////////////////
	
	private RecyclerView mRvAbbrs;
	private ListIndexView mSideIndex;
	private AbbreviationsSectionedAdapter mAdapter;
	/**
	 * Keys are the lowercase letters a to z plus "#"; each value list keeps the order in which
	 * abbreviations appear in the application data.
	 */
	private SortedMap<String, List<Abbreviation>> mSectionedAbbrs;
	
    /////////////////////////////////////////////////////////// OVERRIDDEN METHODS /////////////////////////////////////////////////////////////


	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_abbreviations, null);
		
		mRvAbbrs = view.findViewById(R.id.rv_abbreviations);
		mSideIndex = view.findViewById(R.id.side_index);
		// The map is created here so that onActivityCreated, which runs after onCreateView, finds
		// it ready to fill.
		mSectionedAbbrs = new TreeMap<String, List<Abbreviation>>();
		
		return view;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// section abbreviations by first letter
		BaseApplication app = (BaseApplication) getActivity().getApplication();
		
		// Only the 26 unaccented lowercase Latin letters get their own section, so a term such as
		// "3D" gives "3", which is not found here and goes to the "#" list.
		String alphabet = "abcdefghijklmnopqrstuvwxyz";
		List<Abbreviation> nonLetterAbbrs = new ArrayList<>();
		
		for (Abbreviation abbr : app.getAppData().abbreviations) {
			// Terms that are null or empty are skipped and appear in no section at all.
			if (abbr.term != null && abbr.term.length() > 0) {
				String fl = StringUtils.removeDiacriticalMarks(abbr.term).substring(0, 1).toLowerCase();
				if (alphabet.contains(fl)) {
					if (mSectionedAbbrs.containsKey(fl)) {
						List<Abbreviation> list = mSectionedAbbrs.get(fl);
						list.add(abbr);
					} else {
						List<Abbreviation> list = new ArrayList<Abbreviation>();
						list.add(abbr);
						mSectionedAbbrs.put(fl, list);
					}
				} else {
					nonLetterAbbrs.add(abbr);
				}
			}
		}
		// "#" is put even when nothing fell outside the letters, so the index and adapter always
		// have a "#" section, possibly empty.
		mSectionedAbbrs.put("#", nonLetterAbbrs);

		mAdapter = new AbbreviationsSectionedAdapter(mSectionedAbbrs);

		mRvAbbrs.setAdapter(mAdapter);
		
		// The labels are the map keys in the same sorted order the adapter receives, so tapping
		// index position i refers to adapter section i.
		mSideIndex.setSections(new ArrayList<>(mSectionedAbbrs.keySet()));
		
		mSideIndex.setOnIndexSelectedListener(new ListIndexView.OnIndexSelectedListener() {
			
			@Override
			public void onIndexSelected(int index) {
				Log.d("SIDEINDEX", String.format("index=%d", index));
				mRvAbbrs.stopScroll();
				LinearLayoutManager lm = ((LinearLayoutManager)mRvAbbrs.getLayoutManager());
				// Scrolling to one position before the adapter's absolute header index for the
				// tapped section, with a zero offset, puts that row at the top of the list.
				lm.scrollToPositionWithOffset(mAdapter.getAbsoluteSectionHeaderIndex(index)-1, 0);
			}
		});
		
	}
}
