/*
 * Splits one reply into two siblings under data: an ItemBean for the entry just taken and a
 * QueueBean for its queue, each wrapping its own ValueBean. The two ValueBean classes are distinct
 * nested types with the same simple name, so code outside must name them as ItemBean.ValueBean or
 * QueueBean.ValueBean.
 */
package com.bellator.order.data.queue;

import com.bellator.order.data.BaseBean;

/**
 * Reply to taking a queue number: the new entry (data.item.value) and its queue (data.queue.value).
 */
public class PushBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private ItemBean item;
        /**
         * item and queue are set independently, so one can be null while the other is filled.
         */
        private QueueBean queue;

        public ItemBean getItem() {
            return item;
        }

        public void setItem(ItemBean item) {
            this.item = item;
        }

        public QueueBean getQueue() {
            return queue;
        }

        public void setQueue(QueueBean queue) {
            this.queue = queue;
        }

        public static class ItemBean {

            private ValueBean value;

            public ValueBean getValue() {
                return value;
            }

            public void setValue(ValueBean value) {
                this.value = value;
            }

            public static class ValueBean {

                private String index;
                /**
                 * code_url is a plain string, and nothing here checks that it is a well-formed
                 * URL. Callers loading it must handle null or malformed text.
                 */
                private String code_url;

                public String getIndex() {
                    return index;
                }

                public void setIndex(String index) {
                    this.index = index;
                }

                public String getCode_url() {
                    return code_url;
                }

                public void setCode_url(String code_url) {
                    this.code_url = code_url;
                }
            }
        }

        public static class QueueBean {

            private ValueBean value;

            public ValueBean getValue() {
                return value;
            }

            public void setValue(ValueBean value) {
                this.value = value;
            }

            public static class ValueBean {

                /**
                 * Numbers still waiting in this queue.
                 */
                private int unpass;

                /**
                 * An int, so a reply without unpass reads 0, the same as a queue with nothing
                 * waiting.
                 */
                public int getUnpass() {
                    return unpass;
                }

                public void setUnpass(int unpass) {
                    this.unpass = unpass;
                }
            }
        }
    }
}
