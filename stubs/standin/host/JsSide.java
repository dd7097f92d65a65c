/*
 * Stand-in for React Native's CatalystInstance (the JS engine and bridge, which cannot run on this
 * JVM): getJSModule(RCTDeviceEventEmitter.class).emit(name, data) is recorded by the Host as
 * "event NAME <json>", other JS modules do nothing; native modules are looked up in the Host; every
 * message queue is the main looper. No JS bundle runs.
 */
package standin.host;

import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JSIModule;
import com.facebook.react.bridge.JSIModuleSpec;
import com.facebook.react.bridge.JSIModuleType;
import com.facebook.react.bridge.JavaScriptContextHolder;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeArray;
import com.facebook.react.bridge.NativeArrayInterface;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.NotThreadSafeBridgeIdleDebugListener;
import com.facebook.react.bridge.RuntimeExecutor;
import com.facebook.react.bridge.RuntimeScheduler;
import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.queue.MessageQueueThreadPerfStats;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.turbomodule.core.interfaces.CallInvokerHolder;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Holds the Host, one MainQueue that all three queue getters hand out, and a destroyed flag; the
 * lifecycle, bundle, callback and JSI methods here are empty or give null, so hasRunJSBundle
 * always answers false even after runJSBundle.
 */
final class JsSide implements CatalystInstance {
    private final Host host;
    private final MainQueue queue = new MainQueue();
    private boolean destroyed;

    JsSide(Host host) {
        this.host = host;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(Class<T> type) {
        // A new proxy is made on each call and equals is identity, so two getJSModule results for
        // one type never compare equal, unlike React Native, which caches one instance per module
        // type.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
            if (type == DeviceEventManagerModule.RCTDeviceEventEmitter.class && "emit".equals(method.getName())) {
                host.record("event " + args[0] + " " + Host.json(args.length > 1 ? args[1] : null));
            }
            switch (method.getName()) {
                case "equals":
                    return self == args[0];
                case "hashCode":
                    return System.identityHashCode(self);
                default:
                    return method.getName().equals("toString") ? type.getName() : null;
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends NativeModule> T getNativeModule(Class<T> type) {
        // as React Native's: by the @ReactModule name only
        ReactModule info = type.getAnnotation(ReactModule.class);
        if (info == null) {
            throw new IllegalArgumentException("Could not find @ReactModule annotation in " + type.getCanonicalName());
        }
        return (T) host.module(info.name());
    }

    @Override
    public NativeModule getNativeModule(String name) {
        return host.module(name);
    }

    @Override
    public <T extends NativeModule> boolean hasNativeModule(Class<T> type) {
        return getNativeModule(type) != null;
    }

    @Override
    public Collection<NativeModule> getNativeModules() {
        return new ArrayList<>(host.modules());
    }

    @Override
    public ReactQueueConfiguration getReactQueueConfiguration() {
        return queue;
    }

    @Override
    public void destroy() {
        // Only sets the flag that isDestroyed reports; unlike React Native's instance, no queue is
        // shut down and the Host's modules are left as they are.
        destroyed = true;
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void initialize() {
    }

    @Override
    public void runJSBundle() {
    }

    @Override
    public boolean hasRunJSBundle() {
        return false;
    }

    @Override
    public String getSourceURL() {
        return null;
    }

    @Override
    public void invokeCallback(int callbackID, NativeArrayInterface arguments) {
    }

    @Override
    public void callFunction(String module, String method, NativeArray arguments) {
    }

    @Override
    public JSIModule getJSIModule(JSIModuleType moduleType) {
        return null;
    }

    @Override
    public void extendNativeModules(NativeModuleRegistry modules) {
    }

    @Override
    public void addBridgeIdleDebugListener(NotThreadSafeBridgeIdleDebugListener listener) {
    }

    @Override
    public void removeBridgeIdleDebugListener(NotThreadSafeBridgeIdleDebugListener listener) {
    }

    @Override
    public void registerSegment(int segmentId, String path) {
    }

    @Override
    public void setGlobalVariable(String propName, String jsonValue) {
    }

    @Override
    public JavaScriptContextHolder getJavaScriptContextHolder() {
        return null;
    }

    @Override
    public RuntimeExecutor getRuntimeExecutor() {
        return null;
    }

    @Override
    public RuntimeScheduler getRuntimeScheduler() {
        return null;
    }

    @Override
    public void addJSIModules(List<JSIModuleSpec> jsiModules) {
    }

    @Override
    public CallInvokerHolder getJSCallInvokerHolder() {
        return null;
    }

    @Override
    public CallInvokerHolder getNativeCallInvokerHolder() {
        return null;
    }

    @Override
    public void setTurboModuleManager(JSIModule turboModuleManager) {
    }

    @Override
    public void handleMemoryPressure(int level) {
    }

    @Override
    public void loadScriptFromAssets(AssetManager assetManager, String assetURL, boolean loadSynchronously) {
    }

    @Override
    public void loadScriptFromFile(String fileName, String sourceURL, boolean loadSynchronously) {
    }

    @Override
    public void loadSplitBundleFromFile(String fileName, String sourceURL) {
    }

    @Override
    public void setSourceURLs(String deviceURL, String remoteURL) {
    }

    /** The UI, native modules and JS queues are all the main looper. */
    private static final class MainQueue implements ReactQueueConfiguration, MessageQueueThread {
        private final Handler main = new Handler(Looper.getMainLooper());

        @Override
        public MessageQueueThread getUIQueueThread() {
            return this;
        }

        @Override
        public MessageQueueThread getNativeModulesQueueThread() {
            return this;
        }

        @Override
        public MessageQueueThread getJSQueueThread() {
            return this;
        }

        @Override
        public void destroy() {
        }

        @Override
        public boolean runOnQueue(Runnable runnable) {
            return main.post(runnable);
        }

        @Override
        public <T> Future<T> callOnQueue(Callable<T> callable) {
            FutureTask<T> task = new FutureTask<>(callable);
            main.post(task);
            return task;
        }

        @Override
        public boolean isOnThread() {
            return Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void assertIsOnThread() {
            assertIsOnThread("not on the main looper");
        }

        @Override
        public void assertIsOnThread(String message) {
            if (!isOnThread()) {
                throw new IllegalStateException(message);
            }
        }

        @Override
        public void quitSynchronous() {
        }

        @Override
        public MessageQueueThreadPerfStats getPerfStats() {
            return null;
        }

        @Override
        public void resetPerfStats() {
        }
    }
}
