/*
 * Callback contract for SDK results: each method receives a ResultBean, and most names echo an
 * operation in BleLockSdkInterface, whose init takes this callback.
 */
package rayo.logicsdk.sdk;

public interface BleLockSdkCallback{

    /**
     * Pairs with BleLockSdkInterface.init, which is where an implementation of this interface is
     * supplied.
     */
    void init(ResultBean result);

    /**
     * No request method in BleLockSdkInterface shares this name.
     */
    void disPlay(ResultBean result);

    void connect(ResultBean result);

    void disConnect(ResultBean result);

    void setCalendar(ResultBean result);

    void setLockTime(ResultBean result);

    void getLockStatus(ResultBean result);

    void resetLock(ResultBean result);

    /**
     * Named differently from the request it echoes, setLockFactoryTime.
     */
    void setLockFactory(ResultBean result);

    void readLockEvent(ResultBean result);

    void setKeyboardInfo(ResultBean result);

    void getKeyboardInfo(ResultBean result);

    void setBlacklist(ResultBean result);

    void cleanBlacklist(ResultBean result);

    void findLockBlacklist(ResultBean result);

    void cleanLockPermission(ResultBean result);

    void findLockPermission(ResultBean result);

    void updateLockPermission(ResultBean result);

    void cleanLockEvent(ResultBean result);

    void getLockOfficeMode(ResultBean result);

    void setLockOfficeMode(ResultBean result);

    void getLockHotPoint(ResultBean result);

    void setLockHotPoint(ResultBean result);

    void checkLockHotPoint(ResultBean result);

    void getLockInfo(ResultBean result);

    void setLockInfo(ResultBean result);

    void getReaderInfo(ResultBean result);

    void setReaderSerialId(ResultBean result);

    /**
     * Echoes readReport, which takes the raw report bytes.
     */
    void onReport(ResultBean result);

    void readCardByCylinder(ResultBean result);

    void registerLock(ResultBean result);

    void setLockSerialId(ResultBean result);

    void resetLockFactory(ResultBean result);

    void resetNobFactory(ResultBean result);

    void bleOpenLock(ResultBean result);

    /**
     * Spelled pincodeOpenLock here but pinCodeOpenLock in the request interface.
     */
    void pincodeOpenLock(ResultBean result);
}
