/*
 * Pairs a band's address and name, fixed at construction with no setters; getBleDeviceInfo returns
 * one with both null when no band is bound.
 */
package com.evvivo.ibraceletplus.rscare;

/** A band: its Bluetooth address and advertised name. */
public class BleDeviceItem {

	private String bleDeviceAddress;
	private String bleDeviceName;

	public BleDeviceItem(String bleDeviceAddress, String bleDeviceName) {
		this.bleDeviceAddress = bleDeviceAddress;
		this.bleDeviceName = bleDeviceName;
	}

	public String getBleDeviceAddress() {
		return bleDeviceAddress;
	}

	public String getBleDeviceName() {
		return bleDeviceName;
	}
}
