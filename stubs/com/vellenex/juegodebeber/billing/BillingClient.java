// Stand-in for the app's in-app billing client: it talks to no store. Setup succeeds, the
// inventory holds only what StandInStore holds (nothing, outside tests), and every purchase flow
// ends in a failure result, so premium stays off. The public key is neither kept nor checked.
// Results are delivered synchronously, before the calling method returns.
package com.vellenex.juegodebeber.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class BillingClient {

    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface QueryInventoryListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public static class BillingException extends Exception {
        private static final long serialVersionUID = 1L;

        public BillingException(String message) {
            super(message);
        }
    }

    private boolean setupDone;
    private boolean disposed;

    public BillingClient(Context context, String base64PublicKey) {
    }

    /** The middle part of the app's public key; the stand-in has none. */
    public static String getKeyPart() {
        return "";
    }

    public void startSetup(SetupFinishedListener listener) {
        BillingResult result;
        if (disposed) {
            result = new BillingResult(false, "billing client was disposed");
        } else {
            setupDone = true;
            result = new BillingResult(true, "setup finished");
        }
        if (listener != null) {
            listener.onSetupFinished(result);
        }
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    /** Every operation ends before its listener is called, so none is ever left running. */
    public boolean isAsyncInProgress() {
        return false;
    }

    public void queryInventoryAsync(QueryInventoryListener listener) throws BillingException {
        checkReady("queryInventoryAsync");
        Inventory inventory = StandInStore.inventory();
        if (listener != null) {
            listener.onQueryInventoryFinished(new BillingResult(true, "inventory queried"), inventory);
        }
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   PurchaseFinishedListener listener) throws BillingException {
        checkReady("launchPurchaseFlow");
        if (listener != null) {
            listener.onPurchaseFinished(
                    new BillingResult(false, "the stand-in store cannot sell " + sku), null);
        }
    }

    /** True only for a result of a flow this client started; it starts none. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
        setupDone = false;
    }

    private void checkReady(String operation) throws BillingException {
        if (disposed) {
            throw new BillingException(operation + ": billing client was disposed");
        }
        if (!setupDone) {
            throw new BillingException(operation + ": billing setup is not done");
        }
    }
}
