/*
 * Handles a completed in-app purchase reported by the billing library. It reads the pending item
 * stored as JSON under "pendingPurchaseItem". If one exists, it reports a success message with the
 * item's name, removes the pending entry and sets a true boolean preference keyed by the item id.
 * Products that are not subscriptions are then consumed so they can be bought again.
 */
package oona.tv.util;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.oonatv.mobile.R;

import oona.tv.network.model.PurchaseItem;

public class PurchaseManager {
    private Context context;
    private com.anjlab.android.iab.v3.BillingProcessor billing;

    public PurchaseManager(Context context, com.anjlab.android.iab.v3.BillingProcessor billing) {
        this.context = context;
        this.billing = billing;
    }

    public void clearPendingPurchase() {
        CommonUtils.removePref(context, "pendingPurchaseItem");
    }

    public void markPurchased(String itemId) {
        CommonUtils.putPrefBoolean(context, itemId, true);
    }

    public void onProductPurchased(String productId, com.anjlab.android.iab.v3.TransactionDetails purchaseInfo) {
        // With no stored entry Gson returns null, so the message and flags are skipped while the
        // consumption below still runs.
        PurchaseItem purchaseItem = new Gson().fromJson(CommonUtils.getPrefString(this.context,
                "pendingPurchaseItem", null), PurchaseItem.class);
        String purchasedItemId = purchaseItem != null ? purchaseItem.getId() : null;
        String purchasedItemName = purchaseItem != null ? purchaseItem.getName() : null;

        Log.i("testing", "onProductPurchased, purchasedItemId:" + purchasedItemId);
        Log.i("testing", "onProductPurchased, purchaseInfo orderId:" + purchaseInfo.purchaseInfo.purchaseData.orderId);

        if (purchasedItemId != null) {
            new ErrorNotifier().sendError(context.getResources().getString(R.string.purchase_message, purchasedItemName));
            clearPendingPurchase();
            markPurchased(purchasedItemId);
        }

        if (!billing.getPurchaseListingDetails(productId).isSubscription) {
            billing.consumePurchase(productId);
        }
    }
}
