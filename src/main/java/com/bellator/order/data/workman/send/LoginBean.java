/*
 * Builds the WorkMan login message: a top level of token, action, timestamp and value, with value
 * nesting taskId, alias_name, config.notice.login and the group and other lists. Each level is a
 * plain class whose setters store the given object itself, so a nested object or list can be
 * filled before or after it is attached and any later change to it shows in what is sent.
 */
package com.bellator.order.data.workman.send;

import java.util.List;

/**
 * WorkMan "login" request. JSON: {"token":..,"action":"login","timestamp":..,"value":{"taskId":..,
 * "alias_name":..,"config":{"notice":{"login":[..]}},"group":[..],"other":[]}}
 */
public class LoginBean {

    /**
     * Sent as given; null if never set, and a serializer may then drop the key or write null
     * depending on its settings.
     */
    private String token;
    private String action;

    /**
     * Unix time in seconds.
     */
    private long timestamp;
    /**
     * Null until set, in which case the whole nested block is missing from the message.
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

        private String taskId;
        private String alias_name;
        private ConfigBean config;
        /**
         * Stored by reference: the setter keeps the caller's list itself, so later additions to it
         * are sent too.
         */
        private List<String> group;
        /**
         * The message form above shows an empty array here; leaving this null instead may be
         * written as null or omitted, not as [].
         */
        private List<String> other;

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public String getAlias_name() {
            return alias_name;
        }

        public void setAlias_name(String alias_name) {
            this.alias_name = alias_name;
        }

        public ConfigBean getConfig() {
            return config;
        }

        public void setConfig(ConfigBean config) {
            this.config = config;
        }

        public List<String> getGroup() {
            return group;
        }

        public void setGroup(List<String> group) {
            this.group = group;
        }

        public List<String> getOther() {
            return other;
        }

        public void setOther(List<String> other) {
            this.other = other;
        }

        public static class ConfigBean {

            private NoticeBean notice;

            public NoticeBean getNotice() {
                return notice;
            }

            public void setNotice(NoticeBean notice) {
                this.notice = notice;
            }

            public static class NoticeBean {

                /**
                 * The list placed under config.notice.login; like the other lists it is kept by
                 * reference, not copied.
                 */
                private List<String> login;

                public List<String> getLogin() {
                    return login;
                }

                public void setLogin(List<String> login) {
                    this.login = login;
                }
            }
        }
    }
}
