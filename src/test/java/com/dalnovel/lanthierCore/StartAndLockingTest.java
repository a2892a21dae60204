/*
 * Checks what a locked start looks like and what an unlock changes: the billing-unavailable
 * dialog, the Inactive status in the drawer's subscription item, a locked topic that offers the
 * subscription screen, and after unlock a hidden reminder, an Active status and a topic that opens
 * normally.
 */
package com.dalnovel.lanthierCore;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dalnovel.lanthierCore.activities.MainActivity;
import com.dalnovel.lanthierCore.activities.SubscriptionActivity;
import com.dalnovel.lanthierCore.activities.TopicActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartAndLockingTest extends AppCase {

    private static String subscriptionStatus(MainActivity activity) {
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        // The status label lives in the subscription item's action view, not in its title.
        TextView status = navigationView.getMenu().findItem(R.id.nav_subscription).getActionView().findViewById(R.id.tv_sub_status);
        return status.getText().toString();
    }

    @Test
    public void startLocksContentAndALockedTopicOffersTheSubscription() throws Exception {
        MainActivity activity = start();

        // The first start records the skip and says billing is unavailable.
        assertTrue(app.getLocked());
        assertEquals("Billing unavailable", dialogTitle());
        ShadowDialog.getLatestDialog().dismiss();

        assertEquals("Inactive", subscriptionStatus(activity));

        RecyclerView list = activity.findViewById(R.id.rv_topics);
        row(list, "Chest pain").performClick();
        // A locked topic starts no activity; a dialog opens instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Locked content", dialogTitle());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The dialog's positive button leads to SubscriptionActivity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void anUnlockReachesTheShownScreen() throws Exception {
        MainActivity activity = start();
        unlock(activity);

        // unlock only clears the lock and calls onPurchasesUpdated, yet the reminder hides and the
        // status turns Active on the shown screen without a restart.
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.sub_reminder).getVisibility());
        assertEquals("Active", subscriptionStatus(activity));

        row((RecyclerView) activity.findViewById(R.id.rv_topics), "Chest pain").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), intent.getComponent().getClassName());
        // The extra carries the topic's link, which TopicActivity uses to look the topic up.
        assertEquals("en_chest_pain", intent.getStringExtra("link"));
    }
}
