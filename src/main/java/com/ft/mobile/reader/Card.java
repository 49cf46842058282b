package com.ft.mobile.reader;

import android.content.Context;

import feitian.key.audio.sdk.AudioKeyExcep;

import ft.mobile.bank.utils.Convection;

/**
 * @description - This class aims to provide API for nfc.
 */
public class Card {
	/**
	 * mAudioApi is set only by Initial, so every method that uses it throws NullPointerException
	 * until Initial has run.
	 */
	AudioKeyApi mAudioApi;
	Context mContext;
	/**
	 * returns native lib version
	 * @return version string
	 */
	public String GetLibVersion() {
		// A fixed string; the native library is not asked.
		return "20161103";
	}
	
	/**
	 * Handshake with the reader.
	 * 
	 * @return 0 for success, other codes failed.
	 */
	public int HandShake() {
		int rv= 0;
		// Every device call has this shape. moduelFinish runs in finally, so it runs even when
		// moduelStart or the call throws, and an AudioKeyExcep becomes its code as the return
		// value.
		try{
			mAudioApi.moduelStart();
			rv = mAudioApi.HandShake();
		}catch(AudioKeyExcep e){
			rv = e.code;
		}finally {
			mAudioApi.moduelFinish();
		}
		return rv;
	}
	
	/**
	 * get device id as hex string, or an error description
	 */
	public String GetDeviceID(){
		byte[] recv = new byte[20];
		JKeyInt len = new JKeyInt();
		int rv=0;
		try{
			mAudioApi.moduelStart();
			rv = mAudioApi.GetDeviceID(recv, len);
		}catch(AudioKeyExcep e){
			e.printStackTrace();
			rv = e.code;
		}finally{
			mAudioApi.moduelFinish();
		}
		// Success and failure both return a String, a hex ID of len.value bytes or errContent
		// text, so callers tell them apart only by content.
		if (rv == 0) {
			return Convection
					.Bytes2HexString(recv, len.value);
		}else{
			return errContent(rv);
		}
	}
	
	/**
	 * get dev uid as hex string, or an error description
	 */
	public String GetDevUID(){
		byte[] recv = new byte[20];
		JKeyInt len = new JKeyInt();
		int rv=0;
		try{
			mAudioApi.moduelStart();
			rv = mAudioApi.GetDevUID(recv, len);
		}catch(AudioKeyExcep e){
			e.printStackTrace();
			rv = e.code;
		}finally{
			mAudioApi.moduelFinish();
		}
		if (rv == 0) {
			return Convection
					.Bytes2HexString(recv, len.value);
		}else{
			return errContent(rv);
		}
	}
	
	/**
	 * Turn off the automatic buzzer of the device.
	 * 
	 * @return 0 for success, other codes failed.
	 */
	public int TrunOffAutoBuzzer(){
		int rv = 0;
		try{
			mAudioApi.moduelStart();
			rv = mAudioApi.TrunOffAutoBuzzer();
		}catch(AudioKeyExcep e){
			e.printStackTrace();
			rv = e.code;
		}finally{
			mAudioApi.moduelFinish();
		}
		return rv;
	}
	
	/**
	 * Make buzzer beep once.
	 * 
	 * @return 0 for success, other codes failed.
	 */
	public int BuzzerBeep(){
		int rv = 0;
		try{
			mAudioApi.moduelStart();
			rv = mAudioApi.BuzzerBeep();
		}catch(AudioKeyExcep e){
			e.printStackTrace();
			rv = e.code;
		}finally{
			mAudioApi.moduelFinish();
		}
		return rv;
	}
	
