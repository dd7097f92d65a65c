/*
 * Registers the smart lock native module with React Native and contributes no view managers.
 */
package com.fenmedor.packages;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.fenmedor.modules.SmartLockModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SmartLockPackage implements ReactPackage {

  /**
   * The annotation declares that this method needs API level 18 (JELLY_BEAN_MR2) or later, so lint
   * flags callers that may run on older devices.
   */
  @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
  @NonNull
  @Override
  public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
    List<NativeModule> nativeModules = new ArrayList<>();
    nativeModules.add(new SmartLockModule(reactContext));
    return nativeModules;
  }

  @NonNull
  @Override
  public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
    // No native UI components come from this package, so an empty list is returned.
    return Collections.emptyList();
  }
}
