/*
 * Nests the called entry four levels deep: data, then item, then value, where ValueBean holds
 * index, call_number, description and callTime. Every level is null until set, so reading any one
 * field means checking each getter on the way down.
 */
package com.bellator.order.data.queue;

import com.bellator.order.data.BaseBean;

/**
 * Reply to calling a queue number; data.item.value is the called entry.
 */
public class PaiHaoCallBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private ItemBean item;

        public ItemBean getItem() {
            return item;
        }

        public void setItem(ItemBean item) {
            this.item = item;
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
                 * call_number is an int and reads 0 when the reply omits it, while index stays
                 * text.
                 */
                private int call_number;

                /**
                 * Text to speak; empty means the default phrase.
                 */
                private String description;

                /**
                 * How many times to speak the description, as text.
                 */
                private String callTime;

                public String getIndex() {
                    return index;
                }

                public void setIndex(String index) {
                    this.index = index;
                }

                public int getCall_number() {
                    return call_number;
                }

                public void setCall_number(int call_number) {
                    this.call_number = call_number;
                }

                /**
                 * Returns description exactly as set; nothing here substitutes a default phrase
                 * for an empty value, so the caller must do that.
                 */
                public String getDescription() {
                    return description;
                }

                public void setDescription(String description) {
                    this.description = description;
                }

                /**
                 * Returns text, so a repeat count must be parsed, for example "3" to 3. Null or ""
                 * makes Integer.parseInt throw NumberFormatException, so callers need a fallback
                 * count.
                 */
                public String getCallTime() {
                    return callTime;
                }

                public void setCallTime(String callTime) {
                    this.callTime = callTime;
                }
            }
        }
    }
}
