/*
 * Backs the category column of the quick-order screen. Each row shows a category name, a badge
 * with the number of items ordered in that category (read from SnackElMenEvent), and a blue or
 * gray background that follows the row's selected flag. Tapping a row first flags the activity as
 * selecting by category. It then scrolls the activity's goods list to that category's first goods
 * position, and 70 ms later asks the activity to refresh its category UI for the tapped position.
 */
package com.bellator.order.adapter.snack;

import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.activity.home.snack.SnackElMenActivity;
import com.bellator.order.data.goods.GoodsTypeInfo;
import com.bellator.order.event.snack.SnackElMenEvent;
import com.bellator.order.view.text.CircleText;

import java.util.ArrayList;

/**
 * 快速点餐商品的分类显示Adapter
 *
 */
public class SnackGoodsTypeAdapter extends BaseAdapter{
	/**
	 * Replaced by setData as a whole, not copied; getCount reports 0 when setData was given null.
	 */
	private ArrayList<GoodsTypeInfo> data = new ArrayList<GoodsTypeInfo>();
	/**
	 * Starts at 0 and is only kept for callers through getOldPosition and setOldPosition.
	 */
	private int oldPosition = 0; //刚刚选择的条目编号

	private String tag = "GoodsTypeAdapter";
	SnackElMenActivity activity;
	public SnackGoodsTypeAdapter(SnackElMenActivity activity){
        super();
		this.activity = activity;
    }
	@Override
	public int getCount() {
		return data == null? 0:data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated once, and its child views are cached in a ViewHolder stored on the
		// tag. Recycled rows reuse that holder, so badge, colors, text and listener must all be
		// set again on every bind below.
		if(convertView == null){
			convertView = LayoutInflater.from(activity).inflate(R.layout.snack_adapter_goods_type, null);
			holder = new ViewHolder();		
			holder.tv_goods_num = (CircleText) convertView.findViewById(R.id.tv_goods_num);	
			holder.tv_goods_type = (TextView) convertView.findViewById(R.id.tv_goods_type);
			holder.tv_goods_num.setBackgroundColor(activity.getResources().getColor(R.color.no5_green));
			holder.fl = (FrameLayout) convertView.findViewById(R.id.fl_goods_type);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The count is looked up with both category ids of the row. A count of 0 removes the badge
		// with GONE; any other value shows it.
		int count = SnackElMenEvent.getTypeNum(data.get(position).getCategoryId(), data.get(position).getCategory_id());
		if(count == 0){
			holder.tv_goods_num.setVisibility(View.GONE);
		}else{
			holder.tv_goods_num.setVisibility(View.VISIBLE);
		}
		//精确查询品类的那项的编号为0；这时修改数量条目不显示，但是子项仍然需要显示；
		if(data.get(position).getCategoryId() == 0){
			holder.tv_goods_num.setVisibility(View.INVISIBLE);
		}else{ //其他项
			holder.tv_goods_num.setNotifiText(count);
		}
		// The selected flag comes from the data item, not from oldPosition, so whoever changes the
		// selection must update the items and refresh the list.
		if(data.get(position).isSelected()){
			holder.tv_goods_type.setTextColor(Color.parseColor("#FFFFFF"));
			holder.fl.setBackgroundResource(R.drawable.draw1_blue);
		}else{
			holder.tv_goods_type.setTextColor(Color.parseColor("#0f0e0e"));
			holder.fl.setBackgroundResource(R.drawable.draw1_gray);
		}
		holder.tv_goods_type.setText(data.get(position).getCategoryName());
		holder.fl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The selecting flag is set before the scroll. lv_goods is then positioned at the
				// first-goods index stored on the category in activity.typeAdapter's data.
				activity.setSelectGoodsType(true);
				activity.lv_goods.setSelection(activity.typeAdapter.getData().get(position).getFirstGoodsPosition());
				// The Handler is created inside the click callback, on the UI thread, so
				// setGoodsTypeUI runs on that thread 70 ms after the scroll request was issued.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						activity.setGoodsTypeUI(position);
					}
				}, 70);
			}
		});
		return convertView;
	}
	public ArrayList<GoodsTypeInfo> getData() {
		return data;
	}
	public void setData(ArrayList<GoodsTypeInfo> data) {
		this.data = data;
	}
	public int getOldPosition() {
		return oldPosition;
	}
	public void setOldPosition(int oldPosition) {
		this.oldPosition = oldPosition;
	}
	class ViewHolder{
		CircleText tv_goods_num;
		TextView tv_goods_type;
		FrameLayout fl;
	}
}
