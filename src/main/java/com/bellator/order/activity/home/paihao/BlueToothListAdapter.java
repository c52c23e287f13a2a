/*
 * Backs a list of Bluetooth devices, one row per BlueToothData showing the device name, a mark
 * when bonded and a label for connection state 0, 2 or 3. The adapter holds its own shallow copy
 * of the list passed to setBlue_list, and getConnectedDevice finds the first entry in state 3.
 */
package com.bellator.order.activity.home.paihao;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.order.R;

import java.util.ArrayList;
import java.util.List;

public class BlueToothListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<BlueToothData> blue_list;
	
	public List<BlueToothData> getBlue_list() {
		return blue_list;
	}

	public void setBlue_list(ArrayList<BlueToothData> blue_list) {
		if (blue_list!=null) {
			// Shallow copy, so later adds or removes on the caller's list show only after
			// setBlue_list is called again; a null argument keeps the current list.
			this.blue_list = (ArrayList<BlueToothData>) blue_list.clone();
		}
	}

	public BlueToothListAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return blue_list == null ? 0 : blue_list.size();
	}

	@Override
	public Object getItem(int position) {
		return blue_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BlueToothData data = blue_list.get(position);
		BluetoothDevice device = data.getDevice();
		ViewHolder holder;
		if(convertView != null){
			// A recycled row already carries its ViewHolder, so the two TextViews are not looked
			// up again.
			holder = (ViewHolder)convertView.getTag();					
		}else{
			convertView = View.inflate(context, R.layout.bluetooth_item, null);
			holder = new ViewHolder();
			holder.blueName=(TextView)convertView.findViewById(R.id.tv_blue_name);
			holder.blueState=(TextView)convertView.findViewById(R.id.tv_blue_state);
			convertView.setTag(holder);
		}
		holder.blueName.setText(device.getName()+(device.getBondState()==BluetoothDevice.BOND_BONDED?"(已配)":""));
		// 连接状态：3已连接，2连接中，0未连接
		if (data.getConnect_state()== 3) {
			holder.blueState.setText("已连接");
		}else if (data.getConnect_state()== 2) {
			holder.blueState.setText("连接中");
		}else if (data.getConnect_state()== 0) {
			holder.blueState.setText("未连接");
		}
		return convertView;
	}

	class ViewHolder {
		TextView blueName;
		TextView blueState;
	}

	public void clearData() {
		if (blue_list!=null) {
			blue_list.clear();
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 得到 已连接的 设备信息
	 */
	public BlueToothData getConnectedDevice(){
		// Expects setBlue_list to have been called first; returns the first entry in state 3, or
		// null when none is.
		for (BlueToothData data : blue_list) {
			if (data.getConnect_state()== 3) {
				return data;
			}
		}
		return null;
	}
}
