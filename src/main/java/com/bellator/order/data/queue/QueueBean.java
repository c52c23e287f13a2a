/*
 * Models a reply whose data holds a list of queue categories, and each ListBean carries an id, a
 * display name, number_range text and the unpass count. The outer bean wraps data and data wraps
 * list, so callers walk getData().getList(). Every step reads null when the reply lacked that key,
 * because object fields start null.
 */
package com.bellator.order.data.queue;

import com.bellator.order.data.BaseBean;
import java.util.List;

/**
 * Queue categories (table sizes) with the count of numbers waiting in each.
 */
public class QueueBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private String id;
            private String name;
            private String number_range;
            /**
             * unpass is a primitive int, so a ListBean built without it reads 0 rather than null.
             */
            private int unpass;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getNumber_range() {
                return number_range;
            }

            public void setNumber_range(String number_range) {
                this.number_range = number_range;
            }

            public int getUnpass() {
                return unpass;
            }

            public void setUnpass(int unpass) {
                this.unpass = unpass;
            }
        }
    }
}
