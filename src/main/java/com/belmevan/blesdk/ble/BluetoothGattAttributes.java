package com.belmevan.blesdk.ble;

import java.util.HashMap;

/**
 * GATT attribute UUIDs used by the device and their display names.
 */
public class BluetoothGattAttributes {
    /**
     * Keys are the UUID strings as they stood at class load; the setters below change the fields
     * but not these keys, so lookup keeps the old names.
     */
    private static HashMap<String, String> attributes = new HashMap();
    private static String TST_VCOM     = "0000ff01-0000-1000-8000-00805f9b34fb";
    private static String TST_VCOMService     = "0000ff12-0000-1000-8000-00805f9b34fb";
    private static String RST_VCOM     = "0000ff02-0000-1000-8000-00805f9b34fb";
    /**
     * 0x2902 is the standard Client Characteristic Configuration descriptor, written to turn
     * notifications on.
     */
    private static String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";


    static {
        attributes.put(RST_VCOM, "TST Serial Service");
        attributes.put(TST_VCOM, "TST SerialPort");
        attributes.put(TST_VCOMService, "Primary Service");
    }

    /**
     * Exact, case-sensitive string match; an uppercase UUID misses and gets defaultName.
     */
    public static String lookup(String uuid, String defaultName) {
        String name = attributes.get(uuid);
        return name == null ? defaultName : name;
    }

    /**
     * @return the tST_VCOM
     */
    public static String getTstVcom() {
        return TST_VCOM;
    }


    /**
     * @param aTST_VCOM_UUID the tST_VCOM to set
     */
    public static void setTstVcom(String aTST_VCOM_UUID) {
        // Static, so the new value applies to every later caller in the process.
        TST_VCOM = aTST_VCOM_UUID;
    }

    /**
     * @return the tST_VCOMService
     */
    public static String getTST_VCOMService() {
        return TST_VCOMService;
    }

    /**
     * @param aTST_VCOMService_UUID the tST_VCOMService to set
     */
    public static void setTST_VCOMService(String aTST_VCOMService_UUID) {
        TST_VCOMService = aTST_VCOMService_UUID;
    }

    /**
     * @return the rST_VCOM
     */
    public static String getRstVcom() {
        return RST_VCOM;
    }

    /**
     * @param aRST_VCOM_UUID the rST_VCOM to set
     */
    public static void setRstVcom(String aRST_VCOM_UUID) {
        RST_VCOM = aRST_VCOM_UUID;
    }

    /**
     * @return the CLIENT_CHARACTERISTIC_CONFIG
     */
    public static String getClientCharacteristicConfig() {
        return CLIENT_CHARACTERISTIC_CONFIG;
    }

    /**
     * @param aCLIENT_CHARACTERISTIC_CONFIG_UUID the CLIENT_CHARACTERISTIC_CONFIG to set
     */
    public static void setClientCharacteristicConfig(String aCLIENT_CHARACTERISTIC_CONFIG_UUID) {
        CLIENT_CHARACTERISTIC_CONFIG = aCLIENT_CHARACTERISTIC_CONFIG_UUID;
    }
}
