package rayo.logicsdk.bean;

/**
 * Lock number: building, floor and room (one byte each on the wire) and the special lock type.
 */
public class LockNoClass {

    private int mBuildingNo = 0;
    private int mFloorNo = 0;
    private int mRoomNo = 0;
    private int mSpecialLockType = 0;

    public int getBuildingNo() {
        return mBuildingNo;
    }

    public void setBuildingNo(int buildingNo) {
        mBuildingNo = buildingNo;
    }

    public int getFloorNo() {
        return mFloorNo;
    }

    public void setFloorNo(int floorNo) {
        mFloorNo = floorNo;
    }

    public int getRoomNo() {
        return mRoomNo;
    }

    public void setRoomNo(int roomNo) {
        mRoomNo = roomNo;
    }

    public int getSpecialLockType() {
        return mSpecialLockType;
    }

    public void setSpecialLockType(int specialLockType) {
        mSpecialLockType = specialLockType;
    }

    /**
     * Three bytes: building, floor, room, as LockBasicInfo.setLockNoClassFromBytes reads them.
     */
    public byte[] getLockNo() {
        return new byte[]{(byte) (mBuildingNo & 0xFF), (byte) (mFloorNo & 0xFF), (byte) (mRoomNo & 0xFF)};
    }
}
