/*
 * Backs the snack menu screen: it loads the goods list and keeps a shopping cart of GoodsOrderInfo
 * entries. getGoodsList posts the user's master_id. setgGoodsList parses the reply, one array of
 * goods per category, into category and goods lists for the activity. The cart is a static list
 * shared by every instance. addOrder and reduceOrder match entries by goods id plus the selected
 * attribute id and refresh the activity, and the static helpers sum counts, weights and prices
 * from the cart. onResume re-binds the event handlers and refreshes the cart view, and onPause
 * unbinds them.
 */
package com.bellator.order.event.snack;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.bellator.order.OrderApplication;
import com.bellator.order.activity.home.snack.SnackElMenActivity;
import com.bellator.order.data.ResultInfo;
import com.bellator.order.data.UrlConfig;
import com.bellator.order.data.goods.modify.CGoodsDisabledBean;
import com.bellator.order.data.goods.CMerchantUnitBean;
import com.bellator.order.data.goods.GoodsAttrInfo;
import com.bellator.order.data.goods.GoodsInfo;
import com.bellator.order.data.goods.GoodsOrderInfo;
import com.bellator.order.data.goods.GoodsRemarkInfo;
import com.bellator.order.data.goods.GoodsTypeInfo;
import com.bellator.order.event.BaseEvent;

import java.util.ArrayList;

