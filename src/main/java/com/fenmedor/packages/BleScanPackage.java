/*
 * Registers the BLE scan native module with React Native and contributes no view managers.
 */
package com.fenmedor.packages;

import androidx.annotation.NonNull;

import com.fenmedor.modules.BleScanModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BleScanPackage implements ReactPackage {

    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        // A new BleScanModule is created on every call, bound to the context React Native passes
        // in.
        List<NativeModule> nativeModules = new ArrayList<>();
        nativeModules.add(new BleScanModule(reactContext));
        return nativeModules;
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        // No native UI components come from this package, so an empty list is returned.
        return Collections.emptyList();
    }
}
