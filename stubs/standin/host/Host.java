/*
 * Stand-in for React Native's host (ReactInstanceManager with the JS side), run under Robolectric:
 * builds the real MainApplication's packages and modules on a ReactApplicationContext as React
 * Native does, and plays the JavaScript side's calls, one line each (shared/DESIGN.md "The start"):
 * Module.method(json args), "wait N" and the world lines. Output: "event NAME <json>",
 * "return <json>", "toast <text>".
 */
package standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactDelegate;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.fenmedor.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.key.KeyDevices;
import standin.lock.LockDevices;
import standin.world.BleWorld;
import standin.world.PhoneWorld;

public class Host {
    private static final Pattern CALL = Pattern.compile("(\\w+)\\.(\\w+)\\((.*)\\)");
    private static final long SLICE_MS = 10;

    private final List<String> out = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, NativeModule> modules = new LinkedHashMap<>();
    private final Map<String, TurboReactPackage> lazy = new HashMap<>();
    private final ReactApplicationContext context;
    private final Activity activity;
    private int toasts;
    private boolean destroyed;

    public Host() {
        Application app = RuntimeEnvironment.getApplication();
        BleWorld.reset();
        PhoneWorld.reset();
        toasts = shadowOf(app).getShownToasts().size();
        ReactNativeHost reactNativeHost = ((ReactApplication) app).getReactNativeHost();
        List<ReactPackage> packages = ReflectionHelpers.callInstanceMethod(ReactNativeHost.class, reactNativeHost, "getPackages");
        context = new ReactApplicationContext(app);
        // as React Native's NativeModuleRegistryBuilder: lazy packages make a module on first use
        for (ReactPackage reactPackage : packages) {
            if (reactPackage instanceof TurboReactPackage) {
                TurboReactPackage turbo = (TurboReactPackage) reactPackage;
                for (String name : turbo.getReactModuleInfoProvider().getReactModuleInfos().keySet()) {
                    lazy.put(name, turbo);
                }
            } else {
                for (NativeModule module : reactPackage.createNativeModules(context)) {
                    modules.put(module.getName(), module);
                }
            }
        }
        context.initializeWithInstance(new JsSide(this));
        for (NativeModule module : modules.values()) {
            module.initialize();
        }
        ReactInstanceManager manager = newInstanceManager();
        ShadowReactInstanceManager shadow = Shadow.extract(manager);
        shadow.context = context;
        ReflectionHelpers.setField(ReactNativeHost.class, reactNativeHost, "mReactInstanceManager", manager);
        activity = Robolectric.buildActivity(MainActivity.class).get();
        shadow.activity = activity;
        // what ReactActivityDelegate.onCreate sets up, without loadApp: the JS app cannot start here
        ReactActivityDelegate delegate = ReflectionHelpers.getField(activity, "mDelegate");
        ReflectionHelpers.setField(delegate, "mReactDelegate",
                new ReactDelegate(activity, reactNativeHost, delegate.getMainComponentName(), null));
        context.onHostResume(activity);
        idle();
    }

