/*
 * Loads the references for one chapter from a JSON asset named by language and chapter, and shows
 * them in an expandable list. The chapter name comes from the "chapter" argument in onCreateView.
 * onActivityCreated deserializes the file and builds the adapter with two handlers: a URL handler
 * that opens links in another app, and a parent-row handler that shows the locked-content alert
 * while content is inactive.
 */
package com.dalnovel.lanthierCore.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnovel.lanthierCore.R;
import com.dalnovel.lanthierCore.managers.IAPManager;
import com.dalnovel.lanthierCore.models.Reference;
import com.dalnovel.lanthierCore.utils.JsonUtils;
import com.dalnovel.lanthierCore.utils.LocaleUtils;
import com.dalnovel.lanthierCore.views.adapters.DividerItemDecoration;
import com.dalnovel.lanthierCore.views.adapters.ReferencesExpandableAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReferencesFragment extends BaseLockableFragment {
	
	/////////////////////////////////////////////////////////// PRIVATE VARIABLES /////////////////////////////////////////////////////////////

	private static final String LOG_TAG = "ReferencesFragment";

	private String mChapterName;
	private RecyclerView mRvReferences;
	private List<Reference> mReferences;
	private ReferencesExpandableAdapter mAdapter;
	
    /////////////////////////////////////////////////////////// OVERRIDDEN METHODS /////////////////////////////////////////////////////////////

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_references, null);

		mRvReferences = view.findViewById(R.id.rv_references);
		mSubReminder = view.findViewById(R.id.sub_reminder);

		setRetainInstance(true);

		// Arguments must have been set before the view is created; a missing "chapter" key gives
		// "", which leads to an empty list.
		mChapterName = getArguments().getString("chapter", "");

		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		try {
			if (mChapterName != null && mChapterName.length() > 0) {
				// For language "en" and chapter "cardio" the asset opened is
				// JSON/references/en_cardio.json; the TypeToken gives the List<Reference> type to
				// deserialize into.
				mReferences = JsonUtils.deserializeSource(getContext().getAssets().open(String.format("JSON/references/%s_%s.json", LocaleUtils.getLanguage(getContext()), mChapterName)), new TypeToken<List<Reference>>(){}.getType());
			} else {
				mReferences = new ArrayList<Reference>();
			}
		} catch (IOException e) {
			// An IOException is logged and gives an empty list.
			e.printStackTrace();
			mReferences = new ArrayList<Reference>();
		}
		
		mAdapter = new ReferencesExpandableAdapter(getContext(), mReferences, new ReferencesExpandableAdapter.OnUrlClickListener() {
			@Override
			public void onUrlClick(View view, Uri url) {
				Intent intent = new Intent(Intent.ACTION_VIEW, url);
				
				// resolveActivity returns null when no installed app handles the URL, so the
				// intent is started only when something can receive it; otherwise it is just
				// logged.
				if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
					startActivity(intent);
				}
				else {
					Log.d(LOG_TAG, String.format("not supported intent uri %s", url.toString()));
				}
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// While content is active this handler only logs.
				if (mIsActive) {
					Log.d(LOG_TAG, "if isActive parent item click should be handled internally");
				} else {
					IAPManager.showLockedContentAlert(getActivity());
				}
			}
		});
		// updateContentLocking forwards only to an existing adapter, so the state stored before
		// the adapter was created is applied here.
		mAdapter.setIsActive(mIsActive);
		mRvReferences.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.divider));
		mRvReferences.setAdapter(mAdapter);
	}
	
	@Override
	public void updateContentLocking(Boolean isActive) {
		super.updateContentLocking(isActive);
		if (mAdapter != null) {
			mAdapter.setIsActive(isActive);
		}
	}
	
}
