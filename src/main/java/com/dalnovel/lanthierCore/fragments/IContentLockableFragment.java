/*
 * Lets a holder push the subscription state into a fragment, where true means the content is
 * unlocked.
 */
package com.dalnovel.lanthierCore.fragments;

public interface IContentLockableFragment {
	
	public void updateContentLocking(Boolean isActive);
}
