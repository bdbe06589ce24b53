package com.dornenor.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The purchases the store says the user owns, by product id. */
public class Inventory {
    Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    void addPurchase(Purchase p) { purchases.put(p.getSku(), p); }

    public boolean hasPurchase(String sku) { return purchases.containsKey(sku); }

    public Purchase getPurchase(String sku) { return purchases.get(sku); }

    /** A new list each call; callers may add to it. */
    public List<Purchase> getAllPurchases() { return new ArrayList<Purchase>(purchases.values()); }
}
