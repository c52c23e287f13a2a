/*
 * Row of the goodscache table: the shared cache columns from BaseCacheBean plus one extra
 * category_id column.
 */
package com.bellator.order.util.ormlite.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 商品缓存数据
 * 
 */
@DatabaseTable(tableName = "goodscache")
public class GoodsCacheBean extends BaseCacheBean {

	@DatabaseField
	String category_id;

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

}