	/**
	 * get firmware version as hex string, or an error description
	 */
	public String GetFirmwareVersion() {
		int rv=0;
		byte[] recv = new byte[20];
		JKeyInt len = new JKeyInt();
		try{
			mAudioApi.moduelStart();
			rv = mAudioApi.GetFirmwareVersion(recv, len);
		}catch(AudioKeyExcep e){
			rv= e.code;
		}finally {
			mAudioApi.moduelFinish();
		}
		if ( rv == 0) {
			
			return Convection
					.Bytes2HexString(recv, len.value);
		}else{
			return errContent(rv);
		}
	}
	
	
	/**
	 * Each value is a distinct bit.
	 */
	public enum CARD_TYPE {
		A_CARD((byte) 0x01),
		B_CARD((byte) 0x02),
		Felica_CARD((byte) 0x04),
		Topaz_CARD((byte) 0x08);

		public final byte value;

		private CARD_TYPE(byte b) {
			value = b;
		}
	}
	
	/**
	 * Values matched by FTNFC_cardTypeName. The CODE_* values below are all negative, so they
	 * cannot collide with these.
	 */
	public static final int CARD_INNOVISION_TOPAZ = 0x10;

	public static final int CARD_NXP_MIFARE_UL = 0x20;
	public static final int CARD_NXP_MIFARE_UL_C = 0x21;
	public static final int CARD_NXP_MIFARE_1K = 0x22;
	public static final int CARD_NXP_MIFARE_4K = 0x23;
	public static final int CARD_NXP_DESFIRE_EV1 = 0x40;
	
	public static final int CARD_NXP_TYPE_B = 0x60;
	public static final int CARD_NXP_FELICA = 0x50;
	
	public static final int CODE_FAIL = -1;
	public static final int CODE_DEVICE_NOT_AVAILABLE = -2;
	public static final int CODE_PARAM_ERROR = -3;
	public static final int CODE_DEVICE_COMM_ERROR = -4;
	public static final int CODE_TIMEOUT = -5;
	public static final int CODE_CARD_NOT_CONNECTED = -6;


	
	/**
	 * Connect to a card of one of the given types.
	 * 
	 * @return Error code
	 */
	public int FTNFC_connect(CARD_TYPE[] ct, int timeout) {
		int rv=0;
		try{
			mAudioApi.moduelStart();
			rv = mAudioApi.FTNFC_connect(ct,timeout);

		}catch(AudioKeyExcep e){
			rv = e.code;
		}finally{
			mAudioApi.moduelFinish();
		}
		return rv;
		
	}
	
	/**
	 * Get CardINfo data
	 * 
	 * @return CardInfo Data
	 */
	public byte[] GetCardInfoData()
	{
		return mAudioApi.GetCardInfoData();
	}
	
	/**
	 * Get card type name by card type value
	 */
	public String FTNFC_cardTypeName(int cardType) {
		String name = "";
		switch (cardType) {
		case CARD_INNOVISION_TOPAZ:
			name = "Topaz card";
			break;
		case CARD_NXP_MIFARE_UL:
			name = "Mifare UL";
			break;
		case CARD_NXP_MIFARE_UL_C:
			name = "Mifare UL C";
			break;
		case CARD_NXP_MIFARE_1K:
			name = "Mifare 1K";
			break;
		case CARD_NXP_MIFARE_4K:
			name = "Mifare 4K";
			break;
		case CARD_NXP_DESFIRE_EV1:
			name = "A card";
			break;
		case CARD_NXP_FELICA:
			name = "Felica card";
			break;
		case CARD_NXP_TYPE_B:
			name = "B card";
			break;
		default:
			name = "unkown card type";
			break;
		}
		return name;
	}

	/**
	 * Disconnect from the card.
	 * 
	 * @return Error code
	 */
	public int FTNFC_disconnect() {
		int rv =0;
		try{
			mAudioApi.moduelStart();
			rv = mAudioApi.FTNFC_disconnect();
		}catch(AudioKeyExcep e){
			rv = e.code;
		}finally{
			mAudioApi.moduelFinish();
		}
		return rv;
	}

