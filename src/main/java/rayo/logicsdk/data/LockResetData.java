package rayo.logicsdk.data;

/**
 * What a lock reset clears; each flag set clears that store.
 */
public class LockResetData {
    private boolean mCleanPermission = false;
    private boolean mCleanBlacklist = false;
    private boolean mCleanEvent = false;
    private boolean mCleanOfficeMode = false;
    private boolean mCleanCalendar = false;
    private boolean mCleanHotPoint = false;

    public boolean isCleanPermission() {
        return mCleanPermission;
    }

    public void setCleanPermission(boolean cleanPermission) {
        mCleanPermission = cleanPermission;
    }

    public boolean isCleanBlacklist() {
        return mCleanBlacklist;
    }

    public void setCleanBlacklist(boolean cleanBlacklist) {
        mCleanBlacklist = cleanBlacklist;
    }

    public boolean isCleanEvent() {
        return mCleanEvent;
    }

    public void setCleanEvent(boolean cleanEvent) {
        mCleanEvent = cleanEvent;
    }

    public boolean isCleanOfficeMode() {
        return mCleanOfficeMode;
    }

    public void setCleanOfficeMode(boolean cleanOfficeMode) {
        mCleanOfficeMode = cleanOfficeMode;
    }

    public boolean isCleanCalendar() {
        return mCleanCalendar;
    }

    public void setCleanCalendar(boolean cleanCalendar) {
        mCleanCalendar = cleanCalendar;
    }

    public boolean isCleanHotPoint() {
        return mCleanHotPoint;
    }

    public void setCleanHotPoint(boolean cleanHotPoint) {
        mCleanHotPoint = cleanHotPoint;
    }

    /**
     * One bit per store: bit 0 permissions, 1 blacklist, 2 events, 3 office mode, 4 calendar,
     * 5 hot point.
     */
    public byte[] toBytes() {
        int flags = (mCleanPermission ? 0x01 : 0) | (mCleanBlacklist ? 0x02 : 0) | (mCleanEvent ? 0x04 : 0)
                | (mCleanOfficeMode ? 0x08 : 0) | (mCleanCalendar ? 0x10 : 0) | (mCleanHotPoint ? 0x20 : 0);
        return new byte[]{(byte) flags};
    }
}
