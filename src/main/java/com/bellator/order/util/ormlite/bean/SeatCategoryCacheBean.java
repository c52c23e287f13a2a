package com.bellator.order.util.ormlite.bean;

import com.j256.ormlite.table.DatabaseTable;

/**
 * 用餐位置分类
 * 
 *
 */
@DatabaseTable(tableName = "seat_category_cache")
public class SeatCategoryCacheBean extends BaseCacheBean {
	

}
