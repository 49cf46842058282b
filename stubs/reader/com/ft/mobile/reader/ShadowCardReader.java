/*
 * Stand-in for the maker's cardreader_api native library and the NFC reader on the audio jack, which
 * can't be had: a Robolectric shadow of CardReader's natives, registered for every test and for the
 * example in src/test/resources/robolectric.properties. It answers only while the AudioKeyDevice
 * stand-in has the audio channel open (else -2). The host part sets the reader's data and places or
 * removes the one card on it, which has a MIFARE Classic 1K memory.
 */
package com.ft.mobile.reader;

import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import feitian.key.audio.sdk.AudioKeyDevice;

@Implements(CardReader.class)
public class ShadowCardReader {
	private static final int COMM_ERROR = -2;
	private static final int NO_CARD = -3;
	/** Failed card commands, as the negated PC/SC status word that the reader replies with. */
	private static final int NO_INFO = -0x6300, NOT_AUTHENTICATED = -0x6982, KEY_TYPE_UNKNOWN = -0x6986;
	/** Key A, access bits, key B: FF FF FF FF FF FF FF 07 80 69 FF FF FF FF FF FF. */
	private static final byte[] TRAILER = { -1, -1, -1, -1, -1, -1, -1, 0x07, (byte) 0x80, 0x69, -1, -1,
			-1, -1, -1, -1 };

	/** The reader's own data, at most 20 bytes each; the host part may set them. */
	public static byte[] deviceId, devUid, firmwareVersion;
	public static boolean autoBuzzer;
	public static int beeps;

	private static int cardType;
	private static byte[] cardUid;
	private static byte[][] blocks;
	private static boolean connected;
	private static int authSector;

	static {
		reset();
	}

	@Resetter
	public static void reset() {
		deviceId = new byte[] { 0x46, 0x54, 0x00, 0x01, 0x02, 0x03, 0x04, 0x05 };
		devUid = new byte[] { 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88 };
		firmwareVersion = new byte[] { 0x01, 0x05 };
		autoBuzzer = true;
		beeps = 0;
		removeCard();
	}

	/** Puts a card of a Card.CARD_* type on the reader, with a fresh MIFARE Classic 1K memory. */
	public static void placeCard(int type, byte[] uid) {
		removeCard();
		cardType = type;
		cardUid = uid.clone();
		// Every block but the trailers starts zeroed, block 0 included, whereas a real MIFARE
		// Classic 1K card holds its UID and manufacturer data in block 0.
		blocks = new byte[64][16];
		for (int b = 3; b < 64; b += 4) {
			blocks[b] = TRAILER.clone();
		}
	}

	public static void removeCard() {
		cardUid = null;
		blocks = null;
		native_Reset();
	}

	private static int copyOut(byte[] data, byte[] out, JKeyInt len) {
		if (!AudioKeyDevice.isOpen()) {
			return COMM_ERROR;
		}
		System.arraycopy(data, 0, out, 0, data.length);
		len.value = data.length;
		return 0;
	}

	@Implementation
	protected static int native_FTNFCgetDeviceID(byte[] id, JKeyInt len) {
		return copyOut(deviceId, id, len);
	}

	@Implementation
	protected static int native_FTNFCgetDevUID(byte[] uid, JKeyInt len) {
		return copyOut(devUid, uid, len);
	}

	@Implementation
	protected static int native_FTNFCgetFirmwareVersion(byte[] version, JKeyInt len) {
		return copyOut(firmwareVersion, version, len);
	}

	@Implementation
	protected static int native_handShake() {
		return AudioKeyDevice.isOpen() ? 0 : COMM_ERROR;
	}

	@Implementation
	protected static int native_FTNFCturnOffAutoBuzzer() {
		if (!AudioKeyDevice.isOpen()) {
			return COMM_ERROR;
		}
		autoBuzzer = false;
		return 0;
	}

	@Implementation
	protected static int native_FTNFCbuzzerBeep() {
		if (!AudioKeyDevice.isOpen()) {
			return COMM_ERROR;
		}
		beeps++;
		return 0;
	}

	/** The Card.CARD_TYPE bit that a card of this type answers to. */
	private static int typeBit(int type) {
		switch (type) {
		case Card.CARD_NXP_FELICA:
			return Card.CARD_TYPE.Felica_CARD.value;
		case Card.CARD_NXP_TYPE_B:
			return Card.CARD_TYPE.B_CARD.value;
		case Card.CARD_INNOVISION_TOPAZ:
			return Card.CARD_TYPE.Topaz_CARD.value;
		default:
			return Card.CARD_TYPE.A_CARD.value;
		}
	}

	@Implementation
	protected static int native_FTNFCconnect(byte[] resp, JKeyInt len, int typeMask, int timeout) {
		if (!AudioKeyDevice.isOpen()) {
			return COMM_ERROR;
		}
		if (cardUid == null || (typeMask & typeBit(cardType)) == 0) {
			return NO_CARD;
		}
		System.arraycopy(cardUid, 0, resp, 0, cardUid.length);
		len.value = cardUid.length;
		connected = true;
		return 0;
	}

	@Implementation
	protected static int native_FTNFCCardType() {
		if (!AudioKeyDevice.isOpen()) {
			return COMM_ERROR;
		}
		return connected ? cardType : -1;
	}

