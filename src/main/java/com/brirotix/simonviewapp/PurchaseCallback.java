package com.brirotix.simonviewapp;

/**
 * Purchase callback interface.
 */
interface PurchaseCallback {
    /**
     * Called on success
     */
    void onSuccess();

    /**
     * Called on error
     * @param message error message
     */
    void onError(String message);
}
