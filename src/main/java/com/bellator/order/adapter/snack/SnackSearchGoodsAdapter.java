/*
 * Shows search results for goods and lets the user change their order quantities in place. Counts
 * and weights are not kept here; they are read from and written to the shared SnackElMenEvent
 * order list. Each click builds a GoodsOrderInfo and merges it through addOrder or reduceOrder,
 * which then call notifyDataSetChanged so the rows re-read that list. Plain goods change by one
 * unit directly. Goods with attributes go through AddGoodsListView to add and a
 * SnackGoodsReduceAdapter dialog to reduce. Goods of any non-"normal" type show a weight that is
 * edited in a separate dialog.
 */
package com.bellator.order.adapter.snack;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.order.R;
import com.bellator.order.activity.home.el_men.addgoods.AddGoodsListView;
import com.bellator.order.activity.home.snack.SnackSearchActivity;
import com.bellator.order.data.goods.GoodsInfo;
import com.bellator.order.data.goods.GoodsOrderInfo;
import com.bellator.order.data.goods.OrderAttrInfo;
import com.bellator.order.event.snack.SnackElMenEvent;
import com.bellator.order.util.ImageLoaderUtil;
import com.bellator.order.view.dialog.SelectDialog;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.util.DhUtil;

/**
 * 搜索结果商品的adapter
 *
 */
public class SnackSearchGoodsAdapter extends BaseAdapter{
	/**
	 * Rows to display. setData swaps in a new list and refreshes the view.
	 */
	private List<GoodsInfo> data = new ArrayList<GoodsInfo>();

	SnackSearchActivity context;
	public SnackSearchGoodsAdapter(SnackSearchActivity context){
        super();
		this.context = context;
    }
	@Override
	public int getCount() {
		return getData() == null ? 0 : getData().size();
	}

