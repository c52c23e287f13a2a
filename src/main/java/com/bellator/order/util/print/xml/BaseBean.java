/*
 * Generic response wrapper with a success flag that defaults to false, a message that defaults to
 * empty, and a typed payload.
 */
package com.bellator.order.util.print.xml;

public class BaseBean<T> {

	public boolean result = false;
	public String msg = "";
	public T data;
}
