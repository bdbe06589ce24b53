/*
 * Constants only, referenced by these names wherever the admirer products are bought or checked.
 */
package com.dornenor.billing;

/** Product ids sold on the admirers screen. */
public final class ProductId {
    public static final String ADMIRE_10 = "admire_10";
    public static final String ADMIRE_25 = "admire_25";
    public static final String ADMIRE_50 = "admire_50";
    public static final String ADMIRE_100 = "admire_100";
    public static final String ADMIRE_200 = "admire_200";
    public static final String PROFILE_ADS = "profile_remove_ads";

    /**
     * The private constructor allows no instances.
     */
    private ProductId() {}
}
