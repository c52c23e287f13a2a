/*
 * Models a RestBean response whose data wraps one customer record and an untyped lock_column list.
 * Nothing here parses or validates: the setters store whatever values are given, and the getters
 * return them. CustomerInfoBean has the same fields under the same names as the record in
 * MechantBindInit, so a change to the record's shape usually has to be made in both classes.
 */
package com.bellator.order.activity.home.clearsys.data;

import com.bellator.order.data.RestBean;

import java.util.List;

public class CustomerInfo extends RestBean
{

	/**
	 * Null when no data object was set, so callers must check it before reaching customer_info.
	 */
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

		/**
		 * A single record, not a list; null if it was never set.
		 */
		private CustomerInfoBean customer_info;
		/**
		 * The element type is a wildcard, so callers can read elements only as Object and must
		 * cast them themselves.
		 */
		private List<?> lock_column;

		public CustomerInfoBean getCustomer_info()
		{
			return customer_info;
		}

		public void setCustomer_info(CustomerInfoBean customer_info)
		{
			this.customer_info = customer_info;
		}

		public List<?> getLock_column()
		{
			return lock_column;
		}

		public void setLock_column(List<?> lock_column)
		{
			this.lock_column = lock_column;
		}

		/**
		 * A flat record of twenty-seven strings with one getter and one setter each; there is no
		 * logic, so every value comes out exactly as it was stored.
		 */
		public static class CustomerInfoBean
		{

			private String id;
			private String customer_id;
			private String name;
			/**
			 * License and identity numbers are kept as text, which keeps leading zeros and any
			 * letters intact.
			 */
			private String business_license_no;
			private String business_license_img;
			private String legal_person;
			private String legal_person_idcard_no;
			private String legal_person_idcard_img_front;
			private String legal_person_idcard_img_end;
			/**
			 * settlement_type, account_type, examine_flag and account_flag are coded strings; each
			 * has a matching *_text field further down.
			 */
			private String settlement_type;
			private String account_type;
			private String third_name;
			private String third_idcard_no;
			private String third_idcard_img_front;
			private String third_idcard_img_end;
			private String third_idcard_img_hand;
			private String legal_authorize_img;
			private String examine_flag;
			private String account_flag;
			private String examine_fail_reason;
			/**
			 * balance is a String, so any arithmetic needs an explicit parse, which can fail on
			 * malformed or empty text.
			 */
			private String balance;
			/**
			 * created and modified are plain strings too; this class does no date parsing or
			 * ordering.
			 */
			private String created;
			private String modified;
			/**
			 * The four *_text fields are never derived from their coded counterparts here; whoever
			 * sets them must keep each pair consistent.
			 */
			private String settlement_type_text;
			private String account_type_text;
			private String examine_flag_text;
			private String account_flag_text;

			/**
			 * The accessors below only read and write their field; a field that was never set
			 * returns null.
			 */
			public String getId()
			{
				return id;
			}

			public void setId(String id)
			{
				this.id = id;
			}

			public String getCustomer_id()
			{
				return customer_id;
			}

			public void setCustomer_id(String customer_id)
			{
				this.customer_id = customer_id;
			}

			public String getName()
			{
				return name;
			}

			public void setName(String name)
			{
				this.name = name;
			}

			public String getBusiness_license_no()
			{
				return business_license_no;
			}

			public void setBusiness_license_no(String business_license_no)
			{
				this.business_license_no = business_license_no;
			}

			public String getBusiness_license_img()
			{
				return business_license_img;
			}

			public void setBusiness_license_img(String business_license_img)
			{
				this.business_license_img = business_license_img;
			}

			public String getLegal_person()
			{
				return legal_person;
			}

			public void setLegal_person(String legal_person)
			{
				this.legal_person = legal_person;
			}

			public String getLegal_person_idcard_no()
			{
				return legal_person_idcard_no;
			}

