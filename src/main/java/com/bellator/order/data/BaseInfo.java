package com.bellator.order.data;

import java.io.Serializable;

/**
 * Serializable base of the data beans, so they can travel in Intents and Bundles.
 */
public class BaseInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
