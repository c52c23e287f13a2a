/*
 * Backs a ListView of voucher campaign rows held in one list, which callers replace or extend
 * through setmListItems and addData. getView inflates or reuses a row, fills the title, time range
 * and count from the item's action and voucher parts, and wires the row image to open a dialog
 * fragment for that item. None of the list mutators call notifyDataSetChanged, so callers must
 * refresh the view after changing the data.
 */
package com.bellator.order.adapter.market;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.activity.home.market.MarketDialogFragment;
import com.bellator.order.data.market.MarketListBean;
import com.bellator.order.util.CollectionUtils;
import com.bellator.order.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class MarketVouncherAdapter extends BaseAdapter{

	private LayoutInflater mLayoutInflater;
	private List<MarketListBean.DataBean.ItemBean> mListItems;

	/**
	 * Returns the adapter's own list reference, so edits made through it are what the next redraw
	 * shows.
	 */
	public List<MarketListBean.DataBean.ItemBean> getmListItems() {
		return mListItems;
	}

	private FragmentActivity activity;

	public MarketVouncherAdapter(FragmentActivity context) {
		this.activity = context;
		this.mLayoutInflater = LayoutInflater.from(context);
	}
	public void setmListItems(List<MarketListBean.DataBean.ItemBean> mListItems) {
		this.mListItems = mListItems;
	}
	/**
	 * With isSetList true the list is replaced outright by items; otherwise items are appended to
	 * the current list, which is created on demand, and batches that CollectionUtils.isEmpty
	 * reports empty are skipped.
	 */
	public void addData(List<MarketListBean.DataBean.ItemBean> items, boolean isSetList){
		if(isSetList){
			mListItems = items;
		}else{
			if(mListItems == null ){
				mListItems = new ArrayList<>();
			}
			if(!CollectionUtils.isEmpty(items)){
				mListItems.addAll(items);
			}
		}
	}

	public void clearListItems(){
		if(mListItems != null){
			mListItems.clear();
		}
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the ListView can be drawn before any data arrives.
		return mListItems == null? 0: mListItems.size();
	}

	
	@Override
	public Object getItem(int position) {
		return mListItems.get(position);
	}

	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated once and its views are cached in a ViewHolder tag; recycled rows
		// reuse that holder instead of looking the views up again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.adapter_market_item,null);

			holder.img_market = (ImageView) convertView.findViewById(R.id.img_market);
			holder.tv_market_title = (TextView) convertView.findViewById(R.id.tv_market_title);
			holder.tv_market_time = (TextView) convertView.findViewById(R.id.tv_market_time);
			holder.tv_market_huo = (TextView) convertView.findViewById(R.id.tv_market_huo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MarketListBean.DataBean.ItemBean bean =mListItems.get(position);
		MarketListBean.DataBean.ItemBean.CVoucherBean mCVoucherBean = bean.getCVoucher();
		MarketListBean.DataBean.ItemBean.CActionBean mCActionBean = bean.getCAction();

		holder.tv_market_title.setText(mCActionBean.getAction_name());
		holder.tv_market_time.setText("活动时间:" + mCVoucherBean.getStart_time() + "-" + mCVoucherBean.getEnd_time());
		holder.tv_market_huo.setText(""+ mCVoucherBean.getCount());

		// The listener is set again on every bind so that a recycled row opens the dialog for its
		// current item, not the one it first showed; isFastDoubleClick filters out repeated taps.
		holder.img_market.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!CommonUtils.isFastDoubleClick()){
					MarketDialogFragment mMarketDialogFragment = MarketDialogFragment.getInstance();
					mMarketDialogFragment.setItemBean(bean);
					mMarketDialogFragment.show(activity);
				}
			}
		});

		return convertView;
	}
	
	class ViewHolder {
		ImageView img_market;
		TextView tv_market_title, tv_market_time,tv_market_huo;
	}
}
