/*
 * Serves as the abstract Application that the activities cast to for billing, purchase and lock
 * state. It builds one Billing object for the app's lifetime, supplies app data through
 * ILanthierApplication, and offers hooks that subclasses override; left as they are, content reads
 * as unlocked and there is no purchase manager.
 */
package com.dalnovel.lanthierCore;

import android.app.Application;

import com.dalnovel.lanthierCore.managers.IAPManager;
import com.dalnovel.lanthierCore.models.AppData;
import com.dalnovel.lanthierCore.utils.EncryptUtils;

import javax.annotation.Nonnull;

import org.solovyev.android.checkout.Billing;

public abstract class BaseApplication extends Application implements ILanthierApplication {

    /**
     * The billing public key, in encoded form only.
     */
    protected static final String ENCODED_PUBLIC_KEY = "dXgFLgAEBntxBDlCHCAMdEBPAQ4tGCsBdHIsEXIlcyR+MHFzDwsCLQZkdiIlYSECV1QdTAIHDREBcAdyLxt5JgZTXDMPVSsELTk2UV4MH3xFfw9VP39mK1UwOSp7WSwedyEpKmMIfHoOA2YpH15nISZ1DTsEWBdcUgYuIAwebHIEagEZPiRXLW1nPg0bIBBTZS0gRzsEH2ZMXFs1JDlZPmIBBz9eOhpUYUBUZgIbCyEGdmo3AF4lBSkGLXFcAAUePQhPdjk9SRstBEYPXWEgXSMgdVNgBjUHLg4fYE1AQgMHehk2TXAQFAYgHAIDI0lDGQ8IGA1McTIzdz4YEn9ODn99BnEBDmwCTGt/HjwJUhsPeDgUBFgsdnkBKxw2Kh1YPVNXKy06IxIGeAcndwI4HVAIdGYvNCccdFlwChR6NQ4jAy1Pey1cfT8uWkMVB1lAMVxVA290AAlwADZUCw8kXTckN2APSWYUNDAbHm1lLyRgJy4uY0x5eGMGET9xTEkgFEQ9DyRiOHo=";

    protected AppData mAppData;
    /**
     * Built as a field initializer with this application as context; the public key is decrypted
     * inside getPublicKey each time it is asked for, not when the field is built.
     */
    private final Billing mBilling = new Billing(this, new Billing.DefaultConfiguration() {
        @Nonnull
        @Override
        public String getPublicKey() {
            return EncryptUtils.decrypt(ENCODED_PUBLIC_KEY, BuildConfig.BillingSecretKey);
        }
    });


    @Override
    public void onCreate() {
        super.onCreate();
    }


    public void setLocked(Boolean value) {
        //override
    }

    public Boolean getLocked() {
        return false;
        //override
    }

    public IAPManager getIAP() {
        return null;
        //override
    }

    @Override
    public AppData getAppData() {
        // Null until a subclass assigns mAppData, since this class never sets it.
        return mAppData;
    }

    public Billing getBilling() {
        return mBilling;
    }

}
