/*
 * Stand-in for the phone's surroundings other than BLE: Wi-Fi access points in range (and the one
 * connected), the phone's NFC and tags held to it, and the user answering a permission request.
 * Configures Robolectric's Wi-Fi, NFC, package manager and permission shadows.
 */
package standin.world;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import com.facebook.react.ReactActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowWifiInfo;

import rayo.logicsdk.utils.HexUtil;

import java.util.ArrayList;
import java.util.List;

public final class PhoneWorld {
    private static final List<ScanResult> ACCESS_POINTS = new ArrayList<>();
    private static ShadowActivity.PermissionsRequest answered;

    private PhoneWorld() {
    }

    /** A new phone: no access points, no NFC until an "nfc" line says so. */
    public static void reset() {
        ACCESS_POINTS.clear();
        answered = null;
        // a phone that has not scanned gives an empty list
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setScanResults(new ArrayList<>());
        // the feature is there when NfcAdapter first asks, so a later "nfc on" gets a working adapter
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(false);
    }

    /** An access point in range; "connected" makes it the phone's Wi-Fi connection. */
    public static void wifi(String ssid, String capabilities, boolean connected) {
        ScanResult ap = new ScanResult();
        ap.SSID = ssid;
        ap.BSSID = String.format("02:00:00:00:%02x:%02x", ACCESS_POINTS.size() / 256, ACCESS_POINTS.size() % 256);
        ap.capabilities = capabilities;
        ap.level = -50;
        ap.frequency = 2412;
        ACCESS_POINTS.add(ap);
        WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
        shadowOf(wifi).setScanResults(new ArrayList<>(ACCESS_POINTS));
        if (connected) {
            WifiInfo info = ShadowWifiInfo.newInstance();
            ShadowWifiInfo shadowInfo = shadowOf(info);
            shadowInfo.setSSID(ssid);
            shadowInfo.setBSSID(ap.BSSID);
            shadowInfo.setSupplicantState(SupplicantState.COMPLETED);
            shadowOf(wifi).setConnectionInfo(info);
        }
    }

    /** The phone's NFC: "on", "off" or "none" (no NFC hardware). */
    public static void nfc(String state) {
        Application app = RuntimeEnvironment.getApplication();
        boolean exists = !"none".equals(state);
        ShadowNfcAdapter.setNfcHardwareExists(exists);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, exists);
        if (exists) {
            shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled("on".equals(state));
        }
    }

    /** A tag held to the phone: with NFC on, the activity gets it as a new intent. */
    public static void tag(Activity activity, String hexId) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        if (adapter == null || !adapter.isEnabled()) {
            return;
        }
        byte[] id = HexUtil.decodeHex(hexId.toCharArray());
        Bundle nfcA = new Bundle();
        nfcA.putShort(NfcA.EXTRA_SAK, (short) 0x08);
        nfcA.putByteArray(NfcA.EXTRA_ATQA, new byte[]{0x04, 0x00});
        Tag tag = Tag.createMockTag(id, new int[]{TagTechnology.NFC_A}, new Bundle[]{nfcA}, 0L);
        Intent intent = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, tag)
                .putExtra(NfcAdapter.EXTRA_ID, id);
        activity.setIntent(intent);
        ((ReactActivity) activity).onNewIntent(intent);
    }

    /** The user's answer to the last permission request not answered yet. */
    public static void answer(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) {
            return;
        }
        answered = request;
        String[] permissions = request.requestedPermissions;
        int[] results = new int[permissions.length];
        Application app = RuntimeEnvironment.getApplication();
        if (grant) {
            shadowOf(app).grantPermissions(permissions);
        }
        // a deny leaves what was granted before granted
        for (int i = 0; i < permissions.length; i++) {
            results[i] = app.checkSelfPermission(permissions[i]);
        }
        activity.onRequestPermissionsResult(request.requestCode, permissions, results);
    }
}
