/*
 * Plain mutable holder for an outgoing say message. The sender fills the top-level fields and one
 * nested ValueBean, and the getters give the keys of the JSON shape documented below. No setter
 * validates or copies its argument.
 */
package com.bellator.order.data.workman.send;

import java.util.List;

/**
 * WorkMan "say" envelope. JSON: {"token":..,"action":"say","timestamp":..,"value":{"content":{..},
 * "send":{"type":"group","value":[group,..]}}}. content is a CustomBean or a SnackCustomBean.
 */
public class MessageBean {

    private String token;
    private String action;

    /**
     * Unix time in seconds.
     */
    private long timestamp;
    /**
     * Holds both the payload and its addressing, and stays null until the sender sets it.
     */
    private ValueBean value;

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

    public ValueBean getValue() {
        return value;
    }

    public void setValue(ValueBean value) {
        this.value = value;
    }

    public static class ValueBean {

        /**
         * Typed as Object so that one field can carry either a CustomBean or a SnackCustomBean;
         * the getter returns it without a cast.
         */
        private Object content;
        private SendBean send;

        public Object getContent() {
            return content;
        }

        public void setContent(Object content) {
            this.content = content;
        }

        public SendBean getSend() {
            return send;
        }

        public void setSend(SendBean send) {
            this.send = send;
        }

        /**
         * Addressing part of the message: type names the kind of target and value lists the target
         * ids.
         */
        public static class SendBean {

            private String type;
            /**
             * The setter stores the caller's list reference, so later changes to that list show up
             * here.
             */
            private List<String> value;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public List<String> getValue() {
                return value;
            }

            public void setValue(List<String> value) {
                this.value = value;
            }
        }
    }
}
