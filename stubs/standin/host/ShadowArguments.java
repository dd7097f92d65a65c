/*
 * Stand-in for React Native's native bridge part of com.facebook.react.bridge.Arguments: the JS
 * engine's native maps and arrays cannot be made on this JVM, so createMap/createArray give the
 * Java-only map and array that React Native itself uses where no bridge runs.
 */
package standin.host;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Arguments.class)
public class ShadowArguments {

    @Implementation
    protected static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    @Implementation
    protected static WritableArray createArray() {
        return new JavaOnlyArray();
    }
}
