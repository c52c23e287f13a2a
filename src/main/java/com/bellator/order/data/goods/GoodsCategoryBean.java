/*
 * Holds the reply listing goods categories: data is a list of DataBean entries, each with only an
 * id and a name as strings.
 */
package com.bellator.order.data.goods;

import com.bellator.order.data.BaseBean;
import com.bellator.order.data.BaseInfo;
import java.util.List;

/**
 * Reply listing the goods categories.
 */
public class GoodsCategoryBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set. An empty list and a missing list are distinct cases, so callers check both
     * before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean extends BaseInfo {

        private static final long serialVersionUID = 1L;

        private String id;
        private String name;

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

    }

}
