/*
 * Operations of the key SDK, started by init with the context, the key's address, a file path and
 * the callback that receives every result. No call returns anything; each outcome arrives later on
 * the matching BelleZoSdkCallback method. Every set method takes the target key id and a begin and
 * end Date.
 */
package com.bellezo.sdk.ble;

import android.content.Context;

import com.bellezo.sdk.data.AuxiliaryKeyInfo;
import com.bellezo.sdk.data.BlackListKeyInfo;
import com.bellezo.sdk.data.KeyEventInfo;
import com.bellezo.sdk.data.SettingKeyInfo;
import com.bellezo.sdk.data.SystemCodeKeyInfo;
import com.bellezo.sdk.data.UserKeyInfo;

import java.util.Date;

/**
 * The key SDK's operations; each reports through the matching BelleZoSdkCallback method.
 */
public interface BelleZoSdkInterFace {

    void init(Context context, String address, String filePath, BelleZoSdkCallback belleZoSdkCallback);

    void destroy();

    /**
     * Takes the byte keys and codes for the session, a time and a language code; its outcome comes
     * through BelleZoSdkCallback.connect.
     */
    void connect(byte[] deviceKey, byte[] reg, byte[] connSys, long time, int lang, boolean noRotation, boolean isBasic);

    void disconnect();

    void getKeyInfo();

    void resetKey();

    void registerKey(byte[] reg, byte[] sysCode);

    void setSettingKey(int keyId, SettingKeyInfo settingKeyInfo, Date beginDate, Date endDate);

    void setRegisterKey(int keyId, SystemCodeKeyInfo systemCodeKeyInfo, Date beginDate, Date endDate);

    void setConstructionKey(int keyId, Date beginDate, Date endDate, String task);

    void setEmergencyKey(int keyId, Date beginDate, Date endDate, String task);

    void setAuditKey(int keyId, Date beginDate, Date endDate);

    void setVerifyKey(int keyId, Date beginDate, Date endDate);

    void setTraceKey(int keyId, Date beginDate, Date endDate);

    void setBlackListKey(int keyId, BlackListKeyInfo blackListKeyInfo, Date beginDate, Date endDate, String task);

    /**
     * userKeyInfo goes over in the parts its getData returns, and its progressBack is told after
     * each part; verifyDay and isOnLine travel alongside.
     */
    void setUserKey(int keyId, Date beginDate, Date endDate, int verifyDay, boolean isOnLine, UserKeyInfo userKeyInfo, String task);

    void setOnlineOpen(int keyId, Date beginDate, Date endDate, int id, int type, String task, boolean isCleanOpen);

    void setAuxiliaryKey(int keyId, Date beginDate, Date endDate, AuxiliaryKeyInfo auxiliaryKeyInfo);

    void setAdvancedKey(int keyId, Date beginDate, Date endDate);

    void setElectricityKey(int keyId, Date beginDate, Date endDate);

    /**
     * The events come back through BelleZoSdkCallback.readKeyEvent as a ResultBean of
     * KeyEventInfo.
     */
    void readKeyEvent(KeyEventInfo entity, int type);

    void cleanKeyEvent();
}
