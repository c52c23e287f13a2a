/*
 * ORMLite entity base for one cached JSON payload, with its row id, a date, a newness flag, a
 * merchant id, an expiry date and an API URL. Each subclass annotated with @DatabaseTable inherits
 * these columns, so every cache table shares this layout.
 */
package com.bellator.order.util.ormlite.bean;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public class BaseCacheBean {
	/**
	 * generatedId makes the database assign this value on insert, so new rows need no set_id call.
	 */
	@DatabaseField(generatedId = true)
	int _id;

	@DatabaseField
	String json;

	/**
	 * 当前网络传输日期
	 */
	@DatabaseField()
	Date date;
		
	/**
	 * 是否最新数据
	 */
	@DatabaseField()
	int is_new;
	
	@DatabaseField()
	String merchant_id;
	
	public int getIs_new() {
		return is_new;
	}

	public void setIs_new(int is_new) {
		this.is_new = is_new;
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	/**
	 * 到期时间，缓存什么时候删除
	 */
	@DatabaseField
	Date expired;
	
	@DatabaseField
	String url_api;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Date getExpired() {
		return expired;
	}

	public void setExpired(Date expired) {
		this.expired = expired;
	}

	public String getUrl_api() {
		return url_api;
	}

	public void setUrl_api(String url_api) {
		this.url_api = url_api;
	}


	
}
