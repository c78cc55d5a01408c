package com.brirotix.simonviewapp.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the store's in-app billing service, which is not here. It answers unpaid: the user
 * owns no purchases, no price is known, and a purchase flow ends unbought. Only a test's own call
 * to answerNextPurchase gives it another answer.
 */
public class BillingHelper {
    static final int BILLING_UNAVAILABLE = 3;

    static BillingResult nextResult;
    static Purchase nextPurchase;

    final List<Purchase> owned = new ArrayList<Purchase>();
    int requestCode = -1;

    public BillingHelper(Context context) {
    }

    /** For tests only: the answer that the next purchase flow ends with. */
    public static void answerNextPurchase(BillingResult result, Purchase purchase) {
        nextResult = result;
        nextPurchase = purchase;
    }

    /** The purchases the user owns. */
    public List<Purchase> queryPurchases() {
        return owned;
    }

    /** The store's price of the product; null, as the store is not here. */
    public String getPrice(String sku) {
        return null;
    }

    /** Starts the store's purchase flow; it ends at once, unbought unless a test said otherwise. */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseFinishedListener listener) {
        this.requestCode = requestCode;
        BillingResult result = nextResult != null ? nextResult : new BillingResult(BILLING_UNAVAILABLE, "Billing service unavailable");
        Purchase purchase = result.isFailure() ? null : nextPurchase;
        nextResult = null;
        nextPurchase = null;
        if (purchase != null)
            owned.add(purchase);
        listener.onPurchaseFinished(result, purchase);
    }

    /** Says whether the activity result belongs to the store's purchase flow. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return requestCode == this.requestCode;
    }

    /** Releases the connection to the store. */
    public void dispose() {
        owned.clear();
    }
}
