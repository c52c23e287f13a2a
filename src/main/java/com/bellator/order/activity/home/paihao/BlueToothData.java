package com.bellator.order.activity.home.paihao;

import android.bluetooth.BluetoothDevice;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class BlueToothData {
	public BluetoothDevice getDevice() {
		return device;
	}
	public void setDevice(BluetoothDevice device) {
		this.device = device;
	}
	public int getConnect_state() {
		return connect_state;
	}
	public void setConnect_state(int connect_state) {
		this.connect_state = connect_state;
	}
	/**
	 * 蓝牙设备
	 */
	private BluetoothDevice device;
	/**
	 * 蓝牙连接状态，0，未连接，2，连接中，3已连接
	 */
	private int		connect_state;

	@Override
	public int hashCode() {
		// HashCodeBuilder rejects an even initial value, so an even name hash is bumped to odd,
		// for example 10 becomes 11. Device must be non-null; a missing name hashes as 0.
		int nameHash = device.getName() == null ? 0 : device.getName().hashCode();
		return new HashCodeBuilder(nameHash%2==0? nameHash+1:nameHash,
				31).toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		if (obj.getClass() != getClass() ) {
			return false;
		}
		BlueToothData rhs = (BlueToothData) obj;
		// Equality uses only the device name, so devices with the same name are equal.
		return new EqualsBuilder()
		.append(this.device.getName(), rhs.getDevice().getName())
		.isEquals();
	}

	
}
