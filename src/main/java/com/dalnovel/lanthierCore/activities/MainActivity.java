/*
 * Hosts one content area, content_frame, and swaps fragments into it from a navigation drawer, a
 * toolbar search view and the toolbar's navigation button. onCreate wires the toolbar, drawer and
 * back-stack listener and shows the topics list on a fresh start. When the application supplies an
 * IAPManager, onCreate also registers for purchase updates and may open SubscriptionActivity.
 * Fragments it creates get an unlock flag, the inverse of BaseApplication.getLocked(), where they
 * accept one. onPurchasesUpdated pushes that flag again to attached lockable fragments and
 * refreshes the drawer's subscription row. The back-stack depth decides whether the toolbar button
 * acts as up or opens the drawer.
 */
package com.dalnovel.lanthierCore.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalnovel.lanthierCore.BaseApplication;
import com.dalnovel.lanthierCore.BuildConfig;
import com.dalnovel.lanthierCore.R;
import com.dalnovel.lanthierCore.fragments.AbbreviationsFragment;
import com.dalnovel.lanthierCore.fragments.AppendixFragment;
import com.dalnovel.lanthierCore.fragments.ChaptersFragment;
import com.dalnovel.lanthierCore.fragments.IContentLockableFragment;
import com.dalnovel.lanthierCore.fragments.LanthierPreferencesFragment;
import com.dalnovel.lanthierCore.fragments.MainTopicsFragment;
import com.dalnovel.lanthierCore.fragments.RecentsFragment;
import com.dalnovel.lanthierCore.fragments.ReferencesFragment;
import com.dalnovel.lanthierCore.fragments.SearchFragment;
import com.dalnovel.lanthierCore.fragments.WebViewFragment;
import com.dalnovel.lanthierCore.managers.IAPManager;
import com.dalnovel.lanthierCore.utils.LocaleUtils;

