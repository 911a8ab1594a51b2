// Stand-in for the store's in-app billing service: it takes no payment, so every purchase is answered unpaid.
package com.zentelio.dragon.billing;

public class BillingService {
    public interface PurchaseListener {
        void onPurchaseResult(String productId, boolean paid);
    }

    public void requestPurchase(String productId, PurchaseListener listener) {
        listener.onPurchaseResult(productId, false);
    }
}
