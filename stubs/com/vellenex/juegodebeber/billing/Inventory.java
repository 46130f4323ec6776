// Stand-in for the in-app billing client's inventory: the purchases the stand-in store holds,
// looked up by SKU. Normally it is empty.
package com.vellenex.juegodebeber.billing;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    Inventory(Collection<String> skus) {
        for (String sku : skus) {
            purchases.put(sku, new Purchase(sku));
        }
    }

    /** The purchase of sku, or null if it was not bought. */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
