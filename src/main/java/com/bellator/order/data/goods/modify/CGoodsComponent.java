package com.bellator.order.data.goods.modify;

import com.bellator.order.data.BaseInfo;
import java.util.List;

/**
 * A set-meal component group and the goods it holds.
 */
public class CGoodsComponent extends BaseInfo {

    private static final long serialVersionUID = 1L;

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

}
