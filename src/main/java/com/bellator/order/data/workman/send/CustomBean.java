package com.bellator.order.data.workman.send;

/**
 * The API call carried in a WorkMan message: {"custom_content":{"api":"/android_app/..","param":{..},
 * "task_id":..,"platform":"cmember","action":"android.api"}} (see BaseTask.getBaseJsonObject).
 */
public class CustomBean {

    private Custom_contentBean custom_content;

    public Custom_contentBean getCustom_content() {
        return custom_content;
    }

    public void setCustom_content(Custom_contentBean custom_content) {
        this.custom_content = custom_content;
    }

    /**
     * A goods line of an order submit (CommonTask.submitOrder). No caller builds one yet, so it
     * holds no fields.
     */
    public static class GoodsBean {
    }

    public static class Custom_contentBean {

        private String api;

        /**
         * The API's parameters, kept as parsed JSON.
         */
        private Object param;
        private String task_id;
        private String platform;
        private String action;

        public String getApi() {
            return api;
        }

        public void setApi(String api) {
            this.api = api;
        }

        public Object getParam() {
            return param;
        }

        public void setParam(Object param) {
            this.param = param;
        }

        public String getTask_id() {
            return task_id;
        }

        public void setTask_id(String task_id) {
            this.task_id = task_id;
        }

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }
    }
}
