/*
 * Shared codes and keys for bluetooth messages: five distinct message-type numbers from 1 to 5,
 * plus string keys for message data.
 */
package com.bellator.order.util.bluetooth;

public interface Constants {

	 // Message types
    int MESSAGE_STATE_CHANGE = 1;
    int MESSAGE_READ = 2;
    int MESSAGE_WRITE = 3;
    int MESSAGE_DEVICE_NAME = 4;
    int MESSAGE_TOAST = 5;

    // Key names
    String DEVICE_NAME = "device_name";
    String TOAST = "toast";

    String ERROR_TYPE = "error_type";

    String CONNECTION_LOST = "connection_lost";

}
