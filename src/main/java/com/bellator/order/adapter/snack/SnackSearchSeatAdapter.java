/*
 * Shows seat search results. Each row displays the room type followed by the seat name. Tapping a
 * real seat returns its SeatInfo to the caller of SnackSearchActivity under the extra "seatInfo"
 * with result code 2, then closes that activity. A row named "座位不存在" ignores taps.
 */
package com.bellator.order.adapter.snack;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.activity.home.snack.SnackSearchActivity;
import com.bellator.order.data.seat.SeatInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索桌位adapter
 *
 */
public class SnackSearchSeatAdapter extends BaseAdapter{
	/**
	 * Replaced by setData; getCount reports 0 when setData was given null.
	 */
	private List<SeatInfo> data = new ArrayList<SeatInfo>();

	SnackSearchActivity context;
	public SnackSearchSeatAdapter(SnackSearchActivity context){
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
		// Views are inflated once per row and cached in a ViewHolder on the tag for reuse.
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
		// String.valueOf renders the room type as text, and the seat name follows with no
		// separator. For example, type "A" and name "12" give "A12".
		holder.tv_seat.setText(String.valueOf(data.get(position).getC_room_type())+data.get(position).getSeatName());
		holder.fl_seat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!data.get(position).getSeatName().equals("座位不存在")){
					// The activity's own launch intent carries the result. The cast needs SeatInfo
					// to implement Serializable, or it throws ClassCastException at the tap.
					Intent intent = context.getIntent();
					intent.putExtra("seatInfo", (Serializable) data.get(position));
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
	/**
	 * Swaps in the new list and redraws the rows at once.
	 */
	public void setData(List<SeatInfo> data) {
		this.data = data;
		notifyDataSetChanged();
	}
}
