/*
 * Models a RestBean response whose data groups a merchant summary, a short customer summary and a
 * withdraw_cash string. Both summaries are much smaller than the full customer records in
 * CustomerInfo and MechantBindInit. Of the merchant summary's fields, only name and examine_flag
 * appear in those records; the customer summary's four fields all appear there.
 */
package com.bellator.order.activity.home.clearsys.data;

import com.bellator.order.data.RestBean;

public class MerchantBaseInfo extends RestBean
{

	private DataBean data;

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

		private MerchantInfoBean merchant_info;
		private CustomerInfoBean customer_info;
		/**
		 * Kept as text, so any arithmetic on the amount needs an explicit parse.
		 */
		private String withdraw_cash;

		public MerchantInfoBean getMerchant_info()
		{
			return merchant_info;
		}

		public void setMerchant_info(MerchantInfoBean merchant_info)
		{
			this.merchant_info = merchant_info;
		}

		public CustomerInfoBean getCustomer_info()
		{
			return customer_info;
		}

		public void setCustomer_info(CustomerInfoBean customer_info)
		{
			this.customer_info = customer_info;
		}

		public String getWithdraw_cash()
		{
			return withdraw_cash;
		}

		public void setWithdraw_cash(String withdraw_cash)
		{
			this.withdraw_cash = withdraw_cash;
		}

		/**
		 * validate is the only boolean in this response and reads false when unset; examine_flag
		 * appears in both summaries, and nothing here keeps the two equal.
		 */
		public static class MerchantInfoBean
		{

			private String name;
			private String cust_property;
			/**
			 * Stored apart from cust_property and never derived from it here.
			 */
			private String cust_property_text;
			private boolean validate;
			private String examine_flag;

			public boolean isValidate()
			{
				return validate;
			}

			public void setValidate(boolean validate)
			{
				this.validate = validate;
			}

			public String getExamine_flag()
			{
				return examine_flag;
			}

			public void setExamine_flag(String examine_flag)
			{
				this.examine_flag = examine_flag;
			}

			public String getName()
			{
				return name;
			}

			public void setName(String name)
			{
				this.name = name;
			}

			public String getCust_property()
			{
				return cust_property;
			}

			public void setCust_property(String cust_property)
			{
				this.cust_property = cust_property;
			}

			public String getCust_property_text()
			{
				return cust_property_text;
			}

			public void setCust_property_text(String cust_property_text)
			{
				this.cust_property_text = cust_property_text;
			}
		}

		/**
		 * Although it shares a name with the nested types in CustomerInfo and MechantBindInit,
		 * this is a separate type, so references must name the right outer class.
		 */
		public static class CustomerInfoBean
		{

			private String name;
			private String account_flag;
			private String examine_flag;
			private String account_flag_text;

			public String getName()
			{
				return name;
			}

			public void setName(String name)
			{
				this.name = name;
			}

			public String getAccount_flag()
			{
				return account_flag;
			}

			public void setAccount_flag(String account_flag)
			{
				this.account_flag = account_flag;
			}

			public String getExamine_flag()
			{
				return examine_flag;
			}

			public void setExamine_flag(String examine_flag)
			{
				this.examine_flag = examine_flag;
			}

			public String getAccount_flag_text()
			{
				return account_flag_text;
			}

			public void setAccount_flag_text(String account_flag_text)
			{
				this.account_flag_text = account_flag_text;
			}
		}
	}
}
