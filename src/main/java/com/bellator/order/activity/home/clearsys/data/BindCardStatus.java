/*
 * RestBean whose nested DataBean holds three status values: a boolean for base info, a string
 * account flag and an int customer account flag. Values missing from the data stay false, null and
 * 0.
 */
package com.bellator.order.activity.home.clearsys.data;

import com.bellator.order.data.RestBean;

public class BindCardStatus extends RestBean
{

	private DataBean data;			//商户状态

	public DataBean getData()
	{
		return data;
	}

	public void setData(DataBean data)
	{
		this.data = data;
	}

	public static class DataBean
	{

		private boolean has_base_info; 			//是否完善基础信息
		private String account_flag;				//商户状态
		/**
		 * Unlike account_flag this is an int, so an unset value reads as 0 rather than null.
		 */
		private int customer_account_flag;		//账户状态

		public boolean isHas_base_info()
		{
			return has_base_info;
		}

		public void setHas_base_info(boolean has_base_info)
		{
			this.has_base_info = has_base_info;
		}

		public String getAccount_flag()
		{
			return account_flag;
		}

		public void setAccount_flag(String account_flag)
		{
			this.account_flag = account_flag;
		}

		public int getCustomer_account_flag()
		{
			return customer_account_flag;
		}

		public void setCustomer_account_flag(int customer_account_flag)
		{
			this.customer_account_flag = customer_account_flag;
		}
	}
}
