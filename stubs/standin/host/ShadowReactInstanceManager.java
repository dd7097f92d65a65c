/*
 * Stand-in for React Native's com.facebook.react.ReactInstanceManager, which would start the JS
 * runtime: the instance Host puts into the app's ReactNativeHost skips that construction, answers
 * getCurrentReactContext with the host's context and hands new intents to it as React Native does.
 */
package standin.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactPackageTurboModuleManagerDelegate;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.JSExceptionHandler;
import com.facebook.react.bridge.JSIModulePackage;
import com.facebook.react.bridge.JavaScriptExecutorFactory;
import com.facebook.react.bridge.NotThreadSafeBridgeIdleDebugListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.common.SurfaceDelegateFactory;
import com.facebook.react.devsupport.DevSupportManagerFactory;
import com.facebook.react.devsupport.interfaces.DevBundleDownloadListener;
import com.facebook.react.devsupport.interfaces.RedBoxHandler;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.packagerconnection.RequestHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.Map;

/**
 * The empty __constructor__ skips all of React Native's setup, so context and activity stay null
 * until they are set from outside; until then getCurrentReactContext gives null and onNewIntent
 * drops the intent.
 */
@Implements(ReactInstanceManager.class)
public class ShadowReactInstanceManager {
    ReactContext context;
    Activity activity;

    @Implementation
    protected void __constructor__(Context applicationContext, Activity currentActivity,
            DefaultHardwareBackBtnHandler backBtnHandler, JavaScriptExecutorFactory executorFactory,
            JSBundleLoader bundleLoader, String jsMainModulePath, List<ReactPackage> packages,
            boolean useDeveloperSupport, DevSupportManagerFactory devSupportManagerFactory,
            boolean requireActivity, NotThreadSafeBridgeIdleDebugListener bridgeIdleDebugListener,
            LifecycleState initialLifecycleState, JSExceptionHandler jSExceptionHandler,
            RedBoxHandler redBoxHandler, boolean lazyViewManagersEnabled,
            DevBundleDownloadListener devBundleDownloadListener, int minNumShakes,
            int minTimeLeftInFrameForNonBatchedOperationMs, JSIModulePackage jsiModulePackage,
            Map<String, RequestHandler> customPackagerCommandHandlers,
            ReactPackageTurboModuleManagerDelegate.Builder tmmDelegateBuilder,
            SurfaceDelegateFactory surfaceDelegateFactory) {
    }

    @Implementation
    public ReactContext getCurrentReactContext() {
        return context;
    }

    @Implementation
    public void onNewIntent(Intent intent) {
        if (context != null) {
            context.onNewIntent(activity, intent);
        }
    }
}
