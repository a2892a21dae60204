/*
 * Tracks one Play Store subscription, whose SKU id comes from BuildConfig.BillingSKUId, through
 * the Checkout billing library, and turns it into a locked or unlocked state for app content. The
 * constructor restores the saved state from the "IAPPref" preferences and starts Checkout. It also
 * registers a store listener that calls reloadPurchases, which looks up an active purchase of the
 * SKU, stores the new lock state and notifies registered PurchasesUpdatedCallback listeners.
 * loadSKU must deliver the SKU before startPurchaseFlow can start a purchase. Static helpers show
 * dialogs and open the store's subscription page.
 */
package com.dalnovel.lanthierCore.managers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.dalnovel.lanthierCore.BuildConfig;
import com.dalnovel.lanthierCore.R;
import com.dalnovel.lanthierCore.activities.SubscriptionActivity;
import com.dalnovel.lanthierCore.utils.EncryptUtils;
import com.dalnovel.lanthierCore.views.widgets.InfoDialogView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

import org.solovyev.android.checkout.Billing;
import org.solovyev.android.checkout.BillingRequests;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.EmptyRequestListener;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.Logger;
import org.solovyev.android.checkout.PlayStoreListener;
import org.solovyev.android.checkout.ProductTypes;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.Purchases;
import org.solovyev.android.checkout.RequestListener;
import org.solovyev.android.checkout.Sku;
import org.solovyev.android.checkout.UiCheckout;

public class IAPManager {
    /**
     * Keys in the "IAPPref" preferences file; PREF_LOCKED holds the last lock state written by
     * reloadPurchases.
     */
    private static final String PREF_LOCKED = "isContentLocked";
    private static final String PREF_SKIPPED_SUB = "isSkippedSub";
    private static final String LOG_TAG = "IAPManager";

    /**
     * Receives from checkBillingSupport whether the subscription product type is supported.
     */
    public interface BillingSupportCallback {
        void onBillingSupported(Boolean isSupported);
    }

    public interface PurchasesUpdatedCallback {
        void onPurchasesUpdated(Boolean isPurchased);
    }

    /**
     * Receives the SKU object that loadSKU stored in mDefaultSKU.
     */
    public interface SKUUpdatedCallback {
        void onSKUUpdated(Sku sku);
    }

    /**
     * Results of getPurchaseHistory: whether the SKU appears in the history, or the billing
     * response code when the request fails.
     */
    public interface PurchaseHistoryUpdatedCallback {
        void onPurchaseHistoryUpdated(Boolean isPurchased);
        void onError(int responseCode);
    }

    /**
     * In-memory lock state; both reloadPurchases and setLocked replace it, but only
     * reloadPurchases also writes it to preferences.
     */
    private Boolean isLocked = false;
    private Boolean isSkippedSub = false;
    /**
     * The constructor's readiness listener can only set this to true; only checkBillingSupport can
     * set it back to false.
     */
    private Boolean mBillingNotSupported = false;
    /**
     * Null until getPurchaseHistory succeeds; then true when the SKU appears anywhere in the
     * subscription purchase history.
     */
    private Boolean mIsDefaultSKUPurchasedSometime;

    private SharedPreferences preferences;

    private Billing mBilling;
    private DefaultLogger mLogger;
    private Checkout mCheckout;
    private Inventory mInventory;
    /**
     * Active purchase of the SKU found by the last reloadPurchases, or null when there is none; it
     * decides both isLocked and getIsSubscriptionActive.
     */
    private Purchase mDefaultSKUPurchase;
    /**
     * Filled by loadSKU; startPurchaseFlow refuses to start while it is null.
     */
    private Sku mDefaultSKU;
    /**
     * Listeners notified after each reloadPurchases; addCallbackListener keeps null and repeated
     * entries out.
     */
    private List<PurchasesUpdatedCallback> purchaseListeners = new ArrayList<>();

    private final String mDefaultSKUId = BuildConfig.BillingSKUId;

