/*
 * Maps each bound band's address to its item; getBindedDevices fills the map from ble_device.
 */
package com.evvivo.ibraceletplus.rscare;

import java.util.HashMap;

/** The bound bands by address. */
public class BleDeviceInfos {

	private HashMap<String, BleDeviceItem> allItems = new HashMap<String, BleDeviceItem>();

	public HashMap<String, BleDeviceItem> getAllItems() {
		return allItems;
	}
}
