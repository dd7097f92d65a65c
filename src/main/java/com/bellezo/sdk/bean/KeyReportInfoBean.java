/*
 * Plain holder for one report from a key: which lock and key, when, which event type, and a typed
 * payload. It has no constructor logic, so every field stays 0 or null until its setter runs.
 */
package com.bellezo.sdk.bean;

import com.bellezo.sdk.data.KeyEventType;

import java.util.Date;

/**
 * A report a key sends while it is turned in a lock; data carries what the key read.
 */
public class KeyReportInfoBean<T> {
    private int lockId;
    private int keyId;
    private Date time;
    private KeyEventType keyEventType;
    /**
     * Its type is chosen by the caller through T; nothing here checks it against keyEventType.
     */
    private T data;

    public int getLockId() {
        return lockId;
    }

    public void setLockId(int lockId) {
        this.lockId = lockId;
    }

    public int getKeyId() {
        return keyId;
    }

    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public KeyEventType getKeyEventType() {
        return keyEventType;
    }

    public void setKeyEventType(KeyEventType keyEventType) {
        this.keyEventType = keyEventType;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
