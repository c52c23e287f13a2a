/*
 * Callback contract with one no-argument method for implementers to supply.
 */
package com.bellator.order.util.network;

public interface NetCheckInterface {
    void netCheckMeThod();
}
