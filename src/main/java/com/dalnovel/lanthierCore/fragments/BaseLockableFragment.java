/*
 * Shared base for fragments that show a subscription reminder while content is locked and hide it
 * while content is active. Subclasses assign mSubReminder in onCreateView. onActivityCreated then
 * makes a tap on the reminder open SubscriptionActivity and sets its visibility.
 * updateContentLocking records the state and updates the reminder whenever the view exists.
 */
package com.dalnovel.lanthierCore.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dalnovel.lanthierCore.activities.SubscriptionActivity;

public abstract class BaseLockableFragment extends Fragment implements IContentLockableFragment {
	
	/////////////////////////////////////////////////////////// PROTECTED VARIABLES /////////////////////////////////////////////////////////////

	protected View mSubReminder;
	/**
	 * True means unlocked and the reminder hidden; it starts true, so a fragment that is never
	 * told otherwise treats content as active.
	 */
	protected Boolean mIsActive = true;
	
    /////////////////////////////////////////////////////////// OVERRIDDEN METHODS /////////////////////////////////////////////////////////////
    
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (mSubReminder != null) {
			mSubReminder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
					startActivity(intent);
				}
			});
			mSubReminder.setVisibility(mIsActive ? View.GONE : View.VISIBLE);
		}
	}
	
	@Override
	public void updateContentLocking(Boolean isActive) {
		mIsActive = isActive;
		// This can be called before the view exists, for example on a new ReferencesFragment
		// before it is added; the stored state is then applied in onActivityCreated.
		if (mSubReminder != null) {
			mSubReminder.setVisibility(mIsActive ? View.GONE : View.VISIBLE);
		}
	}
	
}
