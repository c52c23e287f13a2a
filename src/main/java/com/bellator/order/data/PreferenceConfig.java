/*
 * Holds one preference key, PROMO_CODE, whose text equals its name.
 */
package com.bellator.order.data;

public class PreferenceConfig {
    public static final String PROMO_CODE="PROMO_CODE";//握手码
}