import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SnackElMenEvent extends BaseEvent {
	public static final String TAG = "SnackElMenEvent";

	SnackElMenActivity activity;
	/**
	 * A static flag that is read and written only through isAddOrderList and setAddOrderList.
	 */
	private static boolean isAddOrderList = false;

	/**
	 * Static, so the cart outlives any one screen instance. setOrderList can replace the list
	 * object.
	 */
	public static ArrayList<GoodsOrderInfo> orderList = new ArrayList<GoodsOrderInfo>();

	public SnackElMenEvent(SnackElMenActivity activity) {
		super(activity);
		this.activity = activity;
		EventInjectUtil.inject(this);
	}

	/**
	 * Re-binding on resume pairs with unInject in onPause, so handlers only receive events while
	 * the screen is in the foreground.
	 */
	public void onResume(){
		EventInjectUtil.inject(this);
	
		updateOrder();
	}
	
	public void onPause(){
		EventInjectUtil.unInject(this);
	}


	public void getGoodsList() {

		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
		} else {


			Bundle bundle = new Bundle();
			// The master_id comes from the user info held by the application.
			bundle.putString("master_id",((OrderApplication)activity.getApplication()).getUserInfo().getMaster_id());


			setParams(bundle);

			setUrl("http://ecodeapi.vendor.example/rest/AndroidApp/getGoods");
			setProgressMsg("正在获取菜品列表");
			showDialog(activity);
			onEventOccured(new NetTask(activity) {

				@Override
				public void doInUI(Response response, Integer transfer) {
					Log.d(TAG, "response:" + response.jSON().toString());
					setgGoodsList(response);
				}


				@Override
				public void onErray(Response response) {
					super.onErray(response);
					Toast.makeText(activity, response.getMsg(),
							Toast.LENGTH_SHORT).show();
				}

			});
		}
	}


	public void setgGoodsList(Response response) {
		dismissDialog();
		// On failure the activity gets false and null lists.
		if (response.success) {
			JSONObject dataJson = response.jSONFromData();

			// goods_list is an array of arrays: the outer index is a category, and each inner
			// array holds that category's goods.
			JSONArray goodsTypeArray = dataJson.optJSONArray(
					"goods_list");

			ArrayList<GoodsTypeInfo> goodsTypeList = new ArrayList<GoodsTypeInfo>();
			ArrayList<GoodsInfo> goodsInfoList = new ArrayList<GoodsInfo>();


			for(int i=0;i<goodsTypeArray.length();i++)
			{
				JSONArray goodsArray = goodsTypeArray.optJSONArray(i);

				for(int j=0;j<goodsArray.length();j++)
				{
					JSONObject goodsJson = goodsArray.optJSONObject(j);
					JSONObject cGoodJSON=goodsJson.optJSONObject(
							"CGood");

					GoodsInfo goodsInfo = new GoodsInfo();

					// A missing goods_type defaults to "normal", which getTotailPrice prices per
					// unit instead of by weight.
					goodsInfo.setGoods_type(cGoodJSON.optString("goods_type", "normal"));
					goodsInfo.setId(cGoodJSON.optString("id", ""));
					goodsInfo.setCategory_id(cGoodJSON.optString("category_id", ""));
					goodsInfo.setName(cGoodJSON.optString("name",""));
					goodsInfo.setSell_price(cGoodJSON.optDouble("sell_price",0));
					goodsInfo.setIsRecommend(cGoodJSON.optString("is_recommend","0"));




					// optJSONObject and optJSONArray return null for an absent key, and the
					// results are used directly. Each goods object is therefore expected to carry
					// CMerchantUnit, CGoodsDisabled, CGoodsCategory, CGoodsResource, CGoodsKind,
					// CGoodsRemark, attr1 and attr2.
					JSONObject	mCMerchantUnitJSOn = goodsJson.optJSONObject(
							"CMerchantUnit");
					CMerchantUnitBean mCMerchantUnit =new CMerchantUnitBean();
					mCMerchantUnit.setName(mCMerchantUnitJSOn.optString("name"));
					goodsInfo.setmCMerchantUnitBean(mCMerchantUnit);

					JSONObject	mCGoodsDisabledJSOn = goodsJson.optJSONObject(
							"CGoodsDisabled");
					CGoodsDisabledBean mCGoodsDisabledBean =new CGoodsDisabledBean();
					mCGoodsDisabledBean.setIs_done(mCGoodsDisabledJSOn.optBoolean("is_done"));
					mCGoodsDisabledBean.setState(mCGoodsDisabledJSOn.optInt("state"));
					goodsInfo.setmCGoodsDisabledBean(mCGoodsDisabledBean);




					JSONObject categoryJSOn = goodsJson.optJSONObject(
							"CGoodsCategory");

					// A GoodsTypeInfo is built for every goods entry, but only the first entry of
					// each category (j == 0) goes into goodsTypeList. goodsNum is that category's
					// array length, so a category with 3 goods gives one type entry with goodsNum
					// 3.
					GoodsTypeInfo goodsTypeInfo = new GoodsTypeInfo();
					goodsTypeInfo.setCategory_id(goodsInfo.getCategory_id());
					goodsTypeInfo.setCategoryId(categoryJSOn.optInt("id"));
					goodsTypeInfo.setCategoryName(categoryJSOn.optString("name", ""));
					goodsTypeInfo.setGoodsNum(goodsArray.length());

					goodsInfo.setGoodsTypeInfo(goodsTypeInfo);

					goodsInfo.setUrl(goodsJson.optJSONObject("CGoodsResource").optString("url",""));

					JSONArray cGoodsKind= goodsJson.optJSONArray(
							"CGoodsKind");

					ArrayList<GoodsAttrInfo> attrInfoList=new ArrayList<GoodsAttrInfo>();
					for(int k=0;k<cGoodsKind.length();k++)
					{


						JSONObject kindJson = cGoodsKind.optJSONObject(k);
						GoodsAttrInfo attrInfo = new GoodsAttrInfo();

						attrInfo.setId(kindJson.optString("id",""));
						attrInfo.setGoods_id(kindJson.optString("goods_id",""));
						attrInfo.setAttr_name(kindJson.optString("attr_name",""));
						attrInfo.setPrice(kindJson.optDouble("price",0));

						attrInfoList.add(attrInfo);

					}

					goodsInfo.setAttrInfo(attrInfoList);



					JSONArray	goodsRemark= goodsJson.optJSONArray(
							"CGoodsRemark");

					ArrayList<GoodsRemarkInfo> remarkList=new ArrayList<GoodsRemarkInfo>();
					for(int m=0;m<goodsRemark.length();m++){
						JSONObject remarkJson = goodsRemark.optJSONObject(m);
						GoodsRemarkInfo  remarkInfo =new GoodsRemarkInfo();
						remarkInfo.setId(remarkJson.optString("id"));
						remarkInfo.setName(remarkJson.optString("name"));


						remarkList.add(remarkInfo);
					}

					goodsInfo.setRemarkInfo(remarkList);



					JSONArray attr1Json = goodsJson.optJSONArray(
							"attr1");

					JSONArray attr2Json =  goodsJson.optJSONArray(
							"attr2");

					int attr1Size=attr1Json.length();
					int attr2Size=attr2Json.length();

					String[] attr1 = new String[attr1Size];
					String[] attr2 = new String[attr2Size];

					// is_attr1 and is_attr2 are true exactly when the matching array is non-empty.
					if(attr1Size==0){
						goodsInfo.setIs_attr1(false);
					}else{
						goodsInfo.setIs_attr1(true);
					}
					if(attr2Size==0){
						goodsInfo.setIs_attr2(false);
					}else{
						goodsInfo.setIs_attr2(true);
					}


					for(int k=0;k<attr1Size;k++){
						attr1[k]=attr1Json.optString(k,"");
					}
					for(int k=0;k<attr2Size;k++){
						attr2[k]=attr2Json.optString(k,"");
					}

					goodsInfo.setAttr1(attr1);
					goodsInfo.setAttr2(attr2);



					if (j == 0) {
						goodsTypeList.add(goodsTypeInfo);
					}
					// Records the outer category index i on each goods entry.
					goodsInfo.setCurrentPosition(i);
					goodsInfoList.add(goodsInfo);

				}
			}



			activity.setGoodsLIst(true, response.getMsg(), goodsTypeList, goodsInfoList);
		} else {

			activity.setGoodsLIst(false, response.getMsg(), null, null);
		}
	}



	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public synchronized void setSubmit(Response response) {
		// Acts only on responses whose task id is registered under the changeOrderGoods URL. It
		// removes that entry, so a response is handled once.
		if (activity.getChannelMap().containsKey(response.getTaskId())
				&& UrlConfig.android_app_Order_changeOrderGoods.equals(activity.getChannelMap()
						.get(response.getTaskId()).getUrl())) {
			activity.getChannelMap().remove(response.getTaskId());
			dismissDialog();
			if (response.success) {
				// A successful submit closes the screen.
				activity.finish();
				Toast.makeText(activity, "订单提交成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT)
						.show();
			}
		}

	}


	public void addOrder(GoodsOrderInfo goods) {

		boolean isFound = false;
		int index = 0;
		// A cart entry matches when the goods id is equal and either both sides have no attribute
		// or both have the same attribute id. index counts the entries passed, so after a break it
		// points at the match.
		for (GoodsOrderInfo order : orderList) {
			if (goods.getGoodsInfo().getId().equals(order.getGoodsInfo().getId())) {
				if (goods.getAttrInfo() == null) {
					if(order.getAttrInfo()==null)
					{
						isFound = true;
						break;
					}

				} else {
					if (order.getAttrInfo() != null) {
						if (goods.getAttrInfo().getId().equals(order.getAttrInfo().getId())) {
							isFound = true;
							break;
						}
					}
				}
			}
			index++;
		}
		Log.d(TAG, "index:" + index);
		Log.d(TAG, "isFound:" + isFound);
		if (isFound) {
			// For weighed goods the stored weight is replaced. For other goods the counts add, for
			// example 2 in the cart plus 1 gives 3.
			if (goods.getGoodsInfo().getGoods_type().equals("is_weight")) {
				orderList.get(index).setWeight(goods.getWeight());
			} else {
				orderList.get(index).setNum(orderList.get(index).getNum() + goods.getNum());
			}
		} else {
			// With no match, the passed object itself becomes the new cart entry.
			orderList.add(goods);
		}
		activity.updateOrderUI();
	}

	public void reduceOrder(GoodsOrderInfo goods) {
		boolean isFound = false;

		int index = 0;
		for (GoodsOrderInfo order : orderList) {
			if (goods.getGoodsInfo().getId().equals(order.getGoodsInfo().getId())) {
				if (goods.getAttrInfo() == null) {
					if(order.getAttrInfo()==null)
					{
						isFound = true;
						break;
					}

				} else {
					if (order.getAttrInfo() != null) {
						if (goods.getAttrInfo().getId().equals(order.getAttrInfo().getId())) {
							isFound = true;
							break;
						}
					}
				}
			}
			index++;
		}
		if (isFound) {
			if (goods.getGoodsInfo().getGoods_type().equals("is_weight")) {
				// Weighed goods only take the new weight and are never removed here.
				orderList.get(index).setWeight(goods.getWeight());
			} else {
				// Counts subtract, and an entry reaching zero or below is dropped, for example 1 −
				// 1 = 0 removes it. With no match a toast is shown instead.
				orderList.get(index).setNum(orderList.get(index).getNum() - goods.getNum());
				if(orderList.get(index).getNum()<=0)
				{
					orderList.remove(index);
				}
			}
		} else {
			Toast.makeText(activity, "数量已经为零啦！", Toast.LENGTH_SHORT).show();
		}
		activity.updateOrderUI();
	}




	/**
	 * Sums the counts of every cart entry with this goods id, across all attribute variants.
	 */
	public static int getOrderNum(GoodsInfo goodsInfo) {
		int num = 0;
		for (int i = 0; i < orderList.size(); i++) {
			if (goodsInfo.getId().equals(orderList.get(i).getGoodsInfo().getId())) {
				num += orderList.get(i).getNum();
			}
		}
		return num;
	}

	public static int getTotailNum() {
		int num = 0;
		for (GoodsOrderInfo goodsOrderInfo : orderList) {
			num += goodsOrderInfo.getNum();
		}
		return num;
	}
	/**
	 * Clears the existing list in place, so every holder of the same list object sees it empty.
	 */
	public void clearShopCart() {
		if(orderList!=null) {
			orderList.clear();
			activity.updateOrderUI();
		}
	}

	/**
	 * Counts cart entries whose category id matches, ignoring case. When id is 0 each count is
	 * halved with integer division, so a count of 3 adds 1.
	 */
	public static int getTypeNum(int id, String category_id) {
		int num = 0;
		for (int i = 0; i < orderList.size(); i++) {
			GoodsOrderInfo mGoodsOrderInfo = orderList.get(i);
			if (category_id.equalsIgnoreCase(mGoodsOrderInfo.getGoodsInfo().getGoodsTypeInfo().getCategory_id())) {

				if (id == 0) {
					num += (mGoodsOrderInfo.getNum() / 2);
				} else {
					num += (mGoodsOrderInfo.getNum());
				}
			}
		}
		return num;
	}

	/**
	 * Goods whose type is not "normal" cost weight × sell_price, for example 0.5 × 20 = 10. Normal
	 * goods with an attribute cost that attribute's price × num. Normal goods without one cost
	 * sell_price × num.
	 */
	public static float getTotailPrice() {
		float price = 0;
		LABEL:for (int i = 0; i < orderList.size(); i++) {
			if (!orderList.get(i).getGoodsInfo().getGoods_type().equals("normal")) {
				price += orderList.get(i).getWeight() * orderList.get(i).getGoodsInfo().getSell_price();
			} else {
				if( orderList.get(i).getAttrInfo()!=null)
				{
					// price of the selected attribute; nothing is added if it is not found
					for (GoodsAttrInfo goodsAttrInfo : orderList.get(i).getGoodsInfo().getAttrInfo())
					{
						if(orderList.get(i).getAttrInfo().getId().equals(goodsAttrInfo.getId()))
						{
							price += goodsAttrInfo.getPrice() * orderList.get(i).getNum();
							// Jumps to the next cart entry once the selected attribute has been
							// priced, skipping the remaining attributes.
							continue LABEL;
						}
					}
				}else {
					price += orderList.get(i).getGoodsInfo().getSell_price() * orderList.get(i).getNum();
				}

			}
		}
		return price;
	}


	/**
	 * Returns the weight of the last entry with this goods id, not a sum, and 0 when there is
	 * none.
	 */
	public static float getOrderWeightNum(GoodsInfo goodsInfo) {
		float num = 0;
		for (GoodsOrderInfo goodsOrderInfo : orderList) {
			if (goodsOrderInfo.getGoodsInfo().getId().equals(goodsInfo.getId()))
				num = goodsOrderInfo.getWeight();
		}
		return num;
	}

	/**
	 * 是否包含该商品
	 * @param goodsInfo
	 */
	public static boolean isContainOrder(GoodsInfo goodsInfo) {
		for (GoodsOrderInfo goodsOrderInfo : getOrderList()) {
			if (goodsOrderInfo.getGoodsInfo().getId().equals(goodsInfo.getId()))
				return true;
		}
		return false;
	}

	public static ArrayList<GoodsOrderInfo> getOrderList() {
		return orderList;
	}

	public static void setOrderList(ArrayList<GoodsOrderInfo> morderList) {
		orderList = morderList;
	}


	public static GoodsOrderInfo getOrderInfo(GoodsInfo goodsInfo) {

		GoodsOrderInfo goodsOrder = new GoodsOrderInfo();
		goodsOrder.setGoodsInfo(goodsInfo);
		// Looks up the cart with a probe that holds only the goods info, so a hit depends on how
		// GoodsOrderInfo defines equality. Returns null when nothing matches.
		return getOrderList().contains(goodsOrder) ? getOrderList().get(getOrderList().indexOf(goodsOrder)) : null;
	}

	public void updateOrder() {
		activity.updateOrderUI();
	}

	public static boolean isAddOrderList() {
		return isAddOrderList;
	}

	public static void setAddOrderList(boolean isAddOrderList) {
		SnackElMenEvent.isAddOrderList = isAddOrderList;
	}



}
