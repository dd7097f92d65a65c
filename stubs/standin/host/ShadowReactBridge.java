/*
 * Stand-in for React Native's com.facebook.react.bridge.ReactBridge: its staticInit loads the
 * native bridge library (reactnativejni), which cannot run on this JVM, so it does nothing here.
 */
package standin.host;

import com.facebook.react.bridge.ReactBridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ReactBridge.class)
public class ShadowReactBridge {

    @Implementation
    protected static void staticInit() {
    }
}
