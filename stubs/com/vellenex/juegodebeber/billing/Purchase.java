// Stand-in for the in-app billing client's purchase record: only the SKU that was bought.
package com.vellenex.juegodebeber.billing;

public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