	@Implementation
	protected static int native_FTNFCdisconnect(int disposition) {
		if (!AudioKeyDevice.isOpen()) {
			return COMM_ERROR;
		}
		return native_Reset();
	}

	/** Ends the library's session with the card; it needs no channel, as it runs after a cancel. */
	@Implementation
	protected static int native_Reset() {
		connected = false;
		authSector = -1;
		return 0;
	}

	@Implementation
	protected static int native_FTNFCtransmitCmd(byte[] cmd, int cmdLen, byte[] resp, JKeyInt respLen,
			int timeout) {
		if (!AudioKeyDevice.isOpen()) {
			return COMM_ERROR;
		}
		if (!connected) {
			return -1;
		}
		int n = apdu(cmd, resp);
		int sw = n < 0 ? -n : 0x9000;
		n = Math.max(n, 0);
		resp[n] = (byte) (sw >> 8);
		resp[n + 1] = (byte) sw;
		respLen.value = n + 2;
		return 0;
	}

	@Implementation
	protected static int native_FTNFCtransmitcustomCmd(byte[] cmd, int cmdLen, byte[] resp,
			JKeyInt respLen, int timeout) {
		return native_FTNFCtransmitCmd(cmd, cmdLen, resp, respLen, timeout);
	}

	/** Runs one command on the card: the number of reply data bytes, or a failure above. */
	private static int apdu(byte[] c, byte[] resp) {
		int blk = c[3] & 0xFF;
		if ((c[0] & 0xFF) != 0xFF || blk >= 64) {
			return NO_INFO;
		}
		// Every command but authenticate works only on the authenticated sector.
		if (c[1] != (byte) 0x86 && blk / 4 != authSector) {
			return NOT_AUTHENTICATED;
		}
		switch (c[1] & 0xFF) {
		case 0x86: // authenticate: FF 86 00 00 0A 01 00 blk keyType key[6]
			int target = c[7] & 0xFF;
			int keyOffset = c[8] == 0x60 ? 0 : c[8] == 0x61 ? 10 : -1;
			if (keyOffset < 0) {
				return KEY_TYPE_UNKNOWN;
			}
			if (target >= 64 || !Arrays.equals(Arrays.copyOfRange(c, 9, 15),
					Arrays.copyOfRange(blocks[target | 3], keyOffset, keyOffset + 6))) {
				return NO_INFO;
			}
			authSector = target / 4;
			return 0;
		case 0xB0: // read block
			// A trailer is read back with its keys in place in this stub, while a real MIFARE
			// Classic card always reads key A back as zeros.
			System.arraycopy(blocks[blk], 0, resp, 0, 16);
			return 16;
		case 0xD6: // write block: FF D6 00 blk 10 data[16]
			if (c[4] != 0x10) {
				return NO_INFO;
			}
			// No access bits are checked here, and block 0 and trailers can be overwritten, unlike
			// a real card, where block 0 is read-only and the trailer's access bits govern each
			// block.
			System.arraycopy(c, 5, blocks[blk], 0, 16);
			return 0;
		case 0xB1: // read value, least significant byte first
			Integer value = value(blk);
			if (value == null) {
				return NO_INFO;
			}
			for (int i = 0; i < 4; i++) {
				resp[i] = (byte) (value >> (8 * i));
			}
			return 4;
		case 0xD7: // value operation: 1 increment, 2 decrement, 3 restore into block c[6]
			Integer v = value(blk);
			if (v == null) {
				return NO_INFO;
			}
			if (c[5] == 3) {
				return store(c[6] & 0xFF, v);
			}
			int amount = (c[6] & 0xFF) | (c[7] & 0xFF) << 8 | (c[8] & 0xFF) << 16 | (c[9] & 0xFF) << 24;
			return c[5] == 1 ? store(blk, v + amount) : c[5] == 2 ? store(blk, v - amount) : NO_INFO;
		default:
			return NO_INFO;
		}
	}

	/** The value held in blk, if it is a valid value block, else null. */
	private static Integer value(int blk) {
		byte[] b = blocks[blk];
		int v = 0;
		for (int i = 0; i < 4; i++) {
			v |= (b[i] & 0xFF) << (8 * i);
			if (b[i + 4] != (byte) ~b[i] || b[i + 8] != b[i]) {
				return null;
			}
		}
		boolean address = b[12] == b[14] && b[13] == b[15] && b[13] == (byte) ~b[12];
		return address ? v : null;
	}

	/** Writes v into blk in the value block layout, if blk lies in the authenticated sector. */
	private static int store(int blk, int v) {
		if (blk >= 64) {
			return NO_INFO;
		}
		if (blk / 4 != authSector) {
			return NOT_AUTHENTICATED;
		}
		for (int i = 0; i < 4; i++) {
			byte part = (byte) (v >> (8 * i));
			blocks[blk][i] = part;
			blocks[blk][i + 4] = (byte) ~part;
			blocks[blk][i + 8] = part;
		}
		blocks[blk][12] = blocks[blk][14] = (byte) blk;
		blocks[blk][13] = blocks[blk][15] = (byte) ~blk;
		return 0;
	}
}
