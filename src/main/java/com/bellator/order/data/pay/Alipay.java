/*
 * Declares an empty class in the payment package, with no fields or methods.
 */
package com.bellator.order.data.pay;

public class Alipay {
}
