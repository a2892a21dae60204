/*
 * Lists the recently viewed topics held in the application data, using the search-results adapter.
 * Tapping a topic opens TopicActivity while content is active and shows the locked-content alert
 * otherwise. onActivityCreated builds the adapter from the recent-topics list. onResume re-reads
 * that list and tells the adapter to redraw.
 */
package com.dalnovel.lanthierCore.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnovel.lanthierCore.BaseApplication;
import com.dalnovel.lanthierCore.R;
import com.dalnovel.lanthierCore.activities.TopicActivity;
import com.dalnovel.lanthierCore.managers.IAPManager;
import com.dalnovel.lanthierCore.models.Topic;
import com.dalnovel.lanthierCore.views.adapters.DividerItemDecoration;
import com.dalnovel.lanthierCore.views.adapters.SearchResultsAdapter;

import java.util.List;

public class RecentsFragment extends BaseLockableFragment {
	
	/////////////////////////////////////////////////////////// PRIVATE VARIABLES /////////////////////////////////////////////////////////////

	private RecyclerView mRvSearchResults;
	private List<Topic> mTopics;
	private SearchResultsAdapter mAdapter;
	
    /////////////////////////////////////////////////////////// OVERRIDDEN METHODS /////////////////////////////////////////////////////////////

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recents, null);
		
		mRvSearchResults = view.findViewById(R.id.rv_topics);
		mSubReminder = view.findViewById(R.id.sub_reminder);
		
		setRetainInstance(true);
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The guard skips the refresh when the fragment has no activity.
		if (getActivity() != null) {
			mTopics = ((BaseApplication) getActivity().getApplication()).getAppData().recentTopics;
			// onActivityCreated runs before onResume, so mAdapter is already set when this line
			// runs.
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mTopics = ((BaseApplication) getActivity().getApplication()).getAppData().recentTopics;
		mAdapter = new SearchResultsAdapter(mTopics, new SearchResultsAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int pos, Topic topic) {
				Log.d("TEST", String.format("pos=%d, title=%s", pos, topic.title));
				// mIsActive is read at tap time, so a later locking change applies without
				// rebuilding the adapter.
				if (mIsActive) {
					Intent intent = new Intent(getActivity(), TopicActivity.class);
					intent.putExtra("link", topic.link);
					startActivity(intent);
				} else {
					IAPManager.showLockedContentAlert(getActivity());
				}
			}
		});
		// The adapter is given the state that may have been stored before it existed, since
		// updateContentLocking forwards only to a non-null adapter.
		mAdapter.setIsActive(mIsActive);
		mRvSearchResults.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.divider));
		mRvSearchResults.setAdapter(mAdapter);
	}
	
	@Override
	public void updateContentLocking(Boolean isActive) {
		super.updateContentLocking(isActive);
		if (mAdapter != null) {
			mAdapter.setIsActive(isActive);
		}
	}
	
}
