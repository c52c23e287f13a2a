package com.bellator.order.util.ormlite.bean;

import com.j256.ormlite.table.DatabaseTable;

/**
 * 商品基本信息缓存数据
 * 
 *
 */
@DatabaseTable(tableName = "goods_base")
public class GoodsBaseCacheBean extends BaseCacheBean {


}
