/*
 * Singleton front end to a native card-reader library loaded when the class loads, reached through
 * an audio-jack device. The constructor registers a headset-plug receiver on the application
 * context, and unplugging closes the audio device and resets the native reader. The expected order
 * is getInstance, then moduelStart, then connect, transmit and disconnect, then moduelFinish, and
 * finally release to unregister the receiver and drop the singleton. Most calls first check that a
 * wired headset is reported and return CODE_DEVICE_NOT_AVAILABLE otherwise. Native results are
 * mapped to the negative CODE_ constants.
 */
package com.ft.mobile.reader;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;

import com.ft.debug.D;

import feitian.key.audio.sdk.AudioKeyDevice;
import feitian.key.audio.sdk.AudioKeyExcep;

public class AudioKeyApi {
/**
 * Result codes handed to callers: 0 means success, and every failure is one of these negative
 * values.
 */
public static final int CODE_FAIL = -1;
	
	public static final int CODE_DEVICE_NOT_AVAILABLE = -2; 

	public static final int CODE_PARAM_ERROR = -3; 
	
	public static final int CODE_DEVICE_COMM_ERROR = -4;
	
	public static final int CODE_TIMEOUT = -5;
	
	public static final int CODE_CARD_NOT_CONNECTED = -6;
	
	private static boolean isTest = false;
	
	public static boolean isLibLoaded = false;
	private static AudioKeyApi instance;
	private Context mContext;
	private Context mAppContext;
	private AudioManager am;
	private HeadsetBroadcastRecv mReceiver;//监听本级插入音频拔出的广播
	/**
	 * Filled by ConnectThread with as many bytes as the native connect reported, whatever its
	 * result code, and set to null by FTNFC_disconnect.
	 */
	private byte[] mCardInfoData = null;
	
	static {
		// A load failure is only logged, so the problem shows up later as UnsatisfiedLinkError
		// when a native method is called.
		try {
			System.loadLibrary("cardreader_api");
		} catch (UnsatisfiedLinkError e) {
			Log.d("tag", "The library has not been founded!");
		}
	}
	
	private boolean isInitialized = false;
	
