/*
 * Shows the appendix chapters as tabs over a ViewPager, with one TopicsListFragment page per
 * chapter, and passes the subscription state down to those pages. The inner pager adapter reads
 * the fragment's mChapters, so onActivityCreated sets that list before attaching the adapter. A
 * locking change goes to the base class, which updates the reminder view, and to the adapter. The
 * adapter's notifyDataSetChanged makes the pager call getItemPosition for each live page, and that
 * call is where pages that already exist receive the new state.
 */
package com.dalnovel.lanthierCore.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnovel.lanthierCore.BaseApplication;
import com.dalnovel.lanthierCore.R;
import com.dalnovel.lanthierCore.models.Chapter;

import java.util.List;

public class AppendixFragment extends BaseLockableFragment {

	/////////////////////////////////////////////////////////// VARIABLES /////////////////////////////////////////////////////////////
	
	private static final String LOG_TAG = "AppendixFragment";
	
	public TabLayout tabLayout;
	public ViewPager viewPager;

	private AppendixPagerAdapter mAdapter;
	private List<Chapter> mChapters;

	/////////////////////////////////////////////////////////// OVERRIDDEN METHODS /////////////////////////////////////////////////////////////

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_appendix, null);

		tabLayout = view.findViewById(R.id.tabs);
		viewPager = view.findViewById(R.id.viewpager);
		// mSubReminder belongs to the base class; assigning it here, before
		// super.onActivityCreated runs, lets the base class attach its click handler and set its
		// visibility.
		mSubReminder = view.findViewById(R.id.sub_reminder);

		setRetainInstance(true);

		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		BaseApplication app = (BaseApplication) getActivity().getApplication();

		mChapters = app.getAppData().appendixChapters;
		mAdapter = new AppendixPagerAdapter(getChildFragmentManager());
		// updateContentLocking forwards only once mAdapter exists, so the adapter is given the
		// state that may have been stored before it was created.
		mAdapter.setIsActive(mIsActive);
		viewPager.setAdapter(mAdapter);
		// The tab setup is posted to the tab layout's queue, so it runs after this method returns.
		tabLayout.post(new Runnable() {
			@Override
			public void run() {
				tabLayout.setupWithViewPager(viewPager);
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
	
	/////////////////////////////////////////////////////////// ADAPTERS /////////////////////////////////////////////////////////////	

	class AppendixPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Starts as true (unlocked) until setIsActive is called.
		 */
		private Boolean isActive = true;
		
		public AppendixPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public Boolean getIsActive() {
			return isActive;
		}
		
		public void setIsActive(Boolean isActive) {
			this.isActive = isActive;
			this.notifyDataSetChanged();
		}

		@Override
		public Fragment getItem(int i) {
			// FragmentPagerAdapter calls getItem only for pages it has not yet created, so new
			// pages get the current state here and existing pages get it through getItemPosition.
			TopicsListFragment fragment = new TopicsListFragment();
			fragment.setTopics(mChapters.get(i).topics);
			fragment.updateContentLocking(isActive);
			return fragment;
		}

		@Override
		public int getItemPosition(Object object) {
			if (object instanceof IContentLockableFragment) {
				Log.d(LOG_TAG, "updated child fragment locking");
				((IContentLockableFragment) object).updateContentLocking(isActive);
			}
			// The default result keeps each page in place instead of recreating it, so the
			// override serves only to push the state into the page.
			return super.getItemPosition(object);
		}
		
		@Override
		public int getCount() {
			// The count and the titles both index mChapters, so tab i shows chapter i's title over
			// chapter i's topics.
			return mChapters.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mChapters.get(position).title;
		}

	}

}
