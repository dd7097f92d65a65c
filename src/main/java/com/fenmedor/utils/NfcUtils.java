package com.fenmedor.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.os.Build;

import rayo.logicsdk.utils.HexUtil;

/**
 * The phone's NFC reader for one activity: whether it can read, and the id of a tag held to it.
 */
public class NfcUtils {
    private final Activity mActivity;
    private final NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;
    private IntentFilter[] mIntentFilters;
    private String[][] mTechLists;

    public NfcUtils(Activity activity) {
        mActivity = activity;
        mNfcAdapter = NfcAdapter.getDefaultAdapter(activity);
    }

    /**
     * 0: the phone has NFC and it is on; 1: NFC is off; 2: the phone has no NFC.
     */
    public int isSupportNFC() {
        if (mNfcAdapter == null) return 2;
        return mNfcAdapter.isEnabled() ? 0 : 1;
    }

    /**
     * Tags come back to this activity (singleTask) as TECH_DISCOVERED intents.
     */
    public void initNFC() {
        Intent intent = new Intent(mActivity, mActivity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mPendingIntent = PendingIntent.getActivity(mActivity, 0, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
        mIntentFilters = new IntentFilter[]{new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)};
        mTechLists = new String[][]{{NfcA.class.getName()}};
    }

    public void enableForegroundDispatch() {
        mNfcAdapter.enableForegroundDispatch(mActivity, mPendingIntent, mIntentFilters, mTechLists);
    }

    public Tag getNFCTag(Intent intent) {
        return intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
    }

    /**
     * The tag's id as hex, two digits per byte.
     */
    public String readNFCId(Tag tag) {
        return HexUtil.encodeHexStr(tag.getId());
    }
}
