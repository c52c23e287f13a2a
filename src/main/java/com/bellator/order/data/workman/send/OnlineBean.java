/*
 * Plain mutable holder for a request that asks which clients of some groups are online. The sender
 * sets action, timestamp and token at the top level, and puts the target groups and a task id in
 * the nested ValueBean; the getters expose each value for JSON output.
 */
package com.bellator.order.data.workman.send;

import java.util.List;

/**
 * WorkMan "get_online" request: which clients of the given groups are online.
 * JSON: {"action":"get_online","timestamp":..,"token":..,"value":{"type":"group","taskId":..,"value":[group,..]}}
 */
public class OnlineBean {

    private String action;

    /**
     * Unix time in seconds.
     */
    private long timestamp;
    /**
     * Travels with timestamp in every outgoing envelope, and neither value is checked here.
     */
    private String token;
    private ValueBean value;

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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public ValueBean getValue() {
        return value;
    }

    public void setValue(ValueBean value) {
        this.value = value;
    }

    public static class ValueBean {

        private String type;
        /**
         * Of the send beans shown, only this request carries a task id, and it sits inside value
         * rather than at the top level.
         */
        private String taskId;
        /**
         * Group ids to check; the setter keeps the caller's list reference.
         */
        private List<String> value;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public List<String> getValue() {
            return value;
        }

        public void setValue(List<String> value) {
            this.value = value;
        }
    }
}
