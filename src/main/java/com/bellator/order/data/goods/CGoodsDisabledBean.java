/*
 * Plain data holder, extending BaseInfo, for a goods item's disabled record: a string id, an
 * is_done flag and an integer state, each with getter and setter.
 */
package com.bellator.order.data.goods;

import com.bellator.order.data.BaseInfo;

public class CGoodsDisabledBean extends BaseInfo {
	private String id;
	private boolean is_done;
	private int state;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public boolean isIs_done() {
		return is_done;
	}
	public void setIs_done(boolean is_done) {
		this.is_done = is_done;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}

}
