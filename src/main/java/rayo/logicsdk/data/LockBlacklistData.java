package rayo.logicsdk.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Blacklist for a lock. The lock reports each item it stores through setBlacklist; a search adds
 * the items it finds to the list.
 */
public abstract class LockBlacklistData {

    private List<BlacklistData> mBlacklistData = new ArrayList<>();

    public List<BlacklistData> getBlacklistData() {
        return mBlacklistData;
    }

    public void setBlacklistData(List<BlacklistData> lBlacklistData) {
        mBlacklistData = lBlacklistData;
    }

    /**
     * Called per item stored, pos counting from 1 up to count.
     */
    public abstract void setBlacklist(int count, int pos, BlacklistData blacklistData);

    /**
     * One item as a lock keeps it, in the form of a permission item.
     */
    public static class BlacklistData extends LockPermissionData.PermissionData {
    }
}
