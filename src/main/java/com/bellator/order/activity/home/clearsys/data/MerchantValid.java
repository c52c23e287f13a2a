/*
 * JsonBean holding seven top-level strings about a merchant: name, license number and image, legal
 * person name, ID number and both ID images. Unlike the RestBean models, it has no data wrapper.
 */
package com.bellator.order.activity.home.clearsys.data;

import com.bellator.order.data.JsonBean;

public class MerchantValid extends JsonBean
{
	private String name;					//商户名称
	private String business_license_no;	//营业执照号
	private String legal_person;			//法人代表姓名
	private String legal_person_idcard_no;//法人证件号
	/**
	 * The image fields, like all the others, are plain strings with unchecked setters; a null or
	 * empty value is stored as given.
	 */
	private String legal_person_idcard_img_front; //法人证件照正面
	private String legal_person_idcard_img_end; //法人证件照反面
	private String business_license_img; //营业执照照片

	/**
	 * The field names match the full customer records, but this is a separate type, so values have
	 * to be copied across one field at a time.
	 */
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

	public String getBusiness_license_img()
	{
		return business_license_img;
	}

	public void setBusiness_license_img(String business_license_img)
	{
		this.business_license_img = business_license_img;
	}
}
