package com.bellator.order.util.ormlite.bean;

import com.j256.ormlite.table.DatabaseTable;

/**
 * 用餐位置列表
 * 
 *
 */
@DatabaseTable(tableName = "seatcache")
public class SeatCacheBean extends BaseCacheBean {

	

}
