/*
 * Shows a caller-supplied list of topics in a RecyclerView. A tap opens TopicActivity with the
 * topic's link when the inherited mIsActive flag is set, and shows the locked-content alert
 * otherwise. The adapter is built over whatever list mTopics refers to when onActivityCreated
 * runs, so setTopics must be called before that for its list to be shown.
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

import com.dalnovel.lanthierCore.R;
import com.dalnovel.lanthierCore.activities.TopicActivity;
import com.dalnovel.lanthierCore.managers.IAPManager;
import com.dalnovel.lanthierCore.models.Topic;
import com.dalnovel.lanthierCore.views.adapters.DividerItemDecoration;
import com.dalnovel.lanthierCore.views.adapters.SimpleTopicsAdapter;

import java.util.ArrayList;
import java.util.List;

public class TopicsListFragment extends BaseLockableFragment {

    private RecyclerView mRvTopics;
    private SimpleTopicsAdapter mAdapter;
    private List<Topic> mTopics;

    public TopicsListFragment() {
        super();

        // Starts with an empty list, so getTopics never returns null, even before any setTopics
        // call.
        setTopics(new ArrayList<Topic>());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_topics, null);

        mRvTopics = view.findViewById(R.id.rv_topics);
        mSubReminder = view.findViewById(R.id.sub_reminder);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mAdapter = new SimpleTopicsAdapter(mTopics, new SimpleTopicsAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View itemView, int position, Topic topic) {
                Log.d("TEST", String.format("pos=%d, title=%s", position, topic.title));

                // mIsActive is read at tap time, so a lock change made after the list is built
                // applies to the next tap.
                if (mIsActive) {
                    Intent intent = new Intent(getActivity(), TopicActivity.class);
                    intent.putExtra("link", topic.link);
                    startActivity(intent);
                } else {
                    IAPManager.showLockedContentAlert(getActivity());
                }
            }
        });
        mAdapter.setIsActive(mIsActive);

        mRvTopics.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.divider));
        mRvTopics.setAdapter(mAdapter);
    }

    public List<Topic> getTopics() {
        return mTopics;
    }

    /**
     * Replaces the reference, not the contents; once onActivityCreated has built the adapter, the
     * adapter keeps the list it was given.
     */
    public void setTopics(List<Topic> topics) {
        mTopics = topics;
    }

    @Override
    public void updateContentLocking(Boolean isActive) {
        super.updateContentLocking(isActive);

        // Guards against lock changes that arrive before onActivityCreated has built the adapter.
        if (mAdapter != null) {
            mAdapter.setIsActive(isActive);
        }
    }
}
