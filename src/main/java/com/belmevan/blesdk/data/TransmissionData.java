/*
 * Pairs a byte buffer with a separately kept length; a new instance holds 128 zero bytes and
 * length 0.
 */
package com.belmevan.blesdk.data;

public class TransmissionData {
    private byte[] data;
    private int len;

    public TransmissionData(){
        data = new byte[128];
        len=0;
    }
    public byte[] getData() {
        return data;
    }

    public String getDataString() {
        if(null!=data&&data.length>0){
            // Decodes the whole array in the default charset, regardless of len.
            return new String(data);
        }else{
            return "";
        }
    }

    public void setData(byte[] data) {
        this.data = data;
        // len follows the new array's size; a null argument throws NullPointerException here.
        len = data.length;
    }

    public int getLen() {
        return len;
    }

    public void setLen(int len) {
        this.len = len;
    }
}
