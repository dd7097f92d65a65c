/*
 * Gives JavaScript two synchronous calls that load a bitmap, either from a file path or from
 * Base64-encoded bytes, sized against a box width and height. Each call then passes the bitmap to
 * BitmapUtils.drawTextAndWriteFile with two string lists taken from the JS arrays, and that helper
 * writes the output to toPath. Both calls return false when no bitmap could be built or when
 * anything throws. Otherwise they return the helper's result.
 */
package com.fenmedor.modules;

import android.graphics.Bitmap;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenmedor.utils.BitmapUtils;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.List;

public class BitmapModule extends ReactContextBaseJavaModule {

    /**
     * Static, so each construction overwrites it for every instance; both methods pass it to the
     * helper as the context.
     */
    private static ReactApplicationContext reactContext;

    public BitmapModule(ReactApplicationContext reactContext) {
        super(reactContext);
        BitmapModule.reactContext = reactContext;
    }

    @NonNull
    @Override
    public String getName() {
        return "BitmapModule";
    }

    private void sendEvent(ReactContext reactContext, String eventName,
                           @Nullable WritableMap params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    /**
     * Blocking synchronous, so the JS thread waits for the decode, draw and write, and gets the
     * boolean back directly.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean drawTextAndWriteFile(String inputPath, int boxWidth, int boxHeight, String toPath, ReadableArray drawTexts, ReadableArray bitmapTexts) {
        try {
            Bitmap bitmap = BitmapUtils.getBitmapFromFile(inputPath, boxWidth, boxHeight);

            // A null bitmap short-circuits to false before the arrays are read.
            if(bitmap == null) return false;

            List<String> drawTextNames = new ArrayList<>();
            // Only String elements are kept, in order; other types are dropped, so ["a", 1, "b"]
            // becomes ["a", "b"].
            for (Object element: drawTexts.toArrayList()
            ) {
                if(element instanceof String) {
                    drawTextNames.add((String) element);
                }
            }

            List<String> beforeText =  new ArrayList<>();
            for (Object element: bitmapTexts.toArrayList()
            ) {
                if(element instanceof String) beforeText.add( (String) element);
            }
            return BitmapUtils.drawTextAndWriteFile(reactContext, bitmap, toPath, drawTextNames, beforeText);
        }catch(Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean drawTextAndWrite(String byteString, int boxWidth, int boxHeight, String toPath, ReadableArray drawTexts, ReadableArray bitmapTexts) {
        try {
            // Malformed Base64 throws IllegalArgumentException here, which the catch below turns
            // into false.
            byte[] decodeBytes = Base64.decode(byteString, Base64.DEFAULT);
            Bitmap bitmap = BitmapUtils.getBitmapFromByte(decodeBytes, boxWidth, boxHeight);

            if(bitmap == null) return false;

            List<String> drawTextNames = new ArrayList<>();
            for (Object element: drawTexts.toArrayList()
            ) {
                if(element instanceof String) {
                    drawTextNames.add((String) element);
                }
            }

            List<String> beforeText = new ArrayList<>();
            for (Object element: bitmapTexts.toArrayList()
            ) {
                if(element instanceof String) beforeText.add( (String) element);
            }

            return BitmapUtils.drawTextAndWriteFile(reactContext, bitmap, toPath, drawTextNames, beforeText);
        }catch (Exception e) {

            e.printStackTrace();
            return false;
        }
    }

}
