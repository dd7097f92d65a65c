/*
 * Parses a fixed 68-byte reply into two reader records of 34 bytes each and appends them to a list
 * that callers read or replace through the getter and setter. Each record yields a MAC string from
 * six bytes, two 10-byte version strings, a four-byte seconds count turned into a Date, and a
 * four-byte serial id, all stored in the nested ReaderInfo holder.
 */
package rayo.logicsdk.data;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rayo.logicsdk.utils.DataFormatUtils;

public class ReaderData {
    private List<ReaderInfo> mReaderInfos = new ArrayList<>() ;
    public List<ReaderInfo> getReaderInfos() {
        return mReaderInfos;
    }
    public void setReaderInfos(List<ReaderInfo> readerInfos) {
        mReaderInfos = readerInfos;
    }
    /**
     * A null array or any length other than 68 leaves the list untouched. Entries are appended and
     * the list is never cleared, so calling this twice with valid data leaves four entries.
     */
    public void setReaderInfoFromBytes(byte[] datas){
        if (null == datas){
            return;
        }
        if (datas.length == 68){
            for (int i=0;i<2;i++){
                ReaderInfo info = new ReaderInfo();
                // Record i starts at i * 34, so record 0 uses bytes 0 to 33 and record 1 bytes 34
                // to 67. Within a record, offsets 0-5 are the MAC, 6-15 hardware, 16-25 software,
                // 26-29 time and 30-33 serial.
                int index = i * 34;
                // 获取到MAC字符串
                try {
                    // %02X on a byte argument prints it unsigned, so the byte value -85 becomes AB
                    // rather than a sign-extended value.
                    info.setMac(String.format("%02X:%02X:%02X:%02X:%02X:%02X",
                       datas[index+0],datas[index+1],datas[index+2],
                       datas[index+3],datas[index+4],datas[index+5]));
                    // All 10 bytes are decoded with no trimming, so any padding bytes stay in the
                    // resulting string.
                    info.setHardwareVersion(new String(datas,index + 6,10,"UTF-8"));
                    info.setSoftwareVersion(new String(datas,index + 16,10,"UTF-8"));
                    // The four-byte value is taken as seconds; multiplying by 1000L keeps the
                    // arithmetic in long and gives epoch milliseconds for Date.
                    info.setFactoryTime(new Date(DataFormatUtils.FourBytesToLong(datas,index + 26) * 1000L));
                    info.setSerialId(DataFormatUtils.byte2Int(datas,index + 30,4));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                mReaderInfos.add(info);
            }
        }
    }
    /**
     * Fields start as empty strings, 0 and the epoch, so an entry that parsing did not fill holds
     * those values rather than null.
     */
    public static class ReaderInfo{
        private String mMac = "";
        private String mHardwareVersion = "";
        private String mSoftwareVersion = "";
        private int mSerialId = 0;
        private Date mFactoryTime = new Date(0);

        public String getMac() {
            return mMac;
        }

        public void setMac(String mac) {
            mMac = mac;
        }

        public String getHardwareVersion() {
            return mHardwareVersion;
        }

        public void setHardwareVersion(String hardwareVersion) {
            mHardwareVersion = hardwareVersion;
        }

        public String getSoftwareVersion() {
            return mSoftwareVersion;
        }

        public void setSoftwareVersion(String softwareVersion) {
            mSoftwareVersion = softwareVersion;
        }

        public Date getFactoryTime() {
            return mFactoryTime;
        }

        public void setFactoryTime(Date factoryTime) {
            mFactoryTime = factoryTime;
        }

        public int getSerialId() {
            return mSerialId;
        }

        public void setSerialId(int serialId) {
            mSerialId = serialId;
        }
    }
}
