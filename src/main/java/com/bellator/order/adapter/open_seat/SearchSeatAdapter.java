/*
 * Seat search results, each row showing the room type and seat name. Clicking a real seat returns
 * it to the calling screen with result code 2 under the "seatInfo" extra and closes this activity.
 * The "座位不存在" placeholder row ignores clicks. clearData empties the list in place and redraws.
 */
package com.bellator.order.adapter.open_seat;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.activity.home.search.SearchActivity;
import com.bellator.order.data.seat.SeatInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索桌位adapter
 *
 */
public class SearchSeatAdapter extends BaseAdapter{
	/**
	 * Starts empty so the count is zero before results arrive.
	 */
	private List<SeatInfo> data = new ArrayList<SeatInfo>();

	SearchActivity context;
	public SearchSeatAdapter(SearchActivity context){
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
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_search, null);
			holder = new ViewHolder();
			holder.tv_seat = (TextView) convertView.findViewById(R.id.tv_search_name);
			holder.img_seat_more = (ImageView) convertView.findViewById(R.id.img_search_more);
			holder.fl_seat = (FrameLayout) convertView.findViewById(R.id.fl_search);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Room type and seat name are joined with no separator, so "A" and "12" show "A12".
		holder.tv_seat.setText(String.valueOf(data.get(position).getC_room_type())+data.get(position).getSeatName());
		holder.fl_seat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//"座位不存在"的占位行不响应点击
				if(!"座位不存在".equals(data.get(position).getSeatName())){
					//把选中的座位以结果码2带回开台页面
					Intent intent = context.getIntent();
					// The cast needs SeatInfo to be Serializable; otherwise it throws
					// ClassCastException.
					intent.putExtra("seatInfo", (Serializable) data.get(position));
					// Reuses the intent that started this activity as the result carrier.
					context.setResult(2, intent);
					context.finish();
				}
			}
		});
		return convertView;
	}
	class ViewHolder{
		TextView tv_seat;
		ImageView img_seat_more;
		FrameLayout fl_seat;
	}
	public List<SeatInfo> getData() {
		return data;
	}
	public void setData(List<SeatInfo> data) {
		// Stores the given list itself and redraws.
		this.data = data;
		notifyDataSetChanged();
	}
	/**
	 * 清空搜索结果
	 */
	public void clearData() {
		if (data != null) {
			// Clears the same list object passed to setData, so the caller's reference is emptied
			// too.
			data.clear();
		}
		notifyDataSetChanged();
	}
}
