package com.bellator.order.data.workman.send;

/**
 * The API call of a fast-food (snack) message; same shape as CustomBean.
 */
public class SnackCustomBean extends CustomBean {
}
