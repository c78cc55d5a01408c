/*
 * Carries one purchase's product, raw signed data and signature, all fixed at construction. The
 * data stays an unparsed string, and toString shows only the product, which keeps the data and
 * signature out of printed text.
 */
package com.brirotix.simonviewapp.billing;

/**
 * A purchase as the store reports it: the product, the store's signed purchase data and its
 * signature.
 */
public class Purchase {
    final String sku;
    final String originalJson;
    final String signature;

    public Purchase(String sku, String originalJson, String signature) {
        this.sku = sku;
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getSku() {
        return sku;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "Purchase: " + sku;
    }
}