			public void setLegal_person_idcard_no(String legal_person_idcard_no)
			{
				this.legal_person_idcard_no = legal_person_idcard_no;
			}

			public String getLegal_person_idcard_img_front()
			{
				return legal_person_idcard_img_front;
			}

			public void setLegal_person_idcard_img_front(String legal_person_idcard_img_front)
			{
				this.legal_person_idcard_img_front = legal_person_idcard_img_front;
			}

			public String getLegal_person_idcard_img_end()
			{
				return legal_person_idcard_img_end;
			}

			public void setLegal_person_idcard_img_end(String legal_person_idcard_img_end)
			{
				this.legal_person_idcard_img_end = legal_person_idcard_img_end;
			}

			public String getSettlement_type()
			{
				return settlement_type;
			}

			public void setSettlement_type(String settlement_type)
			{
				this.settlement_type = settlement_type;
			}

			public String getAccount_type()
			{
				return account_type;
			}

			public void setAccount_type(String account_type)
			{
				this.account_type = account_type;
			}

			public String getThird_name()
			{
				return third_name;
			}

			public void setThird_name(String third_name)
			{
				this.third_name = third_name;
			}

			public String getThird_idcard_no()
			{
				return third_idcard_no;
			}

			public void setThird_idcard_no(String third_idcard_no)
			{
				this.third_idcard_no = third_idcard_no;
			}

			public String getThird_idcard_img_front()
			{
				return third_idcard_img_front;
			}

			public void setThird_idcard_img_front(String third_idcard_img_front)
			{
				this.third_idcard_img_front = third_idcard_img_front;
			}

			public String getThird_idcard_img_end()
			{
				return third_idcard_img_end;
			}

			public void setThird_idcard_img_end(String third_idcard_img_end)
			{
				this.third_idcard_img_end = third_idcard_img_end;
			}

			public String getThird_idcard_img_hand()
			{
				return third_idcard_img_hand;
			}

			public void setThird_idcard_img_hand(String third_idcard_img_hand)
			{
				this.third_idcard_img_hand = third_idcard_img_hand;
			}

			public String getLegal_authorize_img()
			{
				return legal_authorize_img;
			}

			public void setLegal_authorize_img(String legal_authorize_img)
			{
				this.legal_authorize_img = legal_authorize_img;
			}

			public String getExamine_flag()
			{
				return examine_flag;
			}

			public void setExamine_flag(String examine_flag)
			{
				this.examine_flag = examine_flag;
			}

			public String getAccount_flag()
			{
				return account_flag;
			}

			public void setAccount_flag(String account_flag)
			{
				this.account_flag = account_flag;
			}

			/**
			 * Free text that stays null when nothing was set.
			 */
			public String getExamine_fail_reason()
			{
				return examine_fail_reason;
			}

			public void setExamine_fail_reason(String examine_fail_reason)
			{
				this.examine_fail_reason = examine_fail_reason;
			}

			public String getBalance()
			{
				return balance;
			}

			public void setBalance(String balance)
			{
				this.balance = balance;
			}

			public String getCreated()
			{
				return created;
			}

			public void setCreated(String created)
			{
				this.created = created;
			}

			public String getModified()
			{
				return modified;
			}

			public void setModified(String modified)
			{
				this.modified = modified;
			}

			public String getSettlement_type_text()
			{
				return settlement_type_text;
			}

			public void setSettlement_type_text(String settlement_type_text)
			{
				this.settlement_type_text = settlement_type_text;
			}

			public String getAccount_type_text()
			{
				return account_type_text;
			}

			public void setAccount_type_text(String account_type_text)
			{
				this.account_type_text = account_type_text;
			}

			public String getExamine_flag_text()
			{
				return examine_flag_text;
			}

			public void setExamine_flag_text(String examine_flag_text)
			{
				this.examine_flag_text = examine_flag_text;
			}

			/**
			 * The last of the text fields; like the others, it is not checked against its coded
			 * field, account_flag.
			 */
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