	/**
	 * Returns the response length reported through respDataLen, or the negative error code when
	 * the transmit fails.
	 */
	public int FTNFC_transmitCmd(byte[] sendData, byte[] respData) {
		JKeyInt respDataLen = new JKeyInt();
		int rv = 0;
		try {
			mAudioApi.moduelStart();
			rv = mAudioApi.FTNFC_transmitCmd(sendData, respData, respDataLen);
		} catch (AudioKeyExcep e) {
			rv = e.code;
		} finally {
			mAudioApi.moduelFinish();
		}
		return rv != 0 ? rv : respDataLen.value;
	}

	public int FTNFC_transmitcustomCmd(byte[] sendData, byte[] respData) {
		JKeyInt respDataLen = new JKeyInt();
		int rv = 0;
		try {
			mAudioApi.moduelStart();
			rv = mAudioApi.FTNFC_transmitcustomCmd(sendData, respData ,respDataLen);
		} catch (AudioKeyExcep e) {
			rv = e.code;
		} finally {
			mAudioApi.moduelFinish();
		}
		return rv != 0 ? rv : respDataLen.value;
	}
	

	/**
	 * Transport for the APDU helpers below. The reply lands in a 1024-byte scratch buffer and is
	 * copied out only when the native call returns 0, RecvBufLen.value bytes of it, so RecvBuffer
	 * must be at least that long. 10000 is passed as the timeout.
	 */
	private int FTNFC_transmitCmd(byte[] SendBuffer, int SendBufLen,
			byte[] RecvBuffer, JKeyInt RecvBufLen) {
		byte[] RecvBuf = new byte[1024];
		int rtn = CardReader.native_FTNFCtransmitCmd(SendBuffer, 
				SendBufLen, RecvBuf, RecvBufLen, 10000);
		if(rtn == 0)
		System.arraycopy(RecvBuf, 0, RecvBuffer, 0, RecvBufLen.value);
		return rtn;
	}

	/**
	 * MIFARE Command api
	 * 
	 * @param blockNum
	 *            : block number
	 * @param keyType
	 *            : key type
	 * @param key
	 *            : 6 byte key
	 * @return success or error code
	 */
	public int GeneralAuthenticate(int blockNum, int keyType, byte[] key) {

		// 15 bytes: a 5-byte header with Lc 0x0A, then 10 data bytes. These are two fixed bytes,
		// the block number, the key type and the 6-byte key at offset 9. key must hold at least 6
		// bytes or arraycopy throws.
		byte SendBuffer[] = new byte[15];
		byte RecvBuffer[] = new byte[1024];

		SendBuffer[0] = (byte) 0xFF;
		SendBuffer[1] = (byte) 0x86;
		SendBuffer[2] = (byte) 0x00;
		SendBuffer[3] = (byte) 0x00;
		SendBuffer[4] = (byte) 0x0A;
		SendBuffer[5] = (byte) 0x01;
		SendBuffer[6] = (byte) 0x00;
		SendBuffer[7] = (byte) blockNum; // Block number
		SendBuffer[8] = (byte) keyType;
		
		System.arraycopy(key, 0, SendBuffer, 9, 6);
		JKeyInt RecvBufLen = new JKeyInt();
		int rtn = 0;
		try {
			mAudioApi.moduelStart();
			rtn = FTNFC_transmitCmd(SendBuffer, SendBuffer.length, RecvBuffer,
					RecvBufLen);
		} catch (AudioKeyExcep e) {
			rtn = e.code;
		} finally {
			mAudioApi.moduelFinish();
		}

		// A transport failure or exception code collapses to CODE_FAIL, and a reply shorter than 2
		// bytes has no status word.
		if (rtn != 0) {
			return CODE_FAIL;
		}
		if (RecvBufLen.value < 2) {
			return CODE_FAIL;
		}
		// Status from the last two reply bytes, SW1 then SW2: a reply ending 90 00 gives 0x9000.
		// Any other status comes back as a non-negative number, apart from the negative CODE_*
		// values.
		rtn = ((RecvBuffer[RecvBufLen.value - 2] & 0xFF) << 8)
				+ (RecvBuffer[RecvBufLen.value - 1] & 0xFF);

		if (rtn == 0x9000) {
			return CODE_SUCCESS;
		} else {
			return rtn;
		}

	}

