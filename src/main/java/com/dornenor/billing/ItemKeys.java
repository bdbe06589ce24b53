package com.dornenor.billing;

/** Product ids sold on the home screen and the preference keys that remember them. */
public final class ItemKeys {
    public static final String SKU_ITEM_00 = "item_11_20";
    public static final String SKU_ITEM_11 = "item_1_10";
    public static final String SKU_ITEM_12 = "remove_ads";
    public static final String SKU_ITEM_13 = "item_1_100";
    public static final String SKU_ITEM_14 = "item_1_50";

    public static final String DB_ITEM_1 = "item1Purchased";
    public static final String DB_ITEM_2 = "item2Purchased";
    public static final String DB_IS_RATED = "isRated";

    private ItemKeys() {}
}
