package com.fenmedor.utils;

import com.belmevan.blesdk.bean.WifiAuthModeEnum;
import com.belmevan.blesdk.bean.WifiCodeEncryModeEnum;

/**
 * Reads a Wi-Fi network's auth and encryption modes from a scan result's capabilities text.
 */
public class WifiUtils {

    /**
     * wifiCipher is a WifiAuthModeEnum code, wifiProtocol a WifiCodeEncryModeEnum code.
     */
    public static class WifiKeyGen {
        public int wifiCipher;
        public int wifiProtocol;
    }

    /**
     * "[WPA2-PSK-CCMP][ESS]" gives WPA-PSK and AES (TKIP only when CCMP is absent), WEP gives shared
     * key and WEP, anything else open and none.
     */
    public static WifiKeyGen getWifiCapabilities(String capabilities) {
        WifiKeyGen wifiKeyGen = new WifiKeyGen();
        if (capabilities.contains("WPA")) {
            wifiKeyGen.wifiCipher = WifiAuthModeEnum.WPAPSK_ENUM.toInteger();
            wifiKeyGen.wifiProtocol = capabilities.contains("TKIP") && !capabilities.contains("CCMP")
                    ? WifiCodeEncryModeEnum.TKIP_ENUM.toInteger() : WifiCodeEncryModeEnum.AES_ENUM.toInteger();
        } else if (capabilities.contains("WEP")) {
            wifiKeyGen.wifiCipher = WifiAuthModeEnum.SHARED_ENUM.toInteger();
            wifiKeyGen.wifiProtocol = WifiCodeEncryModeEnum.WEP_H_ENUM.toInteger();
        } else {
            wifiKeyGen.wifiCipher = WifiAuthModeEnum.OPEN_ENUM.toInteger();
            wifiKeyGen.wifiProtocol = WifiCodeEncryModeEnum.NONE_ENUM.toInteger();
        }
        return wifiKeyGen;
    }
}
