// Stand-in for the app store behind the in-app billing client: it holds the SKUs bought so far,
// which is none. Only a test in this package can put a purchase in, through addPurchase; no
// start, setting or other class does, so premium stays off in the running app.
package com.vellenex.juegodebeber.billing;

import java.util.LinkedHashSet;
import java.util.Set;

final class StandInStore {
    private static final Set<String> purchasedSkus = new LinkedHashSet<String>();

    private StandInStore() {
    }

    /** For tests only: records a purchase of sku, which later inventory queries will hold. */
    static synchronized void addPurchase(String sku) {
        purchasedSkus.add(sku);
    }

    /** For tests only: empties the store again. */
    static synchronized void clear() {
        purchasedSkus.clear();
    }

    static synchronized Inventory inventory() {
        return new Inventory(purchasedSkus);
    }
}