import java.util.List;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, FragmentManager.OnBackStackChangedListener,
        IAPManager.PurchasesUpdatedCallback {

    private static final String LOG_TAG = "MainActivity";


    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    /**
     * Holds the fragment picked in onNavigationItemSelected only until it is committed; it is
     * nulled right after, so an unmatched item id commits nothing.
     */
    protected Fragment fragmentToReplace = null;
    protected FrameLayout mContentLayout;
    protected FragmentManager mFragmentManager;
    protected NavigationView navigationView;
    /**
     * Null when the application offers no purchase manager, which is the BaseApplication default;
     * each use checks for that.
     */
    private IAPManager mIAP;
    private IAPManager.PurchasesUpdatedCallback mIAPListener;

    private Toolbar mToolbar;
    private SearchView mSearchView;
    private MenuItem mSearchMenuItem;


    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale-adjusted context has to be attached here, before any resource is read, so
        // that titles and asset paths use it.
        super.attachBaseContext(LocaleUtils.setLocale(newBase));
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        mFragmentManager = getSupportFragmentManager();
        mFragmentManager.addOnBackStackChangedListener(this);

        // With the BaseApplication default this is null, and all purchase handling below is
        // skipped.
        mIAP = ((BaseApplication) getApplication()).getIAP();

        if (mIAP != null) {
            // Registering before reloadPurchases means this activity is already listening when the
            // reload reports back.
            mIAP.addCallbackListener(this);
            mIAP.reloadPurchases();
        }

        // Only on a fresh start: after recreation the FragmentManager restores the shown fragment,
        // and replacing it would throw that state away.
        if (savedInstanceState == null) {
            setTitle(R.string.nav_topics);
            MainTopicsFragment fragment = new MainTopicsFragment();
            // Passes true when content is unlocked; with the default getLocked() of false this is
            // true.
            fragment.updateContentLocking(!((BaseApplication)getApplication()).getLocked());
            mFragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
        }

        mContentLayout = findViewById(R.id.content_frame);

        drawerLayout = findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);
        // Aligns the drawer indicator with the drawer's current open or closed state.
        drawerToggle.syncState();


        // navigation drawer init
        navigationView = findViewById(R.id.nav_view);
        // Must follow the assignment above, because refreshNavigationView does nothing while
        // navigationView is null.
        refreshNavigationView();

        navigationView.setNavigationItemSelectedListener(this);

        // Set after the drawer toggle is built, so it replaces the toggle's own click handling.
        // With back-stack entries the button acts as up and pops one entry; otherwise it closes an
        // open drawer or opens a closed one.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                } else if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    drawerLayout.openDrawer(GravityCompat.START);
                }
            }
        });

        // The check runs on each creation until the skipped flag is set; the unsupported branch
        // sets it, so that alert is not shown again while the flag holds.
        if (mIAP != null && !mIAP.getSkippedSub()) {

            mIAP.checkBillingSupport(new IAPManager.BillingSupportCallback() {
                @Override
                public void onBillingSupported(final Boolean isSupported) {

                    // Moves to the UI thread because starting an activity and showing an alert
                    // must happen there; runOnUiThread runs at once if already on it.
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isSupported) {
                                // With billing available the subscription screen opens over this
                                // activity; the skipped flag is left as it is here.
                                Intent i = new Intent(MainActivity.this, SubscriptionActivity.class);
                                startActivity(i);
                            } else {
                                mIAP.setSkippedSub(true);
                                IAPManager.showBillingNotSupportedAlert(MainActivity.this);
                            }
                        }
                    });


                }
            });
        }
    }


    /**
     * Shows the subscription row only when a purchase manager exists. When unlocked it shows the
     * active text in colorPrimary, and when locked the inactive text in textColorSecondary. It
     * assumes that item's action view contains tv_sub_status.
     */
    protected void refreshNavigationView() {


        // The purchase callback is registered early in onCreate, before navigationView is
        // assigned, so this can run while it is still null.
        if (navigationView != null) {

            MenuItem sub = navigationView.getMenu().findItem(R.id.nav_subscription);
            if (sub != null) {
                sub.setVisible(mIAP != null);
                TextView tvSubStatus = sub.getActionView().findViewById(R.id.tv_sub_status);
                tvSubStatus.setText(!((BaseApplication) getApplication()).getLocked() ? R.string.nav_subscription_active : R.string.nav_subscription_inactive);
                tvSubStatus.setTextColor(ContextCompat.getColor(this, !((BaseApplication) getApplication()).getLocked() ? R.color.colorPrimary : R.color.textColorSecondary));
            }

        }

    }




    /**
     * FragmentManager.OnBackStackChangedListener
     */
    @Override
    public void onBackStackChanged() {
        // Any entry on the stack shows the up arrow; once the stack empties, the arrow is hidden
        // and syncState restores the drawer indicator in its place.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            drawerToggle.syncState();
        }
    }

    @Override
    public void onBackPressed() {
        // Order matters: an open drawer is closed first, then one fragment entry is popped, and
        // only with an empty stack does the activity itself go back.
        DrawerLayout d = findViewById(R.id.drawer_layout);

        if (d.isDrawerOpen(GravityCompat.START)) {
            d.closeDrawer(GravityCompat.START);
            return;
        }

        if (mFragmentManager.getBackStackEntryCount() > 0) {
            mFragmentManager.popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);

        mSearchMenuItem = menu.findItem(R.id.action_search);
        mSearchView = (SearchView) mSearchMenuItem.getActionView();

        // Lets the expanded search field use the full toolbar width instead of the default cap.
        mSearchView.setMaxWidth( Integer.MAX_VALUE );

        mSearchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Keeps the drawer from being swiped open while the search view is expanded;
                // collapse unlocks it again.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

                // Every time we focus on the searchview, the search fragment is created
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                // Tagged "Search" below so that onQueryTextChange can look it up.
                SearchFragment fragment = new SearchFragment();
                fragment.updateContentLocking(!((BaseApplication)getApplication()).getLocked());


                // Put on the back stack so that collapsing the search view can pop back to the
                // previous content.
                transaction.addToBackStack(null);
                transaction.replace(R.id.content_frame, fragment, "Search")
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .commit();

                return true; // Return true to expand action view
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Undoes the search transaction added on expand, restoring the fragment that was
                // shown before.
                mFragmentManager.popBackStack();
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

                return true; // Return true to collapse action view
            }
        });

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Clearing focus hides the keyboard; returning false leaves the SearchView's
                // default submit handling in place.
                mSearchView.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Found by the tag given in onMenuItemActionExpand.
                SearchFragment fr = (SearchFragment) mFragmentManager.findFragmentByTag("Search");


                // A search runs only when the trimmed query has at least two characters. For
                // example, " a " trims to "a" (length 1) and is ignored, while "ab" triggers
                // performSearch.
                if (query != null && query.length() > 0 && query.trim().length() > 1) {
                    fr.performSearch(query);
                }

                return false;
            }

        });

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Consumed here because the search item's expand listener does the work.
        if (item.getItemId() == R.id.action_search) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware menu key toggles the drawer and consumes the event instead of opening an
        // options menu.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The language code fills both the folder and the file-name prefix of the HTML asset paths
        // below.
        String lang = LocaleUtils.getLanguage(this.getApplicationContext());

        // pops everything from back stack including last fragment
        mFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        if (id == R.id.nav_topics) {
            fragmentToReplace = new MainTopicsFragment();
            this.setTitle(R.string.nav_topics);
        } else if (id == R.id.nav_appendix) {
            fragmentToReplace = new AppendixFragment();
            this.setTitle(R.string.nav_appendix);
        } else if (id == R.id.nav_references) {
            // Only the "infectio" flavor opens ReferencesFragment with a chapter argument; with
            // this build's FLAVOR of "mdoncall" the ChaptersFragment branch runs.
            if (BuildConfig.FLAVOR.equalsIgnoreCase("infectio")) {
                Bundle args = new Bundle();
                args.putString("chapter", "infectio");
                fragmentToReplace = new ReferencesFragment();
                fragmentToReplace.setArguments(args);
                this.setTitle(R.string.nav_references);
            } else {
                fragmentToReplace = new ChaptersFragment();
                this.setTitle(R.string.nav_references);
            }
        } else if (id == R.id.nav_recents) {
            fragmentToReplace = new RecentsFragment();
            this.setTitle(R.string.nav_recents);
        } else if (id == R.id.nav_abbreviations) {
            fragmentToReplace = new AbbreviationsFragment();
            this.setTitle(R.string.nav_abbreviations);
        } else if (id == R.id.nav_settings) {
            fragmentToReplace = new LanthierPreferencesFragment();
            this.setTitle(R.string.nav_settings);
        } else if (id == R.id.nav_faq) {
            String url = String.format("file:///android_asset/HTML/html/text/%s/settings/%s_faq.html", lang, lang);
            Bundle args = new Bundle();
            args.putString("url", url);
            fragmentToReplace = new WebViewFragment();
            fragmentToReplace.setArguments(args);
            this.setTitle(R.string.nav_faq);
        } else if (id == R.id.nav_about) {
            // The file-name suffix comes from the about_filename string resource; with lang "de"
            // and a value of "about" the path ends in de/settings/de_about.html.
            String url = String.format("file:///android_asset/HTML/html/text/%s/settings/%s_%s.html",
                    lang, lang, getResources().getString(R.string.about_filename));
            Bundle args = new Bundle();
            args.putString("url", url);
            fragmentToReplace = new WebViewFragment();
            fragmentToReplace.setArguments(args);
            this.setTitle(R.string.nav_about);
        } else if (id == R.id.nav_authors) {
            String url = String.format("file:///android_asset/HTML/html/text/%s/settings/%s_authors.html",
                    lang, lang);
            Bundle args = new Bundle();
            args.putString("url", url);
            fragmentToReplace = new WebViewFragment();
            fragmentToReplace.setArguments(args);
            this.setTitle(R.string.nav_authors);
        } else if (id == R.id.nav_disclaimer) {
            String url = String.format("file:///android_asset/HTML/html/text/%s/settings/%s_disclaimer.html",
                    lang, lang);
            Bundle args = new Bundle();
            args.putString("url", url);
            fragmentToReplace = new WebViewFragment();
            fragmentToReplace.setArguments(args);
            this.setTitle(R.string.nav_disclaimer);
        } else if (id == R.id.nav_subscription) {
            // Opens a separate activity instead of a fragment; the back stack has already been
            // cleared above. Returning false keeps the item from being shown as selected.
            Intent i = new Intent(this, SubscriptionActivity.class);
            startActivity(i);
            drawerLayout.closeDrawer(GravityCompat.START);
            return false;
        }


        // fragmentToReplace stays null when the selected item has no fragment
        if (fragmentToReplace != null) {

            // Only fragments that implement the interface receive the unlock flag; others are
            // committed as they are.
            if (fragmentToReplace instanceof IContentLockableFragment) {
                ((IContentLockableFragment) fragmentToReplace).updateContentLocking(!((BaseApplication)getApplication()).getLocked());
            }

            // Not added to the back stack, so these become root content, and pressing back from
            // them leaves the activity.
            mFragmentManager.beginTransaction().replace(R.id.content_frame, fragmentToReplace).commit();
            fragmentToReplace = null;
        }

        // Runs even when the id matched nothing, so the drawer always closes after a selection.
        drawerLayout.closeDrawer(GravityCompat.START);

        return true;
    }


    /**
     * IAPManager.PurchasesUpdatedCallback
     */

    @Override
    public void onPurchasesUpdated(Boolean restore) {

        Log.d(LOG_TAG, "reload purchases listener");

        // Views and fragments are touched below, so the work is posted to the UI thread whatever
        // thread calls this.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                refreshNavigationView();
                List<Fragment> frs = mFragmentManager.getFragments();
                if (frs != null) {
                    // Each attached lockable fragment gets the current flag, so the visible
                    // content follows the purchase state without being recreated.
                    for (Fragment f : frs) {
                        if (f != null && f instanceof IContentLockableFragment) {
                            ((IContentLockableFragment) f).updateContentLocking(!((BaseApplication)getApplication()).getLocked());
                        }
                    }
                }



            }
        });

    }



}
