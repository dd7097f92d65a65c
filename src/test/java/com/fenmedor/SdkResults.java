package com.fenmedor;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rayo.logicsdk.sdk.ResultBean;
import standin.host.Host;

/** An SDK callback for a short caller: records each ResultBean by callback method, taken in order. */
public final class SdkResults {
    private final Host host;
    private final List<Object[]> results = Collections.synchronizedList(new ArrayList<>());

    public SdkResults(Host host) {
        this.host = host;
    }

    /** The callback interface, recording. */
    @SuppressWarnings("unchecked")
    public <T> T callback(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (args != null && args[0] instanceof ResultBean) {
                results.add(new Object[]{method.getName(), args[0]});
            }
            return null;
        });
    }

    /** Lets time pass (up to 20 s) until the callback method has a result not taken yet; takes it. */
    public ResultBean<?> next(String method) {
        for (int i = 0; i < 200; i++) {
            synchronized (results) {
                for (Object[] r : results) {
                    if (r[0].equals(method)) {
                        results.remove(r);
                        return (ResultBean<?>) r[1];
                    }
                }
            }
            host.run("wait 100");
        }
        throw new AssertionError("no " + method);
    }
}
