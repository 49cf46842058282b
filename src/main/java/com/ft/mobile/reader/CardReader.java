/*
 * Loads the native library once, when the class is first initialized, and exposes its functions as
 * static native methods. Outputs come back through byte arrays, with the filled length reported
 * through a paired JKeyInt. Card's private transmit helper calls native_FTNFCtransmitCmd with a
 * 1024-byte response buffer and a timeout of 10000, and copies the response out only when the call
 * returns 0.
 */
package com.ft.mobile.reader;

import android.util.Log;

public class CardReader {
	
	static {
		try {
			
			System.loadLibrary("cardreader_api");
		}
		catch(UnsatisfiedLinkError e) {
			Log.d("tag", "The library has not been founded!");
		}
	}
	
    public native static int native_FTNFCgetDeviceID(byte[] id,JKeyInt len);
    public native static int native_FTNFCgetDevUID(byte[] uid,JKeyInt len);
    public native static int native_FTNFCturnOffAutoBuzzer();
    public native static int native_FTNFCbuzzerBeep();
    public native static int native_FTNFCconnect(byte[] ATR,JKeyInt len,int typeMask,int timeout);
    public native static int native_FTNFCdisconnect(int disposition);
    public native static int native_FTNFCtransmitCmd(byte[] CmdApdu, int CmdApduLen, byte[] RespApdu, JKeyInt RespApduLen,int timeout);
    public native static int native_FTNFCtransmitcustomCmd(byte[] CmdApdu, int CmdApduLen, byte[] RespApdu, JKeyInt RespApduLen,int timeout);

    public native static int native_FTNFCgetFirmwareVersion(byte[] version,JKeyInt len);
    public native static int native_FTNFCCardType();
    public native static int native_handShake();
    public native static int native_Reset();
    public native static void native_ModuelStart();
    public native static void native_ModuelFinish();
    
    public native static int handShakeDefault(int finds);
    public native static String getKey();
    public native static String getMobileId(String key);
    public native static int getDeviceID(byte[] id,JKeyInt len,int timeout);
    public native static int getAccount(byte[] account,JKeyInt len,int timeout);
    
    public native static int deriveIPEK(byte[] bdk,byte[] ksn,byte[] ipek);
    public native static int downLoadIPEK(byte[] key,JKeyInt keylen,byte[] check,JKeyInt checklen,int timeout);
    public native static int decrypt(byte[] enc,int enclen,byte[] ipek,int ipeklen,byte[] dec,int decLen,byte[] ksn,int ksnlen);
}
