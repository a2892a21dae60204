package com.dalnovel.lanthierCore;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalnovel.lanthierCore.activities.MainActivity;
import com.dalnovel.lanthierCore.fragments.LanthierPreferencesFragment;
import com.dalnovel.lanthierCore.views.widgets.ListIndexView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as the manifest builds it. Billing here answers unsupported and unpaid, so content
 * is locked after start; only unlock() opens it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

    protected BaseApplication app;
    /** The launcher screen's controller: get() gives the screen again after a recreate. */
    protected ActivityController<MainActivity> controller;

    @Before
    public void setUpApp() {
        app = (BaseApplication) RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper, giving Checkout's executor time, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the launcher screen and waits until the purchase reload has locked it. */
    protected MainActivity start() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        waitFor(() -> app.getIAP().getSkippedSub()
                && activity.findViewById(R.id.sub_reminder).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** A test's own unlock, pushed through the purchase listener as a purchase would be. */
    protected void unlock(MainActivity activity) {
        app.setLocked(false);
        activity.onPurchasesUpdated(true);
        idle();
    }

    protected static void navigate(MainActivity activity, int itemId) {
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        navigationView.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /** The settings screen shown in the activity's content frame. */
    protected static LanthierPreferencesFragment settings(MainActivity activity) {
        return (LanthierPreferencesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The page that the activity's web view last loaded. */
    protected static String pageOf(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    protected static View upArrow(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no up arrow");
    }

    /** A touch on the side index at height y, as the user's finger gives it. */
    protected static void touch(ListIndexView index, int action, float y) {
        long now = SystemClock.uptimeMillis();
        index.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, y, 0));
        idle();
    }

    protected static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)).trim());
        }
        return rows;
    }

    protected static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(list));
    }

    /** The visible texts of a view and its children, space-separated. */
    static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    protected static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString();
    }
}
