/*
 * Plain mutable holder for the three-field heartbeat envelope, with no nested value; the sender
 * sets token, action and a seconds timestamp before it is serialized.
 */
package com.bellator.order.data.workman.send;

/**
 * WorkMan heartbeat: {"token":..,"action":"pong","timestamp":..}.
 */
public class PingBean {

    private String token;
    private String action;

    /**
     * Unix time in seconds.
     */
    private long timestamp;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