    public IAPManager(Context context, final String key) {
        preferences = context.getSharedPreferences("IAPPref", Context.MODE_PRIVATE);
        // With nothing saved yet, content starts locked exactly when BuildConfig.USE_BILLING is
        // true.
        this.isLocked = preferences.getBoolean(PREF_LOCKED, BuildConfig.USE_BILLING );
        this.isSkippedSub = preferences.getBoolean(PREF_SKIPPED_SUB, false);

        // The library asks this configuration for its public key, which is produced by
        // EncryptUtils.decrypt from the constructor's key argument.
        mBilling = new Billing(context, new Billing.DefaultConfiguration() {

            @Nonnull
            @Override
            public String getPublicKey() {
                Log.d(LOG_TAG, "getPublicKey");
                return EncryptUtils.decrypt(key, "DECRYPTION_KEY_PLACEHOLDER");
            }
        });

        mLogger = new DefaultLogger();
        mLogger.setEnabled(true);
        // Sets the library-wide logger, so Billing output goes through mLogger, with the calls
        // moved to the main thread.
        Billing.setLogger(Billing.newMainThreadLogger(mLogger));

        // Purchase changes reported by the store trigger reloadPurchases, which refreshes the lock
        // state and notifies listeners.
        mBilling.addPlayStoreListener(new PlayStoreListener() {

            @Override
            public void onPurchasesChanged() {
                Log.d(LOG_TAG, "onPurchasesChanged");
                reloadPurchases();
            }
        });

        mCheckout = Checkout.forApplication(mBilling);
        // Checkout reports readiness once per product type. Here only an unsupported subscription
        // type is recorded, and a supported one leaves the flag as it was.
        mCheckout.start(new Checkout.EmptyListener() {

            @Override
            public void onReady(@Nonnull BillingRequests requests, @Nonnull String product, boolean billingSupported) {
                if (product.equalsIgnoreCase(ProductTypes.SUBSCRIPTION) && !billingSupported) {
                    mBillingNotSupported = true;
                }
            }
        });

        // The inventory comes from the started Checkout and serves every later purchase and SKU
        // lookup.
        mInventory = mCheckout.makeInventory();
    }

    /**
     * Waits for Checkout to be ready, then records and reports support for the subscription type
     * only. Readiness reports for other product types are ignored, and a null listener is allowed.
     */
    public void checkBillingSupport(final BillingSupportCallback listener) {
        mCheckout.whenReady(new Checkout.EmptyListener() {

            @Override
            public void onReady(@Nonnull BillingRequests requests, @Nonnull String product, boolean billingSupported) {
                if (product.equalsIgnoreCase(ProductTypes.SUBSCRIPTION)) {
                    mBillingNotSupported = !billingSupported;

                    if (listener != null) {
                        listener.onBillingSupported(billingSupported);
                    }
                }
            }
        });
    }

    public Boolean getLocked() {
        return isLocked;
    }

    /**
     * Changes only the in-memory state; the stored PREF_LOCKED value stays as it is.
     */
    public void setLocked(Boolean locked) {
        isLocked = locked;
    }

    public Boolean getSkippedSub() {
        return isSkippedSub;
    }

    /**
     * Unlike setLocked, this also writes the value to preferences, so it survives a restart.
     */
    public void setSkippedSub(Boolean skippedSub) {
        isSkippedSub = skippedSub;
        preferences.edit().putBoolean(PREF_SKIPPED_SUB, isSkippedSub).apply();
    }

    public Billing getBilling() {
        return mBilling;
    }

    /**
     * A null listener, or one already registered, is not added.
     */
    public void addCallbackListener(PurchasesUpdatedCallback listener) {
        if( null!=listener && !purchaseListeners.contains(listener) ) {
            purchaseListeners.add(listener);
        }

        // remove nulls
        purchaseListeners.removeAll(Collections.singleton(null));
    }

    public void removeCallbackListener(PurchasesUpdatedCallback listener) {
        if( listener!=null && purchaseListeners.contains(listener) ) {
            purchaseListeners.remove(listener);
        }

        // remove nulls
        purchaseListeners.removeAll(Collections.singleton(null));
    }

