/*
 * Three style strings, matched by exact value in the EscCommand and WposCommand switches.
 */
package com.bellator.order.util.print.xml;

public class FontControl {

	public String align;
	public String font;
	public String size;
	
}
