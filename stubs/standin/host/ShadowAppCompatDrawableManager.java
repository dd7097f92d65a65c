/*
 * Stand-in for the resource step of an Android build: AppCompatDrawableManager.preload registers
 * appcompat's drawable resource ids (androidx.appcompat.R), which a build that only unpacks the
 * AARs' classes does not generate; attaching MainActivity (an AppCompatActivity) calls it.
 */
package standin.host;

import androidx.appcompat.widget.AppCompatDrawableManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AppCompatDrawableManager.class)
public class ShadowAppCompatDrawableManager {

    @Implementation
    protected static void preload() {
    }
}