    /**
     * Queries the subscription purchase history once Checkout is ready. Unlike reloadPurchases, it
     * checks whether the SKU was ever bought rather than whether a purchase is active, and it
     * leaves the lock state unchanged.
     */
    public void getPurchaseHistory(final PurchaseHistoryUpdatedCallback listener) {
        mCheckout.whenReady(new Checkout.EmptyListener() {

            @Override
            public void onReady(@Nonnull BillingRequests requests) {
                super.onReady(requests);

                requests.getPurchaseHistory(ProductTypes.SUBSCRIPTION, null, null, new EmptyRequestListener<Purchases>() {

                    @Override
                    public void onSuccess(@Nonnull Purchases result) {
                        mIsDefaultSKUPurchasedSometime = result.hasPurchase(mDefaultSKUId);
                        Log.d(LOG_TAG, String.format("Purchase history successfully loaded, isPurchased=%b", mIsDefaultSKUPurchasedSometime));

                        if( null!=listener ) {
                            listener.onPurchaseHistoryUpdated(mIsDefaultSKUPurchasedSometime);
                        }
                    }

                    @Override
                    public void onError(int response, @Nonnull Exception e) {
                        Log.d(LOG_TAG, "Error getting purchase history", e);

                        if( null!=listener) {
                            listener.onError(response);
                        }
                    }
                });
            }
        });
    }

    /**
     * Loads the current subscription purchases; when the inventory answers, the lock state is set,
     * persisted and sent to every registered listener. For example, with no purchase of the SKU in
     * the PURCHASED state, mDefaultSKUPurchase becomes null, isLocked becomes true and each
     * listener receives false.
     */
    public void reloadPurchases() {
        Inventory.Request request = Inventory.Request.create();
        request.loadPurchases(ProductTypes.SUBSCRIPTION);

        mInventory.load(request, new Inventory.Callback() {

            @Override
            public void onLoaded(@Nonnull Inventory.Products products) {
                final Inventory.Product product = products.get(ProductTypes.SUBSCRIPTION);

                mDefaultSKUPurchase = product.getPurchaseInState(mDefaultSKUId, Purchase.State.PURCHASED);

                Log.d("IAPManager", String.format("reload purchases finished, is_purchased=%b", (mDefaultSKUPurchase != null)));
                isLocked = mDefaultSKUPurchase==null;

                // apply writes the preference asynchronously, while the in-memory isLocked is
                // already what getLocked returns.
                preferences.edit().putBoolean(PREF_LOCKED, isLocked).apply();
                for (PurchasesUpdatedCallback listener : purchaseListeners) {
                    if( null!=listener ) {
                        listener.onPurchasesUpdated(mDefaultSKUPurchase != null);
                    }
                }
            }
        });
    }

    /**
     * Requests only the SKU named by mDefaultSKUId and stores it for startPurchaseFlow and
     * getDefaultSKU.
     */
    public void loadSKU(final SKUUpdatedCallback listener) {
        Inventory.Request request = Inventory.Request.create();
        request.loadSkus(ProductTypes.SUBSCRIPTION, mDefaultSKUId);

        mInventory.load(request, new Inventory.Callback() {

            @Override
            public void onLoaded(@Nonnull Inventory.Products products) {
                final Inventory.Product product = products.get(ProductTypes.SUBSCRIPTION);

                mDefaultSKU = product.getSku(mDefaultSKUId);

                Log.d(LOG_TAG, "reload SKU finished");

                if(null!=listener) {
                    listener.onSKUUpdated(mDefaultSKU);
                }
            }
        });
    }


    /**
     * Returns false without contacting the store when loadSKU has not yet stored a SKU. Otherwise
     * it starts the purchase on the given UiCheckout and returns true, and the outcome is reported
     * to the listener.
     */
    public Boolean startPurchaseFlow(UiCheckout checkout, RequestListener<Purchase> listener) {
        if( mDefaultSKU==null ) {
            return false;
        } else {
            checkout.startPurchaseFlow(mDefaultSKU, null, listener);
            return true;
        }
    }

    /**
     * Reports false while the inventory is loading, even if an earlier load found an active
     * purchase. For example, during a reload that follows a purchase, this returns false until the
     * load ends.
     */
    public Boolean getIsSubscriptionActive() {
        return mDefaultSKUPurchase!=null && !mInventory.isLoading();
    }

    public Boolean getBillingNotSupported() {
        return mBillingNotSupported;
    }

    /**
     * Checks a supplied product set with the same test reloadPurchases uses, without changing any
     * stored state.
     */
    public Boolean isPurchased(Inventory.Products products) {
        final Inventory.Product product = products.get(ProductTypes.SUBSCRIPTION);
        return product.getPurchaseInState(mDefaultSKUId, Purchase.State.PURCHASED) != null;
    }

    public Sku getDefaultSKU() {
        return mDefaultSKU;
    }