	/**
	 * The first caller's context is kept, and later context arguments are ignored while an
	 * instance exists. If the constructor throws, the error is printed, null is returned, and the
	 * next call tries again.
	 */
	public static synchronized AudioKeyApi getInstance(Context context) {
		log("getInstance() " + context + "," + instance);
		if (instance == null) {
			try {
				instance = new AudioKeyApi(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return instance;
	}
	
	private AudioKeyApi(Context context) throws Exception {
		this.mContext = context;
		// The receiver is registered on the application context so it does not depend on the
		// lifetime of the caller's context; release unregisters it from that same context.
		this.mAppContext = context.getApplicationContext();
		am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		
		AudioKeyDevice.ENABLE_TOAST = false;

		this.init();
	}
	
	private int init() {
		int ret = 0;
		// The null check stops a second receiver from being registered if init runs again.
		if (mReceiver == null) {
			log("init() -- registerReceiver");
			mReceiver = new HeadsetBroadcastRecv();
			mReceiver.addHeadsetPlugListener(mHeadsetPlugListener);

			IntentFilter filter = new IntentFilter(
					android.content.Intent.ACTION_HEADSET_PLUG);
			mAppContext.registerReceiver(mReceiver, filter);

		}
		
		if (ret == 0) {
			this.isInitialized = true;
		}
		return ret;
	}
	
	/**
	 * After this, getInstance builds a fresh instance and registers a new receiver.
	 */
	public void release() {
		if (mReceiver != null) {
			mReceiver.deleteAllListener();
			mAppContext.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		
		instance = null;
		
		this.isInitialized = false;
	}
	
	/**
	 * Unplugging closes the audio device before the native reader is reset.
	 */
	private HeadsetBroadcastRecv.HeadsetPlugListener mHeadsetPlugListener = new HeadsetBroadcastRecv.HeadsetPlugListener() {
		@Override
		public void onUnpluged() {
			cancel();
			reset();
		}
		
		@Override
		public void onPluged() {
		}
	};
	
	/**
	 * Works only between construction and release, because mReceiver is null after release.
	 */
	public void addHeadsetPlugListener(HeadsetBroadcastRecv.HeadsetPlugListener listener) {
		mReceiver.addHeadsetPlugListener(listener);
	}
	
	public void deleteHeadsetPlugListener(HeadsetBroadcastRecv.HeadsetPlugListener listener) {
		mReceiver.deleteHeadsetPlugListener(listener);
	}
	
	/**
	 * 中止操作
	 */
	public void cancel() {
		AudioKeyDevice.closeDevice();
	}
	
	public void reset() {
		CardReader.native_Reset();
	}
	
	private static void log(String msg) {
		D.d("AudioKeyApi", msg);
	}

	/**
	 * 启动模块
	 */
	public void moduelStart() throws AudioKeyExcep {
		// The context is published for AudioDevice.getDir before the device opens; if openDevice
		// throws AudioKeyExcep, the native module is never started.
		AudioDevice.mContext = mContext;
		AudioKeyDevice.openDevice(mContext);
		CardReader.native_ModuelStart();
	}
	
	/**
	 * 停止模块
	 */
	public void moduelFinish() {
		AudioKeyDevice.closeDevice();
		CardReader.native_ModuelFinish();
	}
	
	/**
	 * 检查环境是否满足
	 */
	public void checkEnv() {
		if (!this.isInitialized) {
			throw new RuntimeException("Api is not initialized.");
		}
	}
	
	public boolean IsDeviceAvailable() {
		// Availability means only that the system reports a wired headset; it does not mean the
		// reader answers.
		return am.isWiredHeadsetOn();
	}
	
	public byte[] GetCardInfoData() {
		return this.mCardInfoData;
	}
	
	/**
	 * Worker for FTNFC_connect. Its public result fields are read by the polling thread only after
	 * isAlive() returns false, and that check makes the worker's writes visible.
	 */
	class ConnectThread extends Thread {
		private Card.CARD_TYPE[] cardTypes;
		private int timeout;
		public byte[] respData; 
		public int respDataLen;
		public int respCode;
		
		public ConnectThread(Card.CARD_TYPE[] cardTypes, int timeout) {
			this.cardTypes = cardTypes;
			this.timeout = timeout;
			
			this.respData = new byte[256];
			this.respDataLen = 0;
		}

		@Override
		public void run() {
			byte mCardType = 0;
			// The type values are ORed into one mask byte, so listing a type twice changes
			// nothing.
			for (Card.CARD_TYPE t : cardTypes) {
				mCardType |= t.value;
			}
			JKeyInt len = new JKeyInt(0);
			respCode = CardReader.native_FTNFCconnect(respData, len, mCardType, timeout);
			respDataLen = len.value;
			mCardInfoData = new byte[respDataLen];
			System.arraycopy(respData, 0, mCardInfoData, 0, respDataLen);
		}
	}

	public int FTNFC_cardType(){
		return CardReader.native_FTNFCCardType();
	}
	
	
	/**
	 * 握手
	 */
	public int HandShake()
	{
		// Any nonzero native result becomes CODE_FAIL.
		int ret=CardReader.native_handShake();
		if(ret==0)
			return 0;
		return CODE_FAIL;
	}
	/**
	 * The buffer must hold at least 8 bytes, and the native result is returned unmapped.
	 */
	public int GetDeviceID(byte []recvData,JKeyInt recvDataLength){
		if(!IsDeviceAvailable())
		{
			return CODE_DEVICE_NOT_AVAILABLE;
		}
		if(recvData==null||recvData.length<8){
			return CODE_PARAM_ERROR;
		}
		return CardReader.native_FTNFCgetDeviceID(recvData,recvDataLength);
	}
	
	/**
	 * 获取设备id
	 */
	public int GetDevUID(byte []recvData,JKeyInt recvDataLength){
		if(!IsDeviceAvailable())
		{
			return CODE_DEVICE_NOT_AVAILABLE;
		}
		if(recvData==null||recvData.length<8){
			return CODE_PARAM_ERROR;
		}
		return CardReader.native_FTNFCgetDevUID(recvData,recvDataLength);
	}
	
	/**
	 * 关闭自动蜂鸣器
	 */
	public int TrunOffAutoBuzzer(){
		if(!IsDeviceAvailable())
		{
			return CODE_DEVICE_NOT_AVAILABLE;
		}
		return CardReader.native_FTNFCturnOffAutoBuzzer();
	}
	
	/**
	 * 蜂鸣一声
	 */
	public int BuzzerBeep(){
		if(!IsDeviceAvailable())
		{
			return CODE_DEVICE_NOT_AVAILABLE;
		}
		return CardReader.native_FTNFCbuzzerBeep();
	}
	
	/**
	 * 获取固件版本号
	 */
	public int GetFirmwareVersion(byte []recvData,JKeyInt recvDataLength){
		if(!IsDeviceAvailable())
		{
			return CODE_DEVICE_NOT_AVAILABLE;
		}
		// The firmware version buffer must hold at least 2 bytes.
		if(recvData==null||recvData.length<2){
			return CODE_PARAM_ERROR;
		}
		return CardReader.native_FTNFCgetFirmwareVersion(recvData,recvDataLength);
	}
	
	//连接卡片
	public int FTNFC_connect(Card.CARD_TYPE[] cardTypes, int timeout) {
		if (!IsDeviceAvailable()) {
			return CODE_DEVICE_NOT_AVAILABLE;
		}
		
		if (cardTypes == null || cardTypes.length == 0) {
			return CODE_PARAM_ERROR;
		}
		
		// A non-positive timeout becomes 3. The value goes to native unchanged, while this side
		// waits timeout*2*1000 ms; for example, 3 gives up after more than 6000 ms.
		if (timeout <= 0) {
			timeout = 3;
		}
		ConnectThread connectThread = new ConnectThread(cardTypes, timeout);
		connectThread.start();
		
		long startTime = System.currentTimeMillis();
		
		// Checks every 50 ms whether the worker has finished.
		do {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (!connectThread.isAlive()) {
				// finish
				if (connectThread.respCode == 0) {
					return 0; 
				} else if (connectThread.respCode == -2) {
					return CODE_DEVICE_COMM_ERROR;
				} else if (connectThread.respCode == -3) {
					return CODE_TIMEOUT;
				} else {
					return CODE_CARD_NOT_CONNECTED;
				}
			}
			
			if ((System.currentTimeMillis() - startTime) > (timeout * 2
					*1000)) {
				// timeout
				connectThread.interrupt();
				try {
					connectThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return CODE_TIMEOUT;
			}
			
		} while (true);
		
	}
	
	/**
	 * Synchronous variant: it passes a fixed 5000 to native, prints the response as hex to
	 * standard output on success, and turns any nonzero result into CODE_FAIL.
	 */
	private int FTNFC_connect2(Card.CARD_TYPE[] cardTypes, int timeout){
		if (!IsDeviceAvailable()) {
			return CODE_DEVICE_NOT_AVAILABLE;
		}
		byte[] pbResp = new byte[1024];
		JKeyInt dwLen = new JKeyInt(0);
		byte mCardType = 0;
		for (Card.CARD_TYPE t : cardTypes) {
			mCardType |= t.value;
		}
		int ret = CardReader.native_FTNFCconnect(pbResp,dwLen,mCardType,5000);
		if(ret == 0)
		{
			StringBuffer sb = new StringBuffer();
			for(int i = 0; i<dwLen.value; i++)
			{
				sb.append(String.format("%02x", pbResp[i]));
			}
			System.out.println("FTNFC_connect() resp:" + sb.toString());
			return 0;
		}
		return CODE_FAIL;
	}

	public int FTNFC_disconnect() {
		if (!IsDeviceAvailable()) {
			return CODE_DEVICE_NOT_AVAILABLE;
		}
		// The cached card info is cleared whether or not the native disconnect succeeds.
		int ret = CardReader.native_FTNFCdisconnect(3000);
		mCardInfoData = null;
		if(ret == 0)
			return 0;
		return CODE_FAIL;
	}
	
	public int FTNFC_transmitCmd(byte[] sendData,byte[] recvData, JKeyInt RecvLength){
		if (!IsDeviceAvailable()) {
			return CODE_DEVICE_NOT_AVAILABLE;
		}
	
		// Commands longer than 255 bytes are rejected. recvData must be large enough for the
		// reply, 10000 is passed as the native timeout, and any nonzero result becomes
		// CODE_CARD_NOT_CONNECTED.
		if(sendData.length > 255){
			return CODE_PARAM_ERROR;
		}
		int ret = CardReader.native_FTNFCtransmitCmd(sendData,sendData.length,recvData,RecvLength,10000);
		if(ret == 0)
			return 0;
		
		return CODE_CARD_NOT_CONNECTED;
		
	}
	
	/**
	 * Same checks and result mapping as FTNFC_transmitCmd, but it sends through the native
	 * custom-command entry point.
	 */
	public int FTNFC_transmitcustomCmd(byte[] sendData,byte[] recvData, JKeyInt RecvLength){
		if (!IsDeviceAvailable()) {
			return CODE_DEVICE_NOT_AVAILABLE;
		}
	
		if(sendData.length > 255){
			return CODE_PARAM_ERROR;
		}
		int ret = CardReader.native_FTNFCtransmitcustomCmd(sendData,sendData.length,recvData,RecvLength,10000);
		if(ret == 0)
			return 0;
		return CODE_CARD_NOT_CONNECTED;
	}

}
