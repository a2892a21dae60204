/*
 * Shows the topics of all main chapters in one sectioned list, with a side index of chapter short
 * titles. Tapping a topic opens TopicActivity while content is active and shows the locked-content
 * alert otherwise. The section labels are built from the same chapter list, in the same order,
 * that the adapter receives, so index i and section i refer to the same chapter. The lock state
 * goes both to the base-class reminder and to the adapter.
 */
package com.dalnovel.lanthierCore.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnovel.lanthierCore.BaseApplication;
import com.dalnovel.lanthierCore.R;
import com.dalnovel.lanthierCore.activities.TopicActivity;
import com.dalnovel.lanthierCore.managers.IAPManager;
import com.dalnovel.lanthierCore.models.Chapter;
import com.dalnovel.lanthierCore.models.Topic;
import com.dalnovel.lanthierCore.views.adapters.DividerItemDecoration;
import com.dalnovel.lanthierCore.views.adapters.TopicsSectionedAdapter;
import com.dalnovel.lanthierCore.views.widgets.ListIndexView;

import java.util.ArrayList;
import java.util.List;

public class MainTopicsFragment extends BaseLockableFragment {
	
	/////////////////////////////////////////////////////////// PRIVATE VARIABLES /////////////////////////////////////////////////////////////

	private RecyclerView mRvTopics;
	private ListIndexView mSideIndex;
	private TopicsSectionedAdapter mAdapter;
	
    /////////////////////////////////////////////////////////// OVERRIDDEN METHODS /////////////////////////////////////////////////////////////

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main_topics, null);
		
		mRvTopics = view.findViewById(R.id.rv_topics);
		mSideIndex = view.findViewById(R.id.side_index);
		// Assigned before onActivityCreated so the base class can wire the reminder.
		mSubReminder = view.findViewById(R.id.sub_reminder);

		setRetainInstance(true);

		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		BaseApplication app = (BaseApplication) getActivity().getApplication();
		
		mAdapter = new TopicsSectionedAdapter(getActivity(), app.getAppData().mainChapters, new TopicsSectionedAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int pos, Topic topic) {
				Log.d("TEST", String.format("pos=%d, title=%s", pos, topic.title));
				// mIsActive is read at tap time, so later updateContentLocking calls take effect
				// without rebuilding the adapter.
				if (mIsActive) {
					Intent intent = new Intent(getActivity(), TopicActivity.class);
					// The topic is identified to TopicActivity only by its link, under the key
					// "link".
					intent.putExtra("link", topic.link);
					startActivity(intent);
				} else {
					IAPManager.showLockedContentAlert(getActivity());
				}
			}
		});
		// updateContentLocking forwards only once mAdapter exists, so the adapter is given the
		// state stored before it was created.
		mAdapter.setIsActive(mIsActive);
		mRvTopics.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.divider));
		mRvTopics.setAdapter(mAdapter);

		List<String> sections = new ArrayList<>();
		for (Chapter chapter : app.getAppData().mainChapters) {
			// One label per chapter; chapters with the same short title give repeated labels.
			sections.add(chapter.shortTitle);
		}

		mSideIndex.setSections(sections);
		
		mSideIndex.setOnIndexSelectedListener(new ListIndexView.OnIndexSelectedListener() {
			
			@Override
			public void onIndexSelected(int index) {
				Log.d("SIDEINDEX", String.format("index=%d", index));
				mRvTopics.stopScroll();
				LinearLayoutManager lm = ((LinearLayoutManager)mRvTopics.getLayoutManager());
				// The list scrolls so that the adapter's absolute header row for the tapped
				// section sits at the top, with no offset.
				lm.scrollToPositionWithOffset(mAdapter.getAbsoluteSectionHeaderIndex(index), 0);
			}
		});
	}
	
	@Override
	public void updateContentLocking(Boolean isActive) {
		super.updateContentLocking(isActive);
		if (mAdapter != null) {
			mAdapter.setIsActive(isActive);
		}
	}
	
}
