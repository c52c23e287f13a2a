/*
 * Builds the rows of the snack ordering list from the static order list held by SnackElMenEvent,
 * showing each item's name, unit price, quantity or weight, attributes and remarks. One row at a
 * time can be expanded (tracked by currentPostion) to edit its count, weight, custom note and
 * remark tags. The click handlers and dialogs write straight into that shared list and then call
 * the activity's updateOrderUI. showEditGoodsDialog is the weight editor for rows whose goods type
 * is not "normal".
 */
package com.bellator.order.adapter.snack;

import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.order.R;
import com.bellator.order.activity.home.snack.SnackElMenActivity;
import com.bellator.order.adapter.el_men.GoodsRemarkAdapter;
import com.bellator.order.data.goods.CMerchantUnitBean;
import com.bellator.order.data.goods.GoodsInfo;
import com.bellator.order.data.goods.GoodsOrderInfo;
import com.bellator.order.data.goods.GoodsRemarkInfo;
import com.bellator.order.data.goods.OrderAttrInfo;
import com.bellator.order.event.snack.SnackElMenEvent;
import com.bellator.order.util.ImageLoaderUtil;
import com.bellator.order.view.CustomGridView;
import com.bellator.order.view.dialog.SelectDialog;

import net.duohuo.dhroid.util.DhUtil;

/**
 * 简餐点餐列表之商品点餐适配器
 * 
 */
public class SnackGOrderAdapter extends BaseAdapter {
	
	/**
	 * Holds one row's views; getView creates a fresh holder for every row it inflates and does not
	 * reuse it.
	 */
	class ViewHolder{
		TextView tv_goods_name,tv_goods_price,tv_goods_num1,tv_goods_num2;
		ImageView img_add,img_reduce;
		TextView edt_order_num;
		EditText edt_mark;
		LinearLayout ll_order_num,ll_order_moreinfo;
		FrameLayout fl_order_num;
		ImageView img_moreinfo;
		TextView tv_attr;
		CustomGridView gv_remark;
		TextView remark;
	}
	
	SnackElMenActivity context;
	
	/**
	 * Shared across all rows, so getView clears it first and rebuilds it for the row it is
	 * drawing.
	 */
	private StringBuffer remarks = new StringBuffer(); //拼接显示的备注文字
	
	/**
	 * Index of the expanded row, or -1 when every row is collapsed.
	 */
	public int currentPostion = -1;
	
	
	public SnackGOrderAdapter(SnackElMenActivity context){
		this.context=context;
	}

