/*
 * Runs one whole session in order, printing each call with its result: check the reader, connect
 * to a type A card, authenticate sector 1 with key A, write and read data block 5, make block 6 a
 * value block and raise it, then disconnect and release. Each card step relies on the ones before;
 * without the authentication, the block calls would return 0x6982.
 */
package com.ft.mobile.reader;

import android.content.Context;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ft.mobile.bank.utils.Convection;

/**
 * The library's example, run with: mvn -q test -Dtest=ReaderExample
 * The host plugs the stand-in reader and lays a Mifare 1K card on it; the rest is what an app does.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderExample {
	private static void print(String call, Object result) {
		System.out.println(call + " -> " + result);
	}

	@Test
	public void run() {
		Context context = RuntimeEnvironment.getApplication();
		((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
		ShadowCardReader.placeCard(Card.CARD_NXP_MIFARE_1K, new byte[] { 0x04, 0x1A, 0x2B, 0x3C });

		Card card = new Card();
		print("Initial", card.Initial(context));
		print("HandShake", card.HandShake());
		print("GetDeviceID", card.GetDeviceID());
		print("GetFirmwareVersion", card.GetFirmwareVersion());
		print("BuzzerBeep", card.BuzzerBeep());
		print("FTNFC_connect(A)", card.FTNFC_connect(new Card.CARD_TYPE[] { Card.CARD_TYPE.A_CARD }, 3));
		print("GetCardInfoData", Convection.Bytes2HexString(card.GetCardInfoData()));
		int type = card.FTNFC_cardType();
		print("FTNFC_cardType", type + " " + card.FTNFC_cardTypeName(type));
		byte[] keyA = { -1, -1, -1, -1, -1, -1 };
		print("GeneralAuthenticate(4, key A)", card.GeneralAuthenticate(4, 0x60, keyA));
		// Exactly 16 ASCII bytes, one whole block, to match the length of 16 passed to
		// UpdateBinary.
		byte[] data = "block 5 of card!".getBytes();
		print("UpdateBinary(5)", card.UpdateBinary(5, data, 16));
		byte[] read = new byte[16];
		print("ReadBinary(5)", card.ReadBinary(5, read, 16) + " " + new String(read));
		// Block 6 also lies in sector 1, so the same authentication covers it; 100 + 25 reads back
		// as 125.
		print("ClassicStoreBlock(6, 100)", card.ClassicStoreBlock(6, 100));
		print("ClassicIncrement(6, 25)", card.ClassicIncrement(6, 25));
		int[] value = new int[1];
		print("ClassicReadValue(6)", card.ClassicReadValue(6, value) + " " + value[0]);
		print("FTNFC_disconnect", card.FTNFC_disconnect());
		print("Release", card.Release());
	}
}