	/**
	 * Mifare Read Binary
	 * 
	 * @param blockNum
	 *            Block number to be read
	 * @param data
	 *            Data Read
	 * @param size
	 *            Data length
	 * @return 0 on success, otherwise error code
	 */
	public int ReadBinary(int blockNum, byte[] data, int size) {
		byte SendBuf[] = new byte[5];
		byte RecvBuf[] = new byte[1024];

		SendBuf[0] = (byte) 0xFF;
		SendBuf[1] = (byte) 0xB0;
		SendBuf[2] = (byte) 0x00;
		SendBuf[3] = (byte) blockNum;
		// Le is the low 8 bits of size, so 16 becomes 0x10. data must hold at least size bytes.
		SendBuf[4] = (byte) size;
		JKeyInt RecvBufLen = new JKeyInt(0);
		int rtn = 0;

		try {
			mAudioApi.moduelStart();
			rtn = FTNFC_transmitCmd(SendBuf, SendBuf.length, RecvBuf,
					RecvBufLen);
		} catch (AudioKeyExcep e) {
			rtn = e.code;
		} finally {
			mAudioApi.moduelFinish();
		}

		if (rtn != 0) {
			return CODE_FAIL;
		}
		if (RecvBufLen.value < 2) {
			return CODE_FAIL;
		}
		rtn = ((RecvBuf[RecvBufLen.value - 2] & 0xFF) << 8)
				+ (RecvBuf[RecvBufLen.value - 1] & 0xFF);

		if (rtn == 0x9000)
			System.arraycopy(RecvBuf, 0, data, 0, size);
		else
			return rtn;

		return CODE_SUCCESS;
	}

	/**
	 * Mifare update binary
	 * 
	 * @param blockNum
	 *            block number to update
	 * @param data
	 *            data to write
	 * @param size
	 *            data size
	 * @return success or error code
	 */
	public int UpdateBinary(int blockNum, byte[] data, int size) {

		// 5 header bytes plus the payload, so size 16 gives a 21-byte command. Lc keeps only the
		// low 8 bits of size, and data must hold at least size bytes.
		byte SendBuf[] = new byte[5 + size];
		byte RecvBuffer[] = new byte[1024];
		SendBuf[0] = (byte) 0xFF;
		SendBuf[1] = (byte) 0xD6;
		SendBuf[2] = (byte) 0x00;
		SendBuf[3] = (byte) blockNum;
		SendBuf[4] = (byte) (0xFF & size);

		System.arraycopy(data, 0, SendBuf, 5, size);

		JKeyInt RecvBufLen = new JKeyInt();
		int rtn = 0;
		try {
			mAudioApi.moduelStart();
			rtn = FTNFC_transmitCmd(SendBuf, SendBuf.length, RecvBuffer,
					RecvBufLen);
		} catch (AudioKeyExcep e) {
			rtn = e.code;
		} finally {
			mAudioApi.moduelFinish();
		}

		if (rtn != 0) {
			return CODE_FAIL;
		}

		if (RecvBufLen.value < 2) {
			return CODE_FAIL;
		}
		rtn = ((RecvBuffer[RecvBufLen.value - 2] & 0xFF) << 8)
				+ (RecvBuffer[RecvBufLen.value - 1] & 0xFF);

		if (rtn == 0x9000) {
			return CODE_SUCCESS;
		} else {
			return rtn;
		}
	}

