package com.bellator.order.data.goods;

import com.bellator.order.data.BaseInfo;

/**
 * Goods unit (CMerchantUnit), e.g. "份"; only the name is used.
 */
public class CMerchantUnitBean extends BaseInfo {

    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
