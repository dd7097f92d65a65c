/*
 * Stand-in part: the simulated devices of one kind, by MAC, for the current world only. Each
 * test's application starts a new world, so the devices of an earlier one are dropped.
 */
package standin.world;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public final class Devices<T> {
    private final Map<String, T> byMac = new HashMap<>();
    private Object world;

    /** The device with this MAC, created by create when first met in this world. */
    public synchronized T get(String mac, Function<String, T> create) {
        if (world != RuntimeEnvironment.getApplication()) {
            byMac.clear();
            world = RuntimeEnvironment.getApplication();
        }
        return byMac.computeIfAbsent(mac, create);
    }
}
