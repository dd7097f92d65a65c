/*
 * Acts as the Android Application that React Native asks for its host. The host lists the packages
 * whose native modules the JavaScript side can call.
 */
package com.fenmedor;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.fenmedor.packages.BitmapPackage;
import com.fenmedor.packages.BleScanPackage;
import com.fenmedor.packages.PermissionPackage;
import com.fenmedor.packages.SmartHotPointPackage;
import com.fenmedor.packages.SmartKeyPackage;
import com.fenmedor.packages.SmartLockPackage;
import com.fenmedor.packages.WifiScanPackage;

import java.util.Arrays;
import java.util.List;

/**
 * Hands the core package and the app's seven packages to React Native.
 */
public class MainApplication extends Application implements ReactApplication {

  /**
   * Created once with the application and returned by every getReactNativeHost call, so all
   * callers share one host.
   */
  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    public boolean getUseDeveloperSupport() {
      // False turns developer support off, so the JavaScript bundle is not fetched from a
      // development server.
      return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {
      // MainReactPackage supplies React Native's core modules, and the seven app packages follow
      // it.
      return Arrays.asList(
          new MainReactPackage(),
          new BitmapPackage(),
          new PermissionPackage(),
          new WifiScanPackage(),
          new BleScanPackage(),
          new SmartLockPackage(),
          new SmartKeyPackage(),
          new SmartHotPointPackage());
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }
}
