package com.brirotix.simonviewapp;

/**
 * Purchase callback of the browser: a bought subscription is applied at once, an error shown.
 */
class SubscriptionListener implements PurchaseCallback {
    final ImageSelectorActivity activity;

    SubscriptionListener(ImageSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.applySubscription();
    }

    @Override
    public void onError(String message) {
        activity.showError(message);
    }
}
