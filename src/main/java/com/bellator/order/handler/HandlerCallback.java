/*
 * Base callback whose success and failure hooks do nothing unless a subclass overrides them.
 */
package com.bellator.order.handler;

public class HandlerCallback<T> {

    public void onSucesss(T msg) {

    }

    public void onFaild(String msg) {

    }

}
