/*
 * Describes one preset remark a cart line can carry: its id and name, plus choosed, which records
 * whether it is ticked; plain accessors with no checks.
 */
package com.bellator.order.data.goods;

import com.bellator.order.data.BaseInfo;

/**
 * A preset goods remark (taste note).
 */
public class GoodsRemarkInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    /**
     * Defaults to false, so a newly built remark starts unselected.
     */
    private boolean choosed;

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

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }

}
