package com.belmevan.blesdk.sdk;

import com.belmevan.blesdk.BuildConfig;
import com.belmevan.blesdk.jni.HotPointJni;

public class SdkInfo {
    private String jarVersion = BuildConfig.VERSION_NAME;
    /**
     * Creating SdkInfo loads the native library through the HotPointJni singleton.
     */
    private String soVersion = HotPointJni.getmInstance().version();

    public String getJarVersion() {
        return jarVersion;
    }

    public String getSoVersion() {
        return soVersion;
    }
}
