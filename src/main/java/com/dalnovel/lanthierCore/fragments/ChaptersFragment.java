/*
 * Lists the main chapters that have a reference file for the current language and opens a
 * ReferencesFragment for the chapter that is tapped. onActivityCreated filters the application's
 * chapters against the JSON/references asset listing and builds the adapter. Its click handler
 * replaces the content frame with a ReferencesFragment and adds a back-stack entry, passing the
 * chapter name and the current lock state.
 */
package com.dalnovel.lanthierCore.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnovel.lanthierCore.BaseApplication;
import com.dalnovel.lanthierCore.R;
import com.dalnovel.lanthierCore.models.Chapter;
import com.dalnovel.lanthierCore.utils.LocaleUtils;
import com.dalnovel.lanthierCore.views.adapters.ChaptersAdapter;
import com.dalnovel.lanthierCore.views.adapters.DividerItemDecoration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChaptersFragment extends BaseLockableFragment {
	
	/////////////////////////////////////////////////////////// PRIVATE VARIABLES /////////////////////////////////////////////////////////////

	private RecyclerView mRvChapters;
	private List<Chapter> mChapters;
	private ChaptersAdapter mAdapter;
	
    /////////////////////////////////////////////////////////// OVERRIDDEN METHODS /////////////////////////////////////////////////////////////

    
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// This layout is shared with ReferencesFragment; here its rv_references list holds
		// chapters.
		View view = inflater.inflate(R.layout.fragment_references, null);
		
		mRvChapters = view.findViewById(R.id.rv_references);
		mSubReminder = view.findViewById(R.id.sub_reminder);
		
		setRetainInstance(true);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		BaseApplication app = (BaseApplication) getActivity().getApplication();

		// If the asset listing throws, the exception is printed, the list stays empty and the
		// screen shows no chapters.
		List<Chapter> chapters = new ArrayList<>();

		try {
			String language = LocaleUtils.getLanguage(getContext());
			List<String> refFiles = Arrays.asList(getResources().getAssets().list("JSON/references"));
			for (Chapter chapter : app.getAppData().mainChapters) {
				// The name must match exactly, e.g. language "en" and chapter name "cardio" need
				// "en_cardio.json", the same pattern ReferencesFragment opens.
				if (refFiles.contains(String.format("%s_%s.json", language, chapter.name))) {
					chapters.add(chapter);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		mAdapter = new ChaptersAdapter(chapters, new ChaptersAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int pos, Chapter chapter) {
				FragmentManager fm = getActivity().getSupportFragmentManager();
				
				FragmentTransaction transaction = fm.beginTransaction();
				// With the back-stack entry, Back returns to this chapter list.
				transaction.addToBackStack(null);

				Bundle bundle = new Bundle();
				// ReferencesFragment reads the "chapter" key in onCreateView; an absent or empty
				// name gives it an empty list.
				bundle.putString("chapter", chapter.name);

				ReferencesFragment rf = new ReferencesFragment();
				rf.setArguments(bundle);
				// The new fragment has no views yet, so the base class only stores the state and
				// applies it when the fragment's activity is created.
				rf.updateContentLocking(mIsActive);
				transaction.replace(R.id.content_frame, rf, "References")
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
						.commit();
			}
		});
		
		mRvChapters.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.divider));
		mRvChapters.setAdapter(mAdapter);
	}
	
	/**
	 * This method only delegates; the chapter rows themselves are not gated, and locking takes
	 * effect in the ReferencesFragment that is opened.
	 */
	@Override
	public void updateContentLocking(Boolean isActive) {
		super.updateContentLocking(isActive);
	}
	
}
