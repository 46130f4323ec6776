// Stand-in for the in-app billing client's purchase receiver: on the store's PURCHASES_UPDATED
// broadcast it asks its listener to query the inventory again.
package com.vellenex.juegodebeber.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PurchaseReceiver extends BroadcastReceiver {
    private static final String ACTION_PURCHASES_UPDATED = "com.android.vending.billing.PURCHASES_UPDATED";

    public interface PurchaseReceiverListener {
        void queryInventory();
    }

    private final PurchaseReceiverListener listener;

    public PurchaseReceiver(PurchaseReceiverListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && ACTION_PURCHASES_UPDATED.equals(intent.getAction()) && listener != null) {
            listener.queryInventory();
        }
    }
}