	@Override
	public int getCount() {
		// Row count follows the static order list, so changes to that list show up after the next
		// data-set change.
		return SnackElMenEvent.getOrderList().size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the order entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Empties the shared remark buffer so the previous row's text does not leak into this one.
		if(remarks.length() > 0)
			remarks.delete(0, remarks.length());
		// convertView is ignored, so each call inflates a new row and looks up all its views
		// again.
		View view = LayoutInflater.from(context).inflate(R.layout.adapter_goods_order, null);
		final ViewHolder holder = new ViewHolder();
		holder.tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
		holder.tv_goods_price = (TextView) view.findViewById(R.id.tv_goods_price);
		holder.tv_goods_num1 = (TextView) view.findViewById(R.id.tv_goods_order_num);
		holder.tv_goods_num2 = (TextView) view.findViewById(R.id.tv_order_num);
		holder.img_add = (ImageView) view.findViewById(R.id.img_goods_add);
		holder.img_reduce = (ImageView) view.findViewById(R.id.img_goods_reduce);
		holder.ll_order_num = (LinearLayout) view.findViewById(R.id.ll_order_num);
		holder.edt_order_num = (TextView) view.findViewById(R.id.tv_rgoods_order_num);
		holder.edt_mark = (EditText) view.findViewById(R.id.edt_mark);
		holder.ll_order_moreinfo = (LinearLayout) view.findViewById(R.id.ll_order_moreinfo);
		holder.fl_order_num = (FrameLayout) view.findViewById(R.id.fl_order_num);
		holder.img_moreinfo = (ImageView) view.findViewById(R.id.img_moreinfo);
		// The selected state on this icon means "collapsed"; the click handler below reads it to
		// decide whether to expand or collapse.
		holder.img_moreinfo.setSelected(true);
		holder.tv_attr = (TextView) view.findViewById(R.id.tv_attr);
		holder.gv_remark = (CustomGridView) view.findViewById(R.id.gv_remark);
		holder.remark = (TextView)view.findViewById(R.id.tv_goods_remark);		
		CMerchantUnitBean mCMerchantUnitBean = null;
		float num_int = 0f;
		mCMerchantUnitBean = SnackElMenEvent.getOrderList().get(position).getGoodsInfo().getmCMerchantUnitBean();
		// Shows the price per unit, for example a sell price of 12.0 with unit name 份 gives
		// "￥12.0/份".
		holder.tv_goods_price.setText("￥"+SnackElMenEvent.getOrderList().get(position).getGoodsInfo().getSell_price()+"/"+mCMerchantUnitBean.getName());
		// Goods of type "normal" are counted in whole pieces; every other type uses a float
		// weight.
		if(SnackElMenEvent.getOrderList().get(position).getGoodsInfo().getGoods_type().equals("normal"))
		{
			num_int = SnackElMenEvent.getOrderList().get(position).getNum();
			holder.tv_goods_num2.setText("*"+(int)num_int);
			holder.tv_goods_name.setText(SnackElMenEvent.getOrderList().get(position).getGoodsInfo().getName());
		}else{
			// For weighed goods, a weight of 1.5 shows "1.5" in the editable field and "*1.5" in
			// the summary, while the int cast on the next branch's exit gives "1" in
			// tv_goods_num1.
			num_int = SnackElMenEvent.getOrderList().get(position).getWeight();
			holder.edt_order_num.setText(num_int+"");
			holder.tv_goods_num2.setText("*"+num_int);
			String name = "重 "+SnackElMenEvent.getOrderList().get(position).getGoodsInfo().getName();
			// Only the first character (the prefixed 重) is coloured: red when no weight is set yet
			// (zero or below), green once it is positive.
			if(num_int <= 0){
				SpannableStringBuilder spanName=new SpannableStringBuilder(name);	
				ForegroundColorSpan key_name=new ForegroundColorSpan(Color.RED);	
		        spanName.setSpan(key_name, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.tv_goods_name.setText(spanName);
			
			}
			else{
					SpannableStringBuilder spanName=new SpannableStringBuilder(name);	
					ForegroundColorSpan key_name=new ForegroundColorSpan(Color.GREEN);	
					spanName.setSpan(key_name, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.tv_goods_name.setText(spanName);
			}
				
		}
		// Casts down to an int, so any fractional weight is dropped in this field.
		int num=(int)num_int;
		holder.tv_goods_num1.setText(num+"");
		// Only the expanded row gets the edit controls, note watcher and remark grid; the others
		// show just the "*n" summary.
		if (position == currentPostion) {
			holder.fl_order_num.setVisibility(View.VISIBLE);
			holder.tv_goods_num2.setVisibility(View.GONE);
			holder.ll_order_moreinfo.setVisibility(View.VISIBLE);
			
			// The watcher is attached before the saved note is filled in further down, so that
			// setText also passes through it and stores the trimmed text back into the order.
			holder.edt_mark.addTextChangedListener(new TextWatcher() {
				
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					
				}
				
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				public void afterTextChanged(Editable s) {
					String edtString=s.toString().trim(); 
					SnackElMenEvent.getOrderList().get(position).setMark(edtString);
				}
			});
			
			GoodsRemarkAdapter.OnRemarkItemClickListener listener = new GoodsRemarkAdapter.OnRemarkItemClickListener(){

				@Override
				public void onRemarkItemClick(GoodsRemarkInfo info, int position, boolean isSelect) {
					if(isSelect){
						SnackElMenEvent.getOrderList().get(position).getOrderRemarkList().add(info);
					}else{
						SnackElMenEvent.getOrderList().get(position).getOrderRemarkList().remove(info);
					}
					
					context.updateOrderUI();
				}};
				
			// Lists the goods' remark options, with the order's current remark list passed in
			// alongside them.
			holder.gv_remark.setAdapter(new GoodsRemarkAdapter(context,SnackElMenEvent.getOrderList().get(position).getGoodsInfo().getRemarkInfo(), 
					SnackElMenEvent.getOrderList().get(position).getOrderRemarkList(), listener, position));
			
			// Normal goods show the plus and minus controls; weighed goods show the tappable
			// weight field that opens the dialog.
			if(SnackElMenEvent.getOrderList().get(position).getGoodsInfo().getGoods_type().equals("normal")){
				holder.ll_order_num.setVisibility(View.VISIBLE);
				holder.edt_order_num.setVisibility(View.GONE);
			}else{
				holder.ll_order_num.setVisibility(View.GONE);
				holder.edt_order_num.setVisibility(View.VISIBLE);
			}
				
			holder.img_moreinfo.setSelected(false);
			
		} else {
			holder.img_moreinfo.setSelected(true);
			holder.fl_order_num.setVisibility(View.GONE);
			holder.tv_goods_num2.setVisibility(View.VISIBLE);
			holder.ll_order_moreinfo.setVisibility(View.GONE);
		}
		
		if (SnackElMenEvent.getOrderList().get(position).getAttrInfo() != null) {
			// Replaces slashes in the attribute name, so "大/辣" is shown as "(大、辣)".
			holder.tv_attr.setText("(" + SnackElMenEvent.getOrderList().get(position).getAttrInfo().getAttr_name().replaceAll("/", "、") + ")");
		} else {
			holder.tv_attr.setVisibility(View.GONE);
			holder.tv_attr.setText("");
		}
		
		// The custom note goes first in the remark summary and is also loaded into the note
		// editor.
		if (!TextUtils.isEmpty(SnackElMenEvent.getOrderList().get(position).getMark())) {
			remarks.append(SnackElMenEvent.getOrderList().get(position).getMark());
			remarks.append(",");
			holder.edt_mark.setText(SnackElMenEvent.getOrderList().get(position).getMark());
		} else {
			holder.edt_mark.setHint("自定义备注");
		}

		// Appends each chosen remark tag, each followed by a comma.
		for (GoodsRemarkInfo mGoodsRemarkInfo: SnackElMenEvent.getOrderList().get(position).getOrderRemarkList()) {
			remarks.append(mGoodsRemarkInfo.getName());
			remarks.append(",");
		}
		// Removes the trailing comma, so a note of 少冰 with the tag 加糖 becomes "少冰,加糖"; when there
		// is nothing to show, the summary is hidden.
		if(remarks.length() > 0){
			remarks.delete(remarks.length()-1, remarks.length());
			holder.remark.setVisibility(View.VISIBLE);
		}else{
			holder.remark.setVisibility(View.GONE);
		}
		holder.remark.setText(remarks.toString());
		
		holder.img_moreinfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A selected icon means the row is collapsed, so a tap expands this row and
				// collapses any other; a tap on an unselected icon collapses everything.
				if(holder.img_moreinfo.isSelected()){
					currentPostion = position;
				}else{
					currentPostion = -1;
				}
				notifyDataSetChanged();
			}
		});
		
		holder.img_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Changes the shared order entry directly and leaves the refresh to the activity.
				SnackElMenEvent.getOrderList().get(position).setNum(SnackElMenEvent.getOrderList().get(position).getNum() + 1);
				context.updateOrderUI();
			}
		});
		
		holder.img_reduce.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SnackElMenEvent.getOrderList().get(position).setNum(SnackElMenEvent.getOrderList().get(position).getNum() - 1);
				// When the count drops to zero or below, the entry is removed from the list, which
				// moves every later row up by one index.
				if(SnackElMenEvent.getOrderList().get(position).getNum()<=0)
				{
					SnackElMenEvent.getOrderList().remove(position);
				}
				context.updateOrderUI();
			}
		});
		
		holder.edt_order_num.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showEditGoodsDialog(holder,position);
			}
		});
		
		return view;
	}
	
	/**
	 * Looks for an existing entry equal to a probe that holds only the goods info, as judged by
	 * GoodsOrderInfo.equals. If one is found and the attribute count is 0, that entry is removed.
	 * This method never adds a new entry, and it refreshes the activity in every case.
	 */
	public void setOrder(GoodsInfo info, OrderAttrInfo attrInfo){
		GoodsOrderInfo orderInfo = new GoodsOrderInfo();
		orderInfo.setGoodsInfo(info);
		if(SnackElMenEvent.orderList.contains(orderInfo)){
			orderInfo = SnackElMenEvent.orderList.get(SnackElMenEvent.orderList.indexOf(orderInfo));
			if(attrInfo.getNum() == 0){
				SnackElMenEvent.orderList.remove(SnackElMenEvent.orderList.indexOf(orderInfo));
			}
		}
		
		context.updateOrderUI();
	}
	
	/**
	 * Lets callers outside the adapter trigger notifyDataSetChanged.
	 */
	public void notifyData(){
		notifyDataSetChanged();
	}

	
	
	/**
	 * Opens a dialog that edits the weight of the row at position, starting from the value
	 * currently shown in the row.
	 */
	private void showEditGoodsDialog(final ViewHolder holder,final int position){
		final SelectDialog dialog = new SelectDialog(context);
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_add_retailgoods, null);
		final EditText edt = (EditText)v.findViewById(R.id.tv_rgoods_order_num);
		edt.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{	
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{	
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				// Caps input at three decimals by dropping the last character. For "1.2345", size
				// is 6 and dotIndex is 2, so 6 - 2 = 4 > 3 and the text becomes "1.234". The
				// deletion fires this watcher again, which stops once three digits or fewer
				// remain.
				String content = s.toString();
				int size = content.trim().length();
				
				if(content.contains("."))
				{
					int dotIndex = content.trim().indexOf(".") + 1;
					if (size - dotIndex > 3)
	                {
						s.delete(size - 1, size);  
	                }	
						
				}
			}
		});
		// Set after the watcher is attached, so the prefilled text is also trimmed to three
		// decimals.
		edt.setText(holder.edt_order_num.getText().toString());
		ImageView img_pic = (ImageView)v.findViewById(R.id.img_goods_pic);
		TextView tv_name = (TextView)v.findViewById(R.id.tv_goods_name);
		TextView tv_price = (TextView)v.findViewById(R.id.tv_goods_price);
		tv_name.setText(SnackElMenEvent.getOrderList().get(position).getGoodsInfo().getName());
		tv_price.setText("￥"+SnackElMenEvent.getOrderList().get(position).getGoodsInfo().getSell_price());
		ImageLoaderUtil.disPlayRounded(SnackElMenEvent.getOrderList().get(position).getGoodsInfo().getUrl(), img_pic, R.drawable.dx2_pic_cp, DhUtil.dip2px(context, 4), null);
		TextView tv_cancel = (TextView)v.findViewById(R.id.tv_cancel);
		TextView tv_sure = (TextView)v.findViewById(R.id.tv_sure);
		tv_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only a non-empty value that parses as a float is saved; otherwise a toast is
				// shown and the dialog stays open.
				String edtString=edt.getText().toString().trim(); 
				if(!TextUtils.isEmpty(edtString)){
					float f;
					try{
						f=Float.parseFloat(edtString);
					}catch(NumberFormatException e){
						Toast.makeText(context, "请输入3位小数以内数目", Toast.LENGTH_SHORT).show();
						return;
					}
					// Stores the parsed weight, but the row shows the raw text that was entered.
					SnackElMenEvent.getOrderList().get(position).setWeight(f);
					holder.edt_order_num.setText(edtString);
					dialog.dismiss();
					context.updateOrderUI();
				}else{
					Toast.makeText(context, "请输入3位小数以内数目", Toast.LENGTH_SHORT).show();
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
