/*
 * Runs Card against ShadowCardReader: before each test a wired headset is plugged, the shadow
 * reset and a Mifare 1K card placed, and Initial opens the reader; Release closes it afterwards.
 * The tests cover code and type texts, headset-bound device calls, connect, raw replies ending in
 * the status word, sector-bound block access, value blocks and unplug broadcasts.
 */
package com.ft.mobile.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CardTest {
	private static final byte[] UID = { 0x04, 0x1A, 0x2B, 0x3C };
	/**
	 * Six 0xFF bytes, the key A and key B held in every trailer of a freshly placed card.
	 */
	private static final byte[] KEY = { -1, -1, -1, -1, -1, -1 };
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final AudioManager audio = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
	private final Card card = new Card();

	@Before
	public void plugReaderWithCard() {
		// The shadow answers only while AudioKeyDevice is open, and openDevice throws without a
		// wired headset, so this precedes Initial.
		audio.setWiredHeadsetOn(true);
		// A shadow outside Robolectric's own gets no automatic @Resetter call.
		ShadowCardReader.reset();
		ShadowCardReader.placeCard(Card.CARD_NXP_MIFARE_1K, UID);
		card.Initial(ctx);
	}

	@After
	public void release() {
		card.Release();
	}

	@Test
	public void codesAndCardTypesMapToTheirTexts() {
		assertEquals("Fail", card.errContent(Card.CODE_FAIL));
		assertEquals("device is not available", card.errContent(Card.CODE_DEVICE_NOT_AVAILABLE));
		assertEquals("illegal parameters", card.errContent(Card.CODE_PARAM_ERROR));
		assertEquals("communication error", card.errContent(Card.CODE_DEVICE_COMM_ERROR));
		assertEquals("timeout", card.errContent(Card.CODE_TIMEOUT));
		assertEquals("card is not connected", card.errContent(Card.CODE_CARD_NOT_CONNECTED));
		// Unknown codes keep their decimal value in the text: 0x6300 is 25344.
		assertEquals("unkown error 25344", card.errContent(0x6300));

		assertEquals("Topaz card", card.FTNFC_cardTypeName(Card.CARD_INNOVISION_TOPAZ));
		assertEquals("Mifare UL", card.FTNFC_cardTypeName(Card.CARD_NXP_MIFARE_UL));
		assertEquals("Mifare UL C", card.FTNFC_cardTypeName(Card.CARD_NXP_MIFARE_UL_C));
		assertEquals("Mifare 1K", card.FTNFC_cardTypeName(Card.CARD_NXP_MIFARE_1K));
		assertEquals("Mifare 4K", card.FTNFC_cardTypeName(Card.CARD_NXP_MIFARE_4K));
		assertEquals("A card", card.FTNFC_cardTypeName(Card.CARD_NXP_DESFIRE_EV1));
		assertEquals("Felica card", card.FTNFC_cardTypeName(Card.CARD_NXP_FELICA));
		assertEquals("B card", card.FTNFC_cardTypeName(Card.CARD_NXP_TYPE_B));
		assertEquals("unkown card type", card.FTNFC_cardTypeName(0x7F));
	}

	@Test
	public void readerAnswersOnlyWhileAHeadsetIsPlugged() {
		assertEquals(0, card.HandShake());
		assertEquals("4654000102030405", card.GetDeviceID());
		assertEquals("1122334455667788", card.GetDevUID());
		assertEquals("0105", card.GetFirmwareVersion());
		assertEquals(0, card.TrunOffAutoBuzzer());
		assertFalse(ShadowCardReader.autoBuzzer);
		assertEquals(0, card.BuzzerBeep());
		assertEquals(1, ShadowCardReader.beeps);

		// Only the AudioManager flag changes, with no broadcast, yet every call below fails, so
		// each call needs the headset at call time.
		audio.setWiredHeadsetOn(false);
		assertEquals(Card.CODE_DEVICE_NOT_AVAILABLE, card.HandShake());
		assertEquals("device is not available", card.GetDeviceID());
		assertEquals("device is not available", card.GetDevUID());
		assertEquals("device is not available", card.GetFirmwareVersion());
		assertEquals(Card.CODE_DEVICE_NOT_AVAILABLE, card.TrunOffAutoBuzzer());
		assertEquals(Card.CODE_DEVICE_NOT_AVAILABLE, card.BuzzerBeep());
		assertEquals(1, ShadowCardReader.beeps);
	}

	@Test
	public void connectGivesCardInfoAndTypeUntilDisconnect() {
		assertEquals(0, card.FTNFC_connect(new Card.CARD_TYPE[] { Card.CARD_TYPE.A_CARD }, 1));
		assertArrayEquals(UID, card.GetCardInfoData());
		assertEquals(Card.CARD_NXP_MIFARE_1K, card.FTNFC_cardType());
		assertEquals(0, card.FTNFC_disconnect());
		// -1 means no connected card: disconnect resets the shadow's session, and the card info
		// goes back to null.
		assertEquals(-1, card.FTNFC_cardType());
		assertNull(card.GetCardInfoData());

		assertEquals(Card.CODE_PARAM_ERROR, card.FTNFC_connect(new Card.CARD_TYPE[0], 1));
		// An empty list is a parameter error, while B and Felica both miss the type A 1K card, and
		// that miss comes out as CODE_TIMEOUT.
		assertEquals(Card.CODE_TIMEOUT, card.FTNFC_connect(
				new Card.CARD_TYPE[] { Card.CARD_TYPE.B_CARD, Card.CARD_TYPE.Felica_CARD }, 1));
	}

	@Test
	public void rawTransmitHandsBackReplyAndLength() {
		card.FTNFC_connect(new Card.CARD_TYPE[] { Card.CARD_TYPE.A_CARD }, 1);
		byte[] resp = new byte[64];
		// FF 86 00 00 0A, 01 00, block 04, key type 60 for key A, then six FF key bytes:
		// authenticate sector 1, and only 90 00 comes back.
		byte[] auth = { -1, (byte) 0x86, 0, 0, 0x0A, 1, 0, 4, 0x60, -1, -1, -1, -1, -1, -1 };
		assertEquals(2, card.FTNFC_transmitCmd(auth, resp));
		assertArrayEquals(new byte[] { (byte) 0x90, 0 }, Arrays.copyOf(resp, 2));
		// Blank block 4 gives 16 zero bytes plus 90 00, 18 in all, so byte 15 is 0.
		assertEquals(18, card.FTNFC_transmitcustomCmd(new byte[] { -1, (byte) 0xB0, 0, 4, 0x10 }, resp));
		assertArrayEquals(new byte[] { 0, (byte) 0x90, 0 }, Arrays.copyOfRange(resp, 15, 18));

		JKeyInt len = new JKeyInt();
		// AudioKeyApi's own transmit rejects a 256-byte command as a parameter error.
		assertEquals(Card.CODE_PARAM_ERROR,
				AudioKeyApi.getInstance(ctx).FTNFC_transmitCmd(new byte[256], resp, len));
	}

	@Test
	public void blocksAreReadAndWrittenOnlyInTheAuthenticatedSector() {
		card.FTNFC_connect(new Card.CARD_TYPE[] { Card.CARD_TYPE.A_CARD }, 1);
		// A key unlike the trailer's gives 0x6300; key type 0x62, neither 0x60 nor 0x61, gives
		// 0x6986.
		assertEquals(0x6300, card.GeneralAuthenticate(4, 0x60, new byte[6]));
		assertEquals(0x6986, card.GeneralAuthenticate(4, 0x62, KEY));
		assertEquals(0, card.GeneralAuthenticate(4, 0x60, KEY));
		byte[] data = new byte[16], read = new byte[16];
		Arrays.fill(data, (byte) 0x5A);
		// Block 5 lies in sector 1 (5 / 4 = 1), the one just authenticated.
		assertEquals(0, card.UpdateBinary(5, data, 16));
		assertEquals(0, card.ReadBinary(5, read, 16));
		assertArrayEquals(data, read);
		// Block 8 is in sector 2, never authenticated, so reading and writing fail with 0x6982.
		assertEquals(0x6982, card.ReadBinary(8, read, 16));
		assertEquals(0x6982, card.UpdateBinary(8, data, 16));
	}

	@Test
	public void valueBlocksCountAndRestore() {
		card.FTNFC_connect(new Card.CARD_TYPE[] { Card.CARD_TYPE.A_CARD }, 1);
		// Key type 0x61, key B, opens sector 1 just as key A does, since both trailer keys are FF.
		card.GeneralAuthenticate(4, 0x61, KEY);
		int[] value = new int[1];
		// The value starts at 100 here; 100 + 50 - 30 leaves 120 for the read below.
		assertEquals(0, card.ClassicStoreBlock(4, 100));
		assertEquals(0, card.ClassicIncrement(4, 50));
		assertEquals(0, card.ClassicDecrement(4, 30));
		assertEquals(0, card.ClassicReadValue(4, value));
		assertEquals(120, value[0]);
		// Restore copies block 4's 120 into block 5, which must lie in the authenticated sector
		// too.
		assertEquals(0, card.ClassicRestoreValue(4, 5));
		assertEquals(0, card.ClassicReadValue(5, value));
		assertEquals(120, value[0]);
		// A freshly initialised value block holds 0, so one decrement gives -1: values are signed,
		// not clamped.
		assertEquals(0, card.ClassicBlockInitial(6));
		assertEquals(0, card.ClassicDecrement(6, 1));
		assertEquals(0, card.ClassicReadValue(6, value));
		assertEquals(-1, value[0]);

		// Block 7 is the sector trailer, whose bytes fail the value-block check, hence 0x6300.
		assertEquals(0x6300, card.ClassicReadValue(7, value));
		assertEquals(0x6982, card.ClassicIncrement(8, 1));
		assertEquals(0x6982, card.ClassicDecrement(8, 1));
		assertEquals(0x6982, card.ClassicReadValue(8, value));
		// Restoring into block 8, outside the sector, fails, and Card reports that as CODE_FAIL,
		// not 0x6982.
		assertEquals(Card.CODE_FAIL, card.ClassicRestoreValue(4, 8));
	}

	@Test
	public void unplugCancelsTheSessionAndReachesAddedListeners() {
		card.FTNFC_connect(new Card.CARD_TYPE[] { Card.CARD_TYPE.A_CARD }, 1);
		HeadsetBroadcastRecvTest.Counter counter = new HeadsetBroadcastRecvTest.Counter();
		AudioKeyApi.getInstance(ctx).addHeadsetPlugListener(counter);

		ctx.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		// Robolectric queues the broadcast on the main looper, so the looper is idled before
		// asserting.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, counter.unplugged);
		assertEquals(-1, card.FTNFC_cardType());
	}
}
