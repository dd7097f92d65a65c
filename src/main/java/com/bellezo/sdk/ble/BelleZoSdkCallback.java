/*
 * Callback contract through which the key SDK hands back each operation's outcome, one method per
 * call in BelleZoSdkInterFace, plus rssi and onReport, which have no matching operation there.
 */
package com.bellezo.sdk.ble;

import com.bellezo.sdk.bean.KeyInfoBean;
import com.bellezo.sdk.bean.KeyReportInfoBean;
import com.bellezo.sdk.data.KeyEventInfo;

import rayo.logicsdk.sdk.ResultBean;

/**
 * Result callbacks, one per SDK operation, each receiving a ResultBean. They are called on the
 * SDK's worker threads.
 */
public interface BelleZoSdkCallback {

    void init(ResultBean resultBean);

    void connect(ResultBean resultBean);

    void disConnect(ResultBean resultBean);

    /**
     * The only method given a bare int instead of a ResultBean.
     */
    void rssi(int rssi);

    /**
     * Typed results: getKeyInfo carries a KeyInfoBean, readKeyEvent a KeyEventInfo, and
     * cleanKeyEvent and onReport a KeyReportInfoBean; the rest use a raw ResultBean.
     */
    void getKeyInfo(ResultBean<KeyInfoBean> resultBean);

    void resetKey(ResultBean resultBean);

    void registerKey(ResultBean resultBean);

    void setSettingKey(ResultBean resultBean);

    void setRegisterKey(ResultBean resultBean);

    void setConstructionKey(ResultBean resultBean);

    void setAuditKey(ResultBean resultBean);

    void setEmergencyKey(ResultBean resultBean);

    void setVerifyKey(ResultBean resultBean);

    void setTraceKey(ResultBean resultBean);

    void setBlackListKey(ResultBean resultBean);

    void setUserKey(ResultBean resultBean);

    void setOnlineOpen(ResultBean resultBean);

    void setElectricityKey(ResultBean resultBean);

    void setAuxiliaryKey(ResultBean resultBean);

    void setAdvancedKey(ResultBean resultBean);

    void readKeyEvent(ResultBean<KeyEventInfo> resultBean);

    void cleanKeyEvent(ResultBean<KeyReportInfoBean> resultBean);

    void onReport(ResultBean<KeyReportInfoBean> resultBean);
}
