/*
 * Common parse entry; TextParser returns a WposCommand, while JsonParser and XmlParser return an
 * EscCommand.
 */
package com.bellator.order.util.print.xml;

public interface Parser<T> {
    public Object parse(T source);
}
