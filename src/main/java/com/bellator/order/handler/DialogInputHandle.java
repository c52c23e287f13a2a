/*
 * Receives the string entered in an input dialog.
 */
package com.bellator.order.handler;

public interface DialogInputHandle {
    void getInputString(String msg);
}
