/*
 * Holds a list of lock add or remove requests and turns each one into a 7-byte record: an action
 * flag followed by the lock's six MAC bytes.
 */
package com.belmevan.blesdk.data;

import java.util.ArrayList;
import java.util.List;

public class HotPointConnectLocksInfo {
    private List<ConnectLock> mConnectLocks;

    public HotPointConnectLocksInfo() {
        mConnectLocks = new ArrayList<>();
    }

    public HotPointConnectLocksInfo(List<ConnectLock> aConnectLocks) {
        this.mConnectLocks = aConnectLocks;
    }

    public List<ConnectLock> getConnectLocks() {
        return mConnectLocks;
    }

    public void setConnectLocks(List<ConnectLock> aConnectLocks) {
        this.mConnectLocks = aConnectLocks;
    }

    /**
     * Counts requests, adds and removes alike, not distinct MACs.
     */
    public int getLockMacCount() {
        return mConnectLocks.size();
    }

    /**
     * Returns null for an index at or past the list size. The MAC's colon-separated hex parts fill
     * bytes 1-6 in written order, so "AA:BB:CC:DD:EE:01" as an add gives 00 AA BB CC DD EE 01;
     * with fewer than six parts the trailing bytes stay 0.
     */
    public byte[] getLockMacBytes(int idx) {
        if (mConnectLocks.size() > idx) {
            byte[] result = new byte[7];
            // first byte: 0 = add, 1 = remove
            result[0] = (byte) (mConnectLocks.get(idx).isAdd() ? 0 : 1);
            String[] macs = mConnectLocks.get(idx).lockMac.split(":");
            for (int i = 0; i < macs.length; i++) {
                result[i + 1] = (byte) (Integer.parseInt(macs[i], 16) & 0xFF);
            }
            return result;
        } else {
            return null;
        }
    }

    public static class ConnectLock {
        private boolean isAdd;
        private String lockMac;

        public ConnectLock() {
            isAdd = true;
            lockMac = "";
        }

        public ConnectLock(boolean aIsAdd, String aLockMac) {
            isAdd = aIsAdd;
            lockMac = aLockMac;
        }

        public boolean isAdd() {
            return isAdd;
        }

        public void setAdd(boolean aIsAdd) {
            isAdd = aIsAdd;
        }

        public String getLockMac() {
            return lockMac;
        }

        public void setLockMac(String aLockMac) {
            this.lockMac = aLockMac;
        }
    }
}
