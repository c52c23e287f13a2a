/*
 * JsonBean holding a single old_store_id string, with a plain getter and setter.
 */
package com.bellator.order.activity.home.clearsys.data;

import com.bellator.order.data.JsonBean;

public class BaseInfo extends JsonBean
{
	private String old_store_id;

	public String getOld_store_id()
	{
		return old_store_id;
	}

	public void setOld_store_id(String old_store_id)
	{
		this.old_store_id = old_store_id;
	}
}
