/*
 * Callback contract for the hot point SDK, one method per operation, each handed an untyped
 * ResultBean.
 */
package com.belmevan.blesdk.sdk;

import rayo.logicsdk.sdk.ResultBean;

/**
 * Result callbacks, one per SDK operation, each receiving a ResultBean.
 */
public interface BleHotPointSdkCallback {

    void init(ResultBean bean);

    void connect(ResultBean bean);

    void disconnect(ResultBean bean);

    void registerHotPoint(ResultBean bean);

    void getHotPointInfo(ResultBean bean);

    void getHotPointNetworkInfo(ResultBean bean);

    void setHotPointInfo(ResultBean bean);

    void setHotPointWifiInfo(ResultBean bean);

    void setHotPointTargetServer(ResultBean bean);

    void setHotPointIP(ResultBean bean);

    void setConnectLockMac(ResultBean bean);

    void reset(ResultBean bean);

    void restart(ResultBean bean);

    /**
     * Teardown also reports through a ResultBean, so destroy has an outcome like any other call.
     */
    void destroy(ResultBean bean);

    void ping(ResultBean bean);

    void resetFactory(ResultBean bean);

    void setBleName(ResultBean bean);

    void setFactoryTime(ResultBean bean);

    void setSerialId(ResultBean bean);

    void transmission(ResultBean bean);
}
