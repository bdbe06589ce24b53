package com.dornenor.billing;

/** Product ids sold on the strangers screen. */
public final class SkuIds {
    public static final String SKU_ITEM_PEOPLE_15 = "people_15";
    public static final String SKU_ITEM_PEOPLE_25 = "people_25";
    public static final String SKU_ITEM_PEOPLE_ALL = "people_all";

    private SkuIds() {}
}