	/**
	 * 
	 * @param blockNum
	 *            block number to be encoded.
	 * @param ValueAmount
	 *            value amount
	 * @param sendBuf
	 *            commands for transmision
	 * @param encodeType
	 *            1 for increase, 2 for decrement
	 * @return length of the encoded command
	 */
	public int valueBlockEncoding(int blockNum, int ValueAmount,
			byte[] sendBuf, int encodeType) {

		// sendBuf must hold at least 10 bytes. Lc 0x05 covers the operation byte and the 4-byte
		// amount, which is written least significant byte first: 100 becomes 64 00 00 00.
		sendBuf[0] = (byte) 0xFF;
		sendBuf[1] = (byte) 0xD7;
		sendBuf[2] = (byte) 0x00;
		sendBuf[3] = (byte) blockNum;
		sendBuf[4] = (byte) 0x05;
		sendBuf[5] = (byte) encodeType;
		sendBuf[6] = (byte) (ValueAmount & 0xFF);
		sendBuf[7] = (byte) ((ValueAmount >> 8) & 0xFF);
		sendBuf[8] = (byte) ((ValueAmount >> 16) & 0xFF);
		sendBuf[9] = (byte) ((ValueAmount >> 24) & 0xFF);

		return 10;
	}

	/**
	 * Writes a 16-byte MIFARE Classic value block: the value, its bitwise inverse and the value
	 * again, then the block number and its inverse, both repeated. For example, valueAmount 1 and
	 * block 4 give 01 00 00 00 FE FF FF FF 01 00 00 00 04 FB 04 FB.
	 */
	public int ClassicStoreBlock(int blockNum, int valueAmount) {

		byte[] initData = new byte[16];
		int nValueAmount = ~valueAmount;

		initData[0] = (byte) (valueAmount & 0XFF);
		initData[1] = (byte) ((valueAmount >> 8) & 0xFF);
		initData[2] = (byte) ((valueAmount >> 16) & 0xFF);
		initData[3] = (byte) ((valueAmount >> 24) & 0xFF);

		initData[4] = (byte) (nValueAmount & 0xFF);
		initData[5] = (byte) ((nValueAmount >> 8) & 0xFF);
		initData[6] = (byte) ((nValueAmount >> 16) & 0xFF);
		initData[7] = (byte) ((nValueAmount >> 24) & 0xFF);

		initData[8] = (byte) (valueAmount & 0xFF);
		initData[9] = (byte) ((valueAmount >> 8) & 0xFF);
		initData[10] = (byte) ((valueAmount >> 16) & 0xFF);
		initData[11] = (byte) ((valueAmount >> 24) & 0xFF);

		initData[12] = (byte) blockNum;
		initData[13] = (byte) ~blockNum;
		initData[14] = (byte) blockNum;
		initData[15] = (byte) ~blockNum;

		return UpdateBinary(blockNum, initData, 16);
	}

	/**
	 * Increment value block
	 * 
	 * @param blockNum
	 *            value block number
	 * @param valueAmount
	 *            value to be increased
	 * @return CODE_SUCCESS or error code
	 */
	public int ClassicIncrement(int blockNum, int valueAmount) {
		byte SendBuffer[] = new byte[10];
		byte RecvBuffer[] = new byte[1024];

		// Operation byte 1 selects increment; ClassicDecrement uses 2.
		valueBlockEncoding(blockNum, valueAmount, SendBuffer, 1);

		JKeyInt RecvBufLen = new JKeyInt();
		int rtn = 0;
		try {
			mAudioApi.moduelStart();
			rtn = FTNFC_transmitCmd(SendBuffer, SendBuffer.length, RecvBuffer,
					RecvBufLen);
		} catch (AudioKeyExcep e) {
			rtn = e.code;
		} finally {
			mAudioApi.moduelFinish();
		}
		if (rtn != 0) {
			return CODE_FAIL;
		}

		if (RecvBufLen.value < 2) {
			return CODE_FAIL;
		}
		rtn = ((RecvBuffer[RecvBufLen.value - 2] & 0xFF) << 8)
				+ (RecvBuffer[RecvBufLen.value - 1] & 0xFF);

		if (rtn == 0x9000) {
			return CODE_SUCCESS;
		} else {
			return rtn;
		}

	}

