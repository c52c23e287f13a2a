/*
 * Plain mutable holder that mirrors a receipt, with a nested ContentBean; it has only getters and
 * setters and checks nothing.
 */
package com.bellator.order.data.workman.send;

/**
 * A WorkMan receipt, built locally when a heartbeat gets no answer:
 * {"message_type":"receipt","status":"failed","content":{"action":"pong","describe":..}}.
 */
public class PingResultBean {

    /**
     * The underscore in the name matches the message_type key of the documented shape, so the
     * getter and setter keep that spelling.
     */
    private String message_type;
    private String status;
    private ContentBean content;

    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    /**
     * Names the action that failed, and describe carries the reason text for it.
     */
    public static class ContentBean {

        private String action;
        private String describe;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }
    }
}
