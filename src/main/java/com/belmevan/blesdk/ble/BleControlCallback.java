/*
 * Callbacks keyed by a device address string: connect and disconnect events, reported byte data,
 * and success flags for service display and descriptor writes.
 */
package com.belmevan.blesdk.ble;

/**
 *  bluetooth control callback
 */
public interface BleControlCallback {

	void onConnected(String address);
	
	void onDisconnect(String address);
	
	void onReport(String address, byte[] data);

	void onDisplayGattServices(String address, boolean isSuccess);
	
	void onDescriptorWrite(String address, boolean allSuccess);

}