	/**
	 * Classic Decrement
	 * 
	 * @param blockNum
	 *            vlaue block number
	 * @param valueAmount
	 *            value amount to be decrease
	 * @return CODE_SUCCESS or error code
	 */
	public int ClassicDecrement(int blockNum, int valueAmount) {
		byte SendBuffer[] = new byte[10];
		byte RecvBuffer[] = new byte[1024];
		valueBlockEncoding(blockNum, valueAmount, SendBuffer, 2);

		JKeyInt RecvBufLen = new JKeyInt();
		int rtn = 0;
		try {
			mAudioApi.moduelStart();
			rtn = FTNFC_transmitCmd(SendBuffer, SendBuffer.length, RecvBuffer,
					RecvBufLen);
		} catch (AudioKeyExcep e) {
			rtn = e.code;
		} finally {
			mAudioApi.moduelFinish();
		}
		if (rtn != 0) {
			return CODE_FAIL;
		}

		if (RecvBufLen.value < 2) {
			return CODE_FAIL;
		}
		rtn = ((RecvBuffer[RecvBufLen.value - 2] & 0xFF) << 8)
				+ (RecvBuffer[RecvBufLen.value - 1] & 0xFF);

		if (rtn == 0x9000) {
			return CODE_SUCCESS;
		} else {
			return rtn;
		}

	}

	/**
	 * ClassicReadValue
	 * 
	 * @param blockNum
	 *            target block number
	 * @param valueAmount
	 *            value amount to be get
	 * @return success /error code
	 */
	public int ClassicReadValue(int blockNum, int[] valueAmount) {
		byte SendBuffer[] = new byte[5];
		byte RecvBuffer[] = new byte[1024];

		SendBuffer[0] = (byte) 0xFF;
		SendBuffer[1] = (byte) 0xB1;
		SendBuffer[2] = (byte) 0x00;
		SendBuffer[3] = (byte) blockNum;
		SendBuffer[4] = (byte) 0x04;

		JKeyInt RecvBufLen = new JKeyInt();
		int rtn = 0;
		try {
			mAudioApi.moduelStart();
			rtn = FTNFC_transmitCmd(SendBuffer, SendBuffer.length, RecvBuffer,
					RecvBufLen);
		} catch (AudioKeyExcep e) {
			rtn = e.code;
		} finally {
			mAudioApi.moduelFinish();
		}
		if (rtn != 0) {
			return CODE_FAIL;
		}

		if (RecvBufLen.value < 2) {
			return CODE_FAIL;
		}
		rtn = ((RecvBuffer[RecvBufLen.value - 2] & 0xFF) << 8)
				+ (RecvBuffer[RecvBufLen.value - 1] & 0xFF);

		if (rtn == 0x9000) {

			// Little-endian amount from the first four bytes. int overflow in the top term yields
			// the signed value, so FF FF FF FF reads as -1.
			valueAmount[0] = RecvBuffer[0] & 0xFF;
			valueAmount[0] += (RecvBuffer[1] & 0xFF) * 256;
			valueAmount[0] += (RecvBuffer[2] & 0xFF) * 256 * 256;
			valueAmount[0] += (RecvBuffer[3] & 0xFF) * 256 * 256 * 256;
			return CODE_SUCCESS;
		} else {
			return rtn;
		}

	}

