/*
 * Shows a searchable list of topics in a RecyclerView, starting with every topic in the
 * application's data. onActivityCreated builds the adapter over mTopics, and performSearch later
 * refills that same list in place and notifies the adapter, so both must keep sharing one list
 * object. A tap opens TopicActivity with the topic's link when the inherited mIsActive flag is
 * set, and shows the locked-content alert otherwise.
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
import com.dalnovel.lanthierCore.managers.LanthierWordsDB;
import com.dalnovel.lanthierCore.models.Topic;
import com.dalnovel.lanthierCore.utils.LocaleUtils;
import com.dalnovel.lanthierCore.views.adapters.DividerItemDecoration;
import com.dalnovel.lanthierCore.views.adapters.SearchResultsAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseLockableFragment {

    private RecyclerView mRvSearchResults;

    private SearchResultsAdapter mAdapter;
    private List<Topic> mTopics;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, null);

        mRvSearchResults = view.findViewById(R.id.rv_topics);
        mSubReminder = view.findViewById(R.id.sub_reminder);

        // Keeps this fragment instance, and with it mTopics and mAdapter, across configuration
        // changes of the host activity.
        setRetainInstance(true);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        BaseApplication app = (BaseApplication) getActivity().getApplication();
        // Copies the map's values into a new list, so clearing it in performSearch never touches
        // allTopics.
        mTopics = new ArrayList<>(app.getAppData().allTopics.values());

        mAdapter = new SearchResultsAdapter(mTopics, new SearchResultsAdapter.OnItemClickListener() {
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
        // Gives the adapter the lock state as it stands now; later changes arrive through
        // updateContentLocking.
        mAdapter.setIsActive(mIsActive);

        mRvSearchResults.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.divider));
        mRvSearchResults.setAdapter(mAdapter);
    }

    /**
     * Call only after onActivityCreated, since mTopics and mAdapter are null before it. The
     * database returns topic keys, and each key found in allTopics adds its topic in result order.
     * For results [a, b] where only a is a key of allTopics, the list ends with one topic.
     */
    public void performSearch(String s) {
        mTopics.clear();

        LanthierWordsDB db = new LanthierWordsDB(getContext());
        List<String> results = db.performSearch(s, LocaleUtils.getLanguage(getContext()));
        db.close();

        BaseApplication app = (BaseApplication) getActivity().getApplication();
        for (String k : results) {
            if (app.getAppData().allTopics.containsKey(k)) {
                mTopics.add(app.getAppData().allTopics.get(k));
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateContentLocking(Boolean isActive) {
        super.updateContentLocking(isActive);

        // The adapter exists only after onActivityCreated, so a lock change arriving earlier
        // updates only the base class state.
        if (mAdapter != null) {
            mAdapter.setIsActive(isActive);
        }
    }
}
