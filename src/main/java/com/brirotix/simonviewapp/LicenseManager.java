package com.brirotix.simonviewapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import com.brirotix.simonviewapp.billing.BillingHelper;
import com.brirotix.simonviewapp.billing.Purchase;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Keeps the state of the user's subscription, as the store reports it.
 */
class LicenseManager {
    static final String SKU_MONTH = "simonview_month";
    static final String SKU_YEAR = "simonview_year";

    /**
     * The publisher's public key (base 64) that signs the store's purchase data. It is not part of
     * this source, so no purchase passes the authenticity check without it.
     */
    static final String PUBLIC_KEY = "";

    private static LicenseManager instance;

    BillingHelper helper;
    boolean subscribed;
    String lastError;

    static synchronized LicenseManager getInstance() {
        if (instance == null)
            instance = new LicenseManager();
        return instance;
    }

    /**
     * Connects to the store and asks it for the user's purchases.
     * @param context application context
     */
    void setup(Context context) {
        helper = new BillingHelper(context);
        subscribed = false;
        lastError = null;

        for (Purchase purchase : helper.queryPurchases()) {
            boolean monthly = purchase.getSku().equals(SKU_MONTH);
            if (monthly || purchase.getSku().equals(SKU_YEAR)) {
                if (isSubscribed(purchase, monthly))
                    subscribed = true;
                else
                    lastError = "Authenticity verification failed.";
            }
        }
    }

    boolean hasSubscription() {
        return subscribed;
    }

    String getLastError() {
        return lastError;
    }

    /**
     * @return the store's price of the monthly subscription, null when unknown
     */
    String getPrice() {
        return helper != null ? helper.getPrice(SKU_MONTH) : null;
    }

    /**
     * @return true when the result belonged to the store's purchase flow
     */
    boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return helper != null && helper.handleActivityResult(requestCode, resultCode, data);
    }

    void launchPurchase(boolean monthly, Activity activity, int requestCode, PurchaseCallback callback) {
        helper.launchPurchaseFlow(activity, monthly ? SKU_MONTH : SKU_YEAR, requestCode,
                new LicensePurchaseListener(this, callback));
    }

    /**
     * Checks that the purchase is of the given subscription and signed by the publisher.
     */
    boolean isSubscribed(Purchase purchase, boolean monthly) {
        if (!purchase.getSku().equals(monthly ? SKU_MONTH : SKU_YEAR))
            return false;

        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(key);
            signature.update(purchase.getOriginalJson().getBytes("UTF-8"));
            return signature.verify(Base64.decode(purchase.getSignature(), Base64.DEFAULT));
        } catch (Exception e) {
            Log.e("LicenseManager", "Purchase verification failed: " + e);
            return false;
        }
    }

    void dispose() {
        if (helper != null)
            helper.dispose();
        helper = null;
    }
}