	/**
	 * Classic Restore Value
	 * 
	 * @param sourceBlock
	 *            source block number.
	 * @param targetBlock
	 *            target block number.
	 * @return 0 on success, CODE_FAIL otherwise
	 */
	public int ClassicRestoreValue(int sourceBlock, int targetBlock) {

		byte SendBuffer[] = new byte[7];
		byte RecvBuffer[] = new byte[1024];

		SendBuffer[0] = (byte) 0xFF;
		SendBuffer[1] = (byte) 0xD7;
		SendBuffer[2] = (byte) 0x00;
		SendBuffer[3] = (byte) sourceBlock;
		SendBuffer[4] = (byte) 0x02;
		// Same INS as valueBlockEncoding, with operation 3 and Lc 2 to carry the target block
		// number.
		SendBuffer[5] = (byte) 0x03;
		SendBuffer[6] = (byte) targetBlock;

		JKeyInt RecvBufLen = new JKeyInt();
		int rtn = 0;
		try {
			mAudioApi.moduelStart();
			rtn = FTNFC_transmitCmd(SendBuffer, SendBuffer.length, RecvBuffer,
					RecvBufLen);
		} catch (AudioKeyExcep e) {
			rtn = e.code;
		} finally {
			mAudioApi.moduelFinish();
		}
		if (rtn != 0) {
			return CODE_FAIL;
		}
		if (RecvBufLen.value < 2 || RecvBuffer[RecvBufLen.value - 2] != (byte) 0x90
				|| RecvBuffer[RecvBufLen.value - 1] != 0) {
			return CODE_FAIL;
		}

		return CODE_SUCCESS;

	}

	/**
	 * Value block holding 0. Since ~0 is FF FF FF FF, this is the same layout
	 * ClassicStoreBlock(blockNum, 0) writes.
	 */
	public int ClassicBlockInitial(int blockNum) {
		byte[] initData = new byte[16];

		initData[0] = (byte) 0X00;
		initData[1] = (byte) 0X00;
		initData[2] = (byte) 0X00;
		initData[3] = (byte) 0X00;

		initData[4] = (byte) 0xFF;
		initData[5] = (byte) 0xFF;
		initData[6] = (byte) 0xFF;
		initData[7] = (byte) 0xFF;

		initData[8] = (byte) 0X00;
		initData[9] = (byte) 0X00;
		initData[10] = (byte) 0X00;
		initData[11] = (byte) 0X00;

		initData[12] = (byte) blockNum;
		initData[13] = (byte) ~blockNum;
		initData[14] = (byte) blockNum;
		initData[15] = (byte) ~blockNum;

		return UpdateBinary(blockNum, initData, 16);
	}

	/**
	 * Detect the type of the connected card.
	 * 
	 * @return card type value or error code
	 */
	public int FTNFC_cardType() {
		int rv=0;
		try{
			mAudioApi.moduelStart();
		    rv=  mAudioApi.FTNFC_cardType();
		}catch(AudioKeyExcep e){
			rv = e.code;
		}finally{
			mAudioApi.moduelFinish();
		}
		return rv;
	}

	private final static int CODE_SUCCESS = 0;
	
	/**
	 * Maps the negative CODE_* values to text. Anything else, including card status words, falls
	 * to the default, so 0x6300 gives "unkown error 25344".
	 */
	public String errContent(int code){
		String msg = "";
		switch (code){
		case CODE_FAIL:
			msg="Fail";
			break;
		case CODE_DEVICE_NOT_AVAILABLE:
			msg ="device is not available";
			break;
		case CODE_PARAM_ERROR:
			msg="illegal parameters";
			break;
		case CODE_DEVICE_COMM_ERROR:
			msg = "communication error";
			break;
		case CODE_TIMEOUT:
			msg = "timeout";
			break;
		case CODE_CARD_NOT_CONNECTED:
			msg = "card is not connected";
			break;
		default:
			msg = "unkown error ";
			msg += code;
			break;
		}
		return msg;
	}
	

	/**
	 * Initial reader.
	 * 
	 * @return Error code
	 */
	public int Initial(Context con) {
		// Must run before any other method, since they all dereference mAudioApi.
		mContext = con;
		mAudioApi = AudioKeyApi.getInstance(con);
		return CODE_SUCCESS;
	}

	/**
	 * Release any handles .
	 * 
	 * @return Error code
	 */
	public int Release() {
		// Throws NullPointerException if Initial was never called.
		mAudioApi.release();
		return CODE_SUCCESS;
	}
}
