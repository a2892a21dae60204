/*
 * Robolectric test of the subscription screen when billing is unavailable. Subscribe and restore
 * each raise an alert with the same title, and Not now sets the skip flag and finishes the
 * activity.
 */
package com.dalnovel.lanthierCore;

import android.app.Dialog;
import android.widget.TextView;

import com.dalnovel.lanthierCore.activities.SubscriptionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SubscriptionActivityTest extends AppCase {

    @Test
    public void withoutBillingSubscribeAndRestoreSayUnavailableAndNotNowRecordsTheSkip() throws Exception {
        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        assertEquals("Inactive", ((TextView) activity.findViewById(R.id.tv_sub_status)).getText().toString());

        activity.findViewById(R.id.btn_subscribe).performClick();
        assertEquals("Billing unavailable", dialogTitle());

        // The subscribe alert is kept so the wait below can tell the restore alert apart from it.
        // Both alerts share a title, so comparing titles alone could pass on the old dialog.
        Dialog subscribeAlert = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.btn_restore).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != subscribeAlert);
        assertEquals("Billing unavailable", dialogTitle());

        assertFalse(app.getIAP().getSkippedSub());
        activity.findViewById(R.id.btn_not_now).performClick();
        assertTrue(app.getIAP().getSkippedSub());
        assertTrue(activity.isFinishing());
    }
}