	@Override
	public Object getItem(int position) {
		return getData() == null ? null : getData().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are cached in a ViewHolder on the row's tag, so recycled rows skip the
		// lookups. Visibility and listeners are set again on each bind.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_search_goods, null);
			holder = new ViewHolder();
			holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
			holder.tv_goods_price = (TextView) convertView.findViewById(R.id.tv_goods_price);
			holder.tv_goods_num = (TextView) convertView.findViewById(R.id.tv_goods_order_num);
			holder.img_add = (ImageView) convertView.findViewById(R.id.img_goods_add);
			holder.img_reduce = (ImageView) convertView.findViewById(R.id.img_goods_reduce);
			holder.ll_order_num = (LinearLayout) convertView.findViewById(R.id.ll_goods_order_num);
			holder.edt_order_num = (TextView) convertView.findViewById(R.id.tv_rgoods_order_num);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// A final copy so the weight click listener can hand this row's holder to the edit dialog.
		final ViewHolder viewHolder = holder;
		// A row named "商品不存在" shows only its name. Price, counter and weight views are hidden, and
		// this branch attaches no listeners.
		if(data.get(position).getName().equals("商品不存在")){
			holder.tv_goods_name.setText(data.get(position).getName());
			holder.tv_goods_price.setVisibility(View.INVISIBLE);
			holder.ll_order_num.setVisibility(View.INVISIBLE);
			holder.edt_order_num.setVisibility(View.INVISIBLE);
			holder.edt_order_num.setVisibility(View.INVISIBLE);
		}else{
			holder.tv_goods_name.setText(data.get(position).getName());
			holder.tv_goods_price.setVisibility(View.VISIBLE);
			holder.tv_goods_price.setText("￥"+data.get(position).getSell_price());
			
			// Any type other than "normal" shows a weight total from the order list instead of the
			// +/- counter. "normal" goods show their unit count.
			if(!data.get(position).getGoods_type().equals("normal")){
				holder.ll_order_num.setVisibility(View.INVISIBLE);
				holder.edt_order_num.setVisibility(View.VISIBLE);
				float num = SnackElMenEvent.getOrderWeightNum(data.get(position));
				holder.edt_order_num.setText(num+"");
			}else{
				holder.ll_order_num.setVisibility(View.VISIBLE);
				holder.edt_order_num.setVisibility(View.INVISIBLE);
				holder.tv_goods_num.setText(SnackElMenEvent.getOrderNum(data.get(position))+"");
			}
			//加号的处理
			holder.img_add.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only "normal" goods with neither attr1 nor attr2 are added directly, as one
					// unit with an empty mark, weight 0 and no attribute.
					if(!data.get(position).isIs_attr1() && !data.get(position).isIs_attr2() && data.get(position).getGoods_type().equals("normal")){
						GoodsOrderInfo orderGoods = new GoodsOrderInfo();
						orderGoods.setGoodsInfo(data.get(position));
						orderGoods.setNum(1);
						orderGoods.setMark("");
						orderGoods.setWeight(0);
						orderGoods.setAttrInfo(null);
						addOrder(orderGoods);
					}else{
						// All other goods open AddGoodsListView. A line is added only when its
						// callback reports a change, using the count, mark and attribute chosen
						// there.
						new AddGoodsListView(context, data.get(position),new AddGoodsListView.onDialogListener() {
							@Override
							public void onDialog(boolean isOrderChanged, OrderAttrInfo attrInfo) {
								if(isOrderChanged){//加菜
									GoodsOrderInfo orderGoods = new GoodsOrderInfo();
									orderGoods.setGoodsInfo(data.get(position));
									orderGoods.setNum(attrInfo.getNum());
									orderGoods.setWeight(0);
									orderGoods.setMark(attrInfo.getMark());
									orderGoods.setAttrInfo(attrInfo.getAttrInfo());
									addOrder(orderGoods);
								}
							}
						}).show();
					}
				}
			});
			//减号的处理
			holder.img_reduce.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Minus on plain goods removes one unit through reduceOrder. Goods of a
					// non-"normal" type match neither branch, so minus does nothing for them.
					if(!data.get(position).isIs_attr1() && !data.get(position).isIs_attr2() && data.get(position).getGoods_type().equals("normal")){
						GoodsOrderInfo orderGoods = new GoodsOrderInfo();
						orderGoods.setGoodsInfo(data.get(position));
						orderGoods.setNum(1);
						orderGoods.setMark("");
						orderGoods.setWeight(0);
						orderGoods.setAttrInfo(null);
						reduceOrder(orderGoods);
					}else if((data.get(position).isIs_attr1() || data.get(position).isIs_attr2()) && data.get(position).getGoods_type().equals("normal")){//有规格的不精准
						// For "normal" goods with attributes, any order line with the same goods
						// id, whatever its attribute, is enough to open the picker. If there is
						// none, a toast is shown and the dialog is skipped.
						boolean isFind = false;
						for(GoodsOrderInfo myInfo:SnackElMenEvent.getOrderList()){
							if(myInfo.getGoodsInfo().getId().equals(data.get(position).getId())){
								isFind = true;
								break;
							}
						}
						if(!isFind){
							Toast.makeText(context, "数量已经为零啦！", Toast.LENGTH_SHORT).show();
							return;
						}
						showOrderDialog(position);
					}
				}

				
			});
			//weight商品的编辑框
			holder.edt_order_num.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The weight view opens an edit dialog prefilled from this row's holder.
					showEditGoodsDialog(viewHolder,position);
				}
			});
		}
		
		
		return convertView;
	}
	class ViewHolder{
		TextView tv_goods_name;//商品名字
		ImageView img_pic;//图片
		TextView tv_goods_price;//商品价格
		TextView tv_goods_num;//节点选中商品数量
		ImageView img_add;
		ImageView img_reduce;
		LinearLayout ll_order_num;//围部商品点过才会显示的节点
		TextView edt_order_num;//每份商品点菜的数量
	}
	/**
	 * Returns the live list, not a copy.
	 */
	public List<GoodsInfo> getData() {
		return data;
	}
	public void setData(List<GoodsInfo> data) {
		this.data = data;
		notifyDataSetChanged();
	}
	
	/**
	 * Finds the order line with the same goods id and the same attribute. A line matches when both
	 * attributes are null, or when both are present with equal attribute ids. On a match,
	 * "is_weight" goods have their stored weight replaced, while other goods have their counts
	 * summed; for example, a stored 2 plus an added 1 gives 3. With no match, the passed object
	 * itself is appended as a new line.
	 */
	public void addOrder(GoodsOrderInfo goods){
		boolean isFind = false;
		int index = 0;
		for(GoodsOrderInfo myInfo:SnackElMenEvent.orderList){
			if(goods.getGoodsInfo().getId().equals(myInfo.getGoodsInfo().getId())){
				if(goods.getAttrInfo() == null){
					if(myInfo.getAttrInfo() == null){
						isFind = true;
						break;
					}
				}else{
					if(myInfo.getAttrInfo() != null && goods.getAttrInfo().getId().equals(myInfo.getAttrInfo().getId())){
						isFind = true;
						break;
					}
				}
			}
			// The loop breaks before this increment on a match, so index is the position of the
			// matching line.
			index++;
		}
		if(isFind){
			if(goods.getGoodsInfo().getGoods_type().equals("is_weight")){
				SnackElMenEvent.orderList.get(index).setWeight(goods.getWeight());
			}else{
				SnackElMenEvent.orderList.get(index).setNum(SnackElMenEvent.orderList.get(index).getNum() + goods.getNum());
			}
		}else{
			SnackElMenEvent.orderList.add(goods);
		}
		notifyDataSetChanged();
	}
	/**
	 * Uses the same line matching as addOrder, but subtracts the count. A line whose count drops
	 * to 0 or below is removed; for example, 1 minus 1 gives 0 and removes the line. "is_weight"
	 * lines get their weight overwritten instead. If no line matches, a toast is shown.
	 */
	public void reduceOrder(GoodsOrderInfo goods){
		boolean isFind = false;
		int index = 0;
		for(GoodsOrderInfo myInfo:SnackElMenEvent.orderList){
			if(goods.getGoodsInfo().getId().equals(myInfo.getGoodsInfo().getId())){
				if(goods.getAttrInfo() == null){
					if(myInfo.getAttrInfo() == null){
						isFind = true;
						break;
					}
				}else{
					if(myInfo.getAttrInfo() != null && goods.getAttrInfo().getId().equals(myInfo.getAttrInfo().getId())){
						isFind = true;
						break;
					}
				}
			}
			index++;
		}
		if(isFind){
			if(goods.getGoodsInfo().getGoods_type().equals("is_weight")){
				SnackElMenEvent.orderList.get(index).setWeight(goods.getWeight());
			}else{
				SnackElMenEvent.orderList.get(index).setNum(SnackElMenEvent.orderList.get(index).getNum() - goods.getNum());
				if(SnackElMenEvent.orderList.get(index).getNum()<=0){
					// The removal happens after the loop has ended, so the list is no longer being
					// iterated.
					SnackElMenEvent.orderList.remove(index);
				}
			}
		}else{
			Toast.makeText(context, "数量已经为零啦！", Toast.LENGTH_SHORT).show();
		}
		notifyDataSetChanged();
	}
	/**
	 * Builds a one-unit line with a null attribute and passes it to reduceOrder, so only an order
	 * line without an attribute can match.
	 */
	public void reduceOrder(GoodsInfo goodsInfo,OrderAttrInfo orderAttrInfo){
		GoodsOrderInfo orderGoods = new GoodsOrderInfo();
		orderGoods.setGoodsInfo(goodsInfo);
		orderGoods.setNum(1);
		orderGoods.setMark("");
		orderGoods.setWeight(0);
		orderGoods.setAttrInfo(null);
		reduceOrder(orderGoods);
	}
	//点击减号显示订单内容
	private void showOrderDialog(int position) {
		final SelectDialog dialog = new SelectDialog(context);
		final SnackGoodsReduceAdapter adapter = new SnackGoodsReduceAdapter(context,data.get(position));
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_reduce_goods, null);
		ListView lv = (ListView) v.findViewById(R.id.lv_order_goods);
		TextView tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
		TextView tv_sure = (TextView) v.findViewById(R.id.tv_sure);
		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adapter.sureReduceGoods();
				dialog.dismiss();
				notifyDataSetChanged();
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		lv.setAdapter(adapter);
		dialog.setContentView(v);
		dialog.show();
	}
	
	/** weight商品增加dialog */
	private void showEditGoodsDialog(final ViewHolder holder, final int position){
		final SelectDialog dialog = new SelectDialog(context);
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_add_retailgoods, null);
		final EditText edt = (EditText) v.findViewById(R.id.tv_rgoods_order_num);
		edt.setText(holder.edt_order_num.getText().toString());
		ImageView img_pic = (ImageView) v.findViewById(R.id.img_goods_pic);
		TextView tv_name = (TextView) v.findViewById(R.id.tv_goods_name);
		TextView tv_price = (TextView) v.findViewById(R.id.tv_goods_price);
		tv_name.setText(data.get(position).getName());
		tv_price.setText("￥"+data.get(position).getSell_price());
		ImageLoaderUtil.disPlayRounded(data.get(position).getUrl(),img_pic,
				R.drawable.dx2_pic_cp,DhUtil.dip2px(context, 4),null);
		TextView tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
		TextView tv_sure = (TextView) v.findViewById(R.id.tv_sure);
		tv_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String edtString = edt.getText().toString().trim();
				// Empty text, or text that Float.parseFloat rejects, shows a toast and leaves the
				// dialog open.
				if(!TextUtils.isEmpty(edtString)){
					float f;
					try {
						f = Float.parseFloat(edtString);
					} catch (NumberFormatException e) {
						Toast.makeText(context, "请输入3位小数以内的数目", Toast.LENGTH_SHORT).show();
						return;
					}
					GoodsOrderInfo orderGoods = new GoodsOrderInfo();
					orderGoods.setGoodsInfo(data.get(position));
					orderGoods.setNum(1);
					orderGoods.setWeight(0);
					orderGoods.setMark("");
					// The weight ends up as the parsed value, so "1.5" becomes weight 1.5. In
					// addOrder, a matching "is_weight" line takes this weight in place of its old
					// one. With no match, the line is added with count 1.
					orderGoods.setWeight(f);
					orderGoods.setAttrInfo(null);
					addOrder(orderGoods);
					dialog.dismiss();
				}else{
					Toast.makeText(context, "请输入3位小数以内的数目", Toast.LENGTH_SHORT).show();
				}
			}
				
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(v);
		dialog.show();
	}
}