    // static utils
    public static void startManageSubscriptionsIntent(Context context) {
        // Builds a Play Store subscriptions link carrying this app's package name and opens it
        // with an ACTION_VIEW intent.
        String link = String.format("https://play.google.com/store/account/subscriptions?sku=%s&package=%s", "", context.getApplicationContext().getPackageName());
        Log.d(LOG_TAG, link);
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /**
     * Shows the billing-unsupported title, subtitle and icon with a single OK button that closes
     * the dialog.
     */
    public static void showBillingNotSupportedAlert(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);

        InfoDialogView infoDialogView = new InfoDialogView(context);
        infoDialogView.tvTitle.setText(R.string.billing_unsupported_dialog_title);
        infoDialogView.tvSubtitle.setText(R.string.billing_unsupported_dialog_subtitle);
        infoDialogView.imgTitle.setImageResource(R.drawable.ic_app_sub);

        builder.setView(infoDialogView);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

        // AlertDialog buttons exist only once the dialog is shown, so the colour is set after
        // show.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    /**
     * Offers a subscribe button, which opens SubscriptionActivity, and a cancel button; either one
     * closes the dialog.
     */
    public static void showLockedContentAlert(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);

        InfoDialogView infoDialogView = new InfoDialogView(context);
        infoDialogView.tvTitle.setText(R.string.locked_dialog_title);
        infoDialogView.tvSubtitle.setText(R.string.locked_dialog_subtitle);
        infoDialogView.imgTitle.setImageResource(R.drawable.ic_app_sub);

        builder.setView(infoDialogView);
        builder.setPositiveButton(R.string.btn_subscribe, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(context, SubscriptionActivity.class);
                context.startActivity(intent);

                dialog.cancel();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary));
    }

    /**
     * Shows the restore title, subtitle and cloud icon with a single OK button that closes the
     * dialog.
     */
    public static void showRestoreAlert(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);

        InfoDialogView infoDialogView = new InfoDialogView(context);
        infoDialogView.tvTitle.setText(R.string.sub_restore_dialog_title);
        infoDialogView.tvSubtitle.setText(R.string.sub_restore_dialog_subtitle);
        infoDialogView.imgTitle.setImageResource(R.drawable.ic_dialog_cloud);

        builder.setView(infoDialogView);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    /**
     * Forwards each Billing log call to android.util.Log with the same level, tag, message and
     * throwable, but only while enabled. It starts disabled, and the constructor enables it.
     */
    class DefaultLogger implements Logger {

        private boolean mEnabled = false;

        @Override
        public void e(@Nonnull String tag, @Nonnull String message) {
            if (mEnabled) {
                Log.e(tag, message);
            }
        }

        @Override
        public void w(@Nonnull String tag, @Nonnull String message) {
            if (mEnabled) {
                Log.w(tag, message);
            }
        }

        @Override
        public void i(@Nonnull String tag, @Nonnull String message) {
            if (mEnabled) {
                Log.i(tag, message);
            }
        }

        @Override
        public void d(@Nonnull String tag, @Nonnull String message) {
            if (mEnabled) {
                Log.d(tag, message);
            }
        }

        @Override
        public void v(@Nonnull String tag, @Nonnull String message) {
            if (mEnabled) {
                Log.v(tag, message);
            }
        }

        @Override
        public void e(@Nonnull String tag, @Nonnull String message, @Nonnull Throwable tr) {
            if (mEnabled) {
                Log.e(tag, message, tr);
            }
        }

        @Override
        public void w(@Nonnull String tag, @Nonnull String message, @Nonnull Throwable tr) {
            if (mEnabled) {
                Log.w(tag, message, tr);
            }
        }

        @Override
        public void i(@Nonnull String tag, @Nonnull String message, @Nonnull Throwable tr) {
            if (mEnabled) {
                Log.i(tag, message, tr);
            }
        }

        @Override
        public void d(@Nonnull String tag, @Nonnull String message, @Nonnull Throwable tr) {
            if (mEnabled) {
                Log.d(tag, message, tr);
            }
        }

        @Override
        public void v(@Nonnull String tag, @Nonnull String message, @Nonnull Throwable tr) {
            if (mEnabled) {
                Log.v(tag, message, tr);
            }
        }

        public void setEnabled(boolean enabled) {
            this.mEnabled = enabled;
        }
    }

}
