package com.brirotix.simonviewapp;

import android.util.Log;

import com.brirotix.simonviewapp.billing.BillingResult;
import com.brirotix.simonviewapp.billing.Purchase;
import com.brirotix.simonviewapp.billing.PurchaseFinishedListener;

/**
 * Listener of purchase result from IAB service.
 */
class LicensePurchaseListener implements PurchaseFinishedListener {
    PurchaseCallback listener;
    final LicenseManager manager;

    /**
     * Creates a new instance of this class that is linked to the specified licence manager and
     * calls back with the specified listener.
     * @param manager license manager related to this result
     * @param listener callback to call on results.
     */
    LicensePurchaseListener(LicenseManager manager, PurchaseCallback listener) {
        this.manager = manager;
        this.listener = listener;
    }

    /**
     * Handles result from IAB service
     * @param result IAB result object.
     * @param purchase purchased object or null
     */
    @Override
    public void onPurchaseFinished(BillingResult result, Purchase purchase)   {
        Log.d("LicenseManager", "Purchase finished: " + result + ", purchase: " + purchase);

        // if we were disposed of in the meantime, quit.
        if (manager.helper == null) return;
        
        // A failed result returns before the SKU checks, so purchase is never read on this path.
        // The only failure kept from the listener is response -1005.
        if (result.isFailure()) {
            // Error code -1005 is not reported
            if (result.getResponse() != -1005) {
                listener.onError("Error purchasing subscription: " + result.getMessage());
            }
            return;
        }

        Log.d("LicenseManager", "Purchase successful.");

        // Only the two SKUs below are handled. For any other SKU, neither onSuccess nor onError is
        // called.
        if (purchase.getSku().equals("simonview_month")) {
            // bought 1 month standard subscription
            Log.d("LicenseManager", "Purchase is subscription for one month.");
            // The second argument is true for the monthly SKU and false for the yearly one.
            // subscribed is set only when this check passes.
            if (manager.isSubscribed(purchase, true)) {
                manager.subscribed = true;
                listener.onSuccess();
            }
            else {
                listener.onError("Error purchasing. Authenticity verification failed.");
            }
        }
        else if (purchase.getSku().equals("simonview_year")) {
            // bought 1 year standard subscription
            Log.d("LicenseManager", "Purchase is subscription for one year.");
            if (manager.isSubscribed(purchase, false)) {
                manager.subscribed = true;
                listener.onSuccess();
            }
            else {
                listener.onError("Error purchasing. Authenticity verification failed.");
            }
        }
        else {
            Log.e("LicenseManager", "Purchased unknown SKU!");
        }
    }
}
