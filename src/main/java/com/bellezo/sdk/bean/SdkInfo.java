package com.bellezo.sdk.bean;

import com.bellezo.sdk.jni.BelleZoJni;

public class SdkInfo {
    private String jarVersion = "1.0.0";
    /**
     * Creating SdkInfo loads the native library through the BelleZoJni singleton.
     */
    private String soVersion = BelleZoJni.getmInstance().version();

    public String getJarVersion() {
        return jarVersion;
    }

    public String getSoVersion() {
        return soVersion;
    }
}
