package com.fenmedor;

import com.facebook.react.ReactActivity;
import com.fenmedor.modules.PermissionModule;

public class MainActivity extends ReactActivity {

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  @Override
  protected String getMainComponentName() {
    // Must match, character for character, the name the JavaScript side registers the root
    // component under.
    return "fenmeDor";
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    ((PermissionModule) getReactInstanceManager().getCurrentReactContext().getCatalystInstance()
        .getNativeModule("PermissionModule"))
        .onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

}
