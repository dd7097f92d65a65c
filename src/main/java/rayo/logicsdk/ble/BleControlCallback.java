package rayo.logicsdk.ble;

/**
 * The lock SDK's transport callback: the hot point transport's callback plus displayData.
 */
public interface BleControlCallback extends com.belmevan.blesdk.ble.BleControlCallback {

    void displayData(byte[] decode, byte[] encode);
}