    private static ReactInstanceManager newInstanceManager() {
        Class<?>[] types = null;
        for (Constructor<?> constructor : ReactInstanceManager.class.getDeclaredConstructors()) {
            if (constructor.getParameterCount() > 0 && constructor.getParameterTypes()[0] == Context.class) {
                types = constructor.getParameterTypes();
            }
        }
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            args[i] = types[i] == boolean.class ? (Object) false : types[i] == int.class ? (Object) 0 : null;
        }
        return Shadow.newInstance(ReactInstanceManager.class, types, args);
    }

    /** One line of the call language. */
    public void run(String line) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        Matcher call = CALL.matcher(line);
        if (call.matches()) {
            call(call.group(1), call.group(2), call.group(3));
        } else {
            world(line.split("\\s+"));
        }
        idle();
    }

    /** Every line printed so far. */
    public List<String> output() {
        synchronized (out) {
            return new ArrayList<>(out);
        }
    }

    /** The end of input: the host is destroyed, as React Native's onHostDestroy. */
    public void destroy() {
        if (!destroyed) {
            destroyed = true;
            context.onHostDestroy();
            idle();
        }
    }

    /** The app's MainActivity, the context's current activity. */
    public Activity activity() {
        return activity;
    }

    private void world(String[] w) {
        switch (w[0]) {
            case "wait":
                pass(Long.parseLong(w[1]));
                break;
            case "ble":
                BleWorld.appear(w[1], w[2], Integer.parseInt(w[3]));
                break;
            case "ble-off":
                BleWorld.leave(w[1]);
                break;
            case "wifi":
                PhoneWorld.wifi(w[1], w[2], w.length > 3 && "connected".equals(w[3]));
                break;
            case "nfc":
                PhoneWorld.nfc(w[1]);
                break;
            case "tag":
                PhoneWorld.tag(activity, w[1]);
                break;
            case "grant":
            case "deny":
                PhoneWorld.answer(activity, "grant".equals(w[0]));
                break;
            case "card":
                LockDevices.card(w[1], w[2]);
                break;
            case "key-use":
                KeyDevices.use(w[1], w[2], w[3]);
                break;
            default:
                throw new IllegalArgumentException("unknown line: " + String.join(" ", w));
        }
    }

    private void call(String moduleName, String methodName, String argText) {
        NativeModule module = module(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("no native module " + moduleName);
        }
        JSONArray args = (JSONArray) JSON.parse("[" + argText + "]", Feature.OrderedField);
        if ("getConstants".equals(methodName) && args.isEmpty() && module instanceof BaseJavaModule) {
            record("return " + json(((BaseJavaModule) module).getConstants()));
            return;
        }
        // as React Native's JavaModuleWrapper: the module class's own @ReactMethods, whatever their access
        Method method = null;
        for (Method m : module.getClass().getDeclaredMethods()) {
            if (m.getName().equals(methodName) && m.isAnnotationPresent(ReactMethod.class)) {
                method = m;
                method.setAccessible(true);
            }
        }
        if (method == null) {
            throw new IllegalArgumentException(moduleName + "." + methodName + " is not a @ReactMethod");
        }
        Class<?>[] types = method.getParameterTypes();
        if (types.length != args.size()) {
            throw new IllegalArgumentException(moduleName + "." + methodName + " got " + args.size()
                    + " arguments, expected " + types.length);
        }
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            values[i] = argument(args.get(i), types[i]);
        }
        Object result;
        try {
            // The method is invoked at once on the calling thread; React Native instead runs
            // asynchronous @ReactMethods on its native-modules thread and synchronous ones on the
            // JS thread.
            result = method.invoke(module, values);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (method.getAnnotation(ReactMethod.class).isBlockingSynchronousMethod()) {
            record("return " + json(result));
        }
    }

    /** A JS value as React Native hands it to a parameter of that type. */
    private static Object argument(Object v, Class<?> type) {
        if (v == null) {
            if (type.isPrimitive()) {
                throw new IllegalArgumentException("null for " + type);
            }
            return null;
        }
        if (type == int.class || type == Integer.class) {
            return (int) ((Number) v).doubleValue();
        } else if (type == double.class || type == Double.class) {
            return ((Number) v).doubleValue();
        } else if (type == float.class || type == Float.class) {
            return (float) ((Number) v).doubleValue();
        } else if (type == boolean.class || type == Boolean.class) {
            return (Boolean) v;
        } else if (type == String.class) {
            return (String) v;
        } else if (type == ReadableMap.class) {
            return map((JSONObject) v);
        } else if (type == ReadableArray.class) {
            return array((JSONArray) v);
        }
        // Callback, Promise and Dynamic parameters end at this throw, whereas React Native's
        // method wrapper passes them to the module.
        throw new IllegalArgumentException("unsupported parameter type " + type);
    }

    private static JavaOnlyMap map(JSONObject o) {
        JavaOnlyMap map = new JsMap();
        for (Map.Entry<String, Object> e : o.entrySet()) {
            Object v = e.getValue();
            if (v == null) {
                map.putNull(e.getKey());
            } else if (v instanceof Boolean) {
                map.putBoolean(e.getKey(), (Boolean) v);
            } else if (v instanceof Number) {
                map.putDouble(e.getKey(), ((Number) v).doubleValue());
            } else if (v instanceof JSONObject) {
                map.putMap(e.getKey(), map((JSONObject) v));
            } else if (v instanceof JSONArray) {
                map.putArray(e.getKey(), array((JSONArray) v));
            } else {
                map.putString(e.getKey(), v.toString());
            }
        }
        return map;
    }

    private static JavaOnlyArray array(JSONArray a) {
        JavaOnlyArray array = new JsArray();
        for (Object v : a) {
            if (v == null) {
                array.pushNull();
            } else if (v instanceof Boolean) {
                array.pushBoolean((Boolean) v);
            } else if (v instanceof Number) {
                array.pushDouble(((Number) v).doubleValue());
            } else if (v instanceof JSONObject) {
                array.pushMap(map((JSONObject) v));
            } else if (v instanceof JSONArray) {
                array.pushArray(array((JSONArray) v));
            } else {
                array.pushString(v.toString());
            }
        }
        return array;
    }

    /** A map from JavaScript: as React Native's ReadableNativeMap, toHashMap converts nested maps and arrays too. */
    private static final class JsMap extends JavaOnlyMap {
        @Override
        public HashMap<String, Object> toHashMap() {
            HashMap<String, Object> map = super.toHashMap();
            for (Map.Entry<String, Object> e : map.entrySet()) {
                e.setValue(deep(e.getValue()));
            }
            return map;
        }
    }

    /** An array from JavaScript: as React Native's ReadableNativeArray, toArrayList converts nested values too. */
    private static final class JsArray extends JavaOnlyArray {
        @Override
        public ArrayList<Object> toArrayList() {
            ArrayList<Object> list = super.toArrayList();
            list.replaceAll(Host::deep);
            return list;
        }
    }

    private static Object deep(Object v) {
        return v instanceof ReadableMap ? ((ReadableMap) v).toHashMap() : v instanceof ReadableArray ? ((ReadableArray) v).toArrayList() : v;
    }

    /** A value as JSON the way JavaScript receives it (numbers are JS numbers, keys sorted). */
    static String json(Object value) {
        return JSON.toJSONString(plain(value), SerializerFeature.WriteMapNullValue,
                SerializerFeature.DisableCircularReferenceDetect);
    }

    private static Object plain(Object v) {
        if (v instanceof ReadableMap) {
            v = ((ReadableMap) v).toHashMap();
        } else if (v instanceof ReadableArray) {
            v = ((ReadableArray) v).toArrayList();
        }
        if (v instanceof Map) {
            Map<String, Object> m = new TreeMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                m.put(String.valueOf(e.getKey()), plain(e.getValue()));
            }
            return m;
        } else if (v instanceof Collection) {
            List<Object> l = new ArrayList<>();
            for (Object o : (Collection<?>) v) {
                l.add(plain(o));
            }
            return l;
        } else if (v instanceof Double && (Double) v == Math.rint((Double) v) && Math.abs((Double) v) < 1e15) {
            return ((Double) v).longValue();
        }
        return v;
    }

    NativeModule module(String name) {
        NativeModule module = modules.get(name);
        if (module == null && lazy.containsKey(name)) {
            module = lazy.get(name).getModule(name, context);
            if (module != null) {
                module.initialize();
                modules.put(name, module);
            }
        }
        return module;
    }

    Collection<NativeModule> modules() {
        return modules.values();
    }

    void record(String line) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            flushToasts();
        }
        out.add(line);
    }

    private void flushToasts() {
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        while (toasts < shown.size()) {
            Toast toast = shown.get(toasts++);
            out.add("toast " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
        }
    }

    /** Runs what is due on the main looper. */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        flushToasts();
    }

    /** ms pass on the main looper (Robolectric clock) and in real time, in small slices. */
    private void pass(long ms) {
        long start = System.nanoTime();
        for (long done = 0; done < ms; ) {
            long step = Math.min(SLICE_MS, ms - done);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            flushToasts();
            done += step;
            long ahead = start + done * 1_000_000L - System.nanoTime();
            if (ahead > 0) {
                try {
                    Thread.sleep(ahead / 1_000_000L, (int) (ahead % 1_000_000L));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }
}
