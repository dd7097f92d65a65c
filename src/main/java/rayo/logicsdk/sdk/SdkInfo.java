/*
 * Reports a fixed Java-side version and release label together with the native library version,
 * read once when each instance is built.
 */
package rayo.logicsdk.sdk;

import rayo.logicsdk.jni.BleLockJni;

public class SdkInfo {
    private String jarVersion = "1.3.7";
    /**
     * Building an SdkInfo creates the BleLockJni singleton if needed, so the native library is
     * loaded at this point.
     */
    private String soVersion = BleLockJni.getmInstance().version();
    private String releaseTime = "2020-09-29";

    public String getJarVersion() {
        return jarVersion;
    }

    public String getSoVersion() {
        return soVersion;
    }

    public String getReleaseTime() {
        return releaseTime;
    }
}
