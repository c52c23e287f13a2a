package com.bellator.order.util.ormlite.bean;

import com.j256.ormlite.table.DatabaseTable;

/**
 * 商品分类缓存数据
 * 
 */
@DatabaseTable(tableName = "goods_category")
public class GoodsCategoryCacheBean extends BaseCacheBean {

}
