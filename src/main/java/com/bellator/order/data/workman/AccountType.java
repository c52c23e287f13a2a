/*
 * Declares the two account kinds, CFOOD and SNACK, as enum constants.
 */
package com.bellator.order.data.workman;

public enum AccountType {

    CFOOD, SNACK;
}
