package com.brirotix.simonviewapp.billing;

/**
 * Listener of the end of a purchase flow.
 */
public interface PurchaseFinishedListener {
    /**
     * Called when a purchase flow ends.
     * @param result the store's answer
     * @param purchase purchased object, null on failure
     */
    void onPurchaseFinished(BillingResult result, Purchase purchase);
}
