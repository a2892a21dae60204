/*
 * Shows the subscription offer and lets the user buy, restore, manage or decline it, all through
 * the application's IAPManager. onCreate builds a Checkout for this activity from the manager's
 * billing object, registers the screen as a purchases listener and asks for the SKU, whose title
 * and price fill the offer text when it arrives. Each button ends in a manager call.
 * onActivityResult passes billing results to the Checkout, and onDestroy undoes the listener and
 * the Checkout in reverse order of setup.
 */
package com.dalnovel.lanthierCore.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.dalnovel.lanthierCore.BaseApplication;
import com.dalnovel.lanthierCore.R;
import com.dalnovel.lanthierCore.managers.IAPManager;

import javax.annotation.Nonnull;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.EmptyRequestListener;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.Sku;

/**
 * The subscription screen: the offer, Subscribe, Restore, Manage while active, and Not now.
 */
public class SubscriptionActivity extends AppCompatActivity implements IAPManager.PurchasesUpdatedCallback {

    private IAPManager mIAP;
    /**
     * Started in onCreate and stopped in onDestroy; the purchase flow is handed this object, and
     * onActivityResult feeds it results.
     */
    private ActivityCheckout mCheckout;
    private TextView mTvOffer;
    private TextView mTvStatus;
    /**
     * Visible only while the subscription is active, as refreshStatus sets it.
     */
    private View mBtnManage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);

        // Taken from the application object; it must exist before the Checkout below can be built
        // from its billing object.
        mIAP = ((BaseApplication) getApplication()).getIAP();
        // Checkout's UI side, which a purchase flow needs to finish.
        mCheckout = Checkout.forActivity(this, mIAP.getBilling());
        // Started before any button can be pressed, since Subscribe hands this Checkout to the
        // purchase flow.
        mCheckout.start();

        mTvOffer = findViewById(R.id.tv_sub_offer);
        mTvStatus = findViewById(R.id.tv_sub_status);
        mBtnManage = findViewById(R.id.btn_manage);
        // Registered before the first refreshStatus, so each later purchases update redraws the
        // status; removed in onDestroy.
        mIAP.addCallbackListener(this);
        refreshStatus();

        mIAP.loadSKU(new IAPManager.SKUUpdatedCallback() {
            @Override
            public void onSKUUpdated(Sku sku) {
                // A null SKU leaves the offer text as the layout set it.
                if (sku != null) {
                    // A title "Premium" with price "$1.99" shows as "Premium, $1.99".
                    mTvOffer.setText(String.format("%s, %s", sku.title, sku.price));
                }
            }
        });

        findViewById(R.id.btn_subscribe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing starts while no SKU was loaded.
                Boolean started = mIAP.startPurchaseFlow(mCheckout, new EmptyRequestListener<Purchase>() {
                    @Override
                    public void onSuccess(@Nonnull Purchase purchase) {
                        // Purchases are reloaded and the screen closes; nothing here updates the
                        // status text directly.
                        mIAP.reloadPurchases();
                        finish();
                    }
                });
                // False means no flow began, so the user sees the billing alert instead of
                // nothing.
                if (!started) {
                    IAPManager.showBillingNotSupportedAlert(SubscriptionActivity.this);
                }
            }
        });

        findViewById(R.id.btn_restore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIAP.getPurchaseHistory(new IAPManager.PurchaseHistoryUpdatedCallback() {
                    @Override
                    public void onPurchaseHistoryUpdated(Boolean isPurchased) {
                        // The isPurchased flag is not read: purchases are reloaded and the restore
                        // alert shows either way.
                        mIAP.reloadPurchases();
                        IAPManager.showRestoreAlert(SubscriptionActivity.this);
                    }

                    @Override
                    public void onError(int responseCode) {
                        // Every response code leads to the same alert.
                        IAPManager.showBillingNotSupportedAlert(SubscriptionActivity.this);
                    }
                });
            }
        });

        mBtnManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IAPManager.startManageSubscriptionsIntent(SubscriptionActivity.this);
            }
        });

        findViewById(R.id.btn_not_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MainActivity stops opening this screen at start.
                mIAP.setSkippedSub(true);
                finish();
            }
        });
    }

    /**
     * Both the status string and the Manage button come from one read of the active flag, so they
     * cannot disagree.
     */
    private void refreshStatus() {
        boolean active = mIAP.getIsSubscriptionActive();
        mTvStatus.setText(active ? R.string.nav_subscription_active : R.string.nav_subscription_inactive);
        mBtnManage.setVisibility(active ? View.VISIBLE : View.GONE);
    }

    /**
     * IAPManager.PurchasesUpdatedCallback
     */
    @Override
    public void onPurchasesUpdated(Boolean isPurchased) {
        // The argument is ignored; the status is read again from the manager.
        refreshStatus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Billing results must reach the Checkout for a purchase flow started here to finish.
        mCheckout.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The listener goes first, so no purchases callback reaches this screen after its Checkout
        // stops.
        mIAP.removeCallbackListener(this);
        mCheckout.stop();
        super.onDestroy();
    }
}
