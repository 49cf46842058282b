package com.ft.mobile.reader;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardTest {
	private final Card card = new Card();

	@Test
	public void codesAndCardTypesMapToTheirTexts() {
		assertEquals("Fail", card.errContent(Card.CODE_FAIL));
		assertEquals("device is not available", card.errContent(Card.CODE_DEVICE_NOT_AVAILABLE));
		assertEquals("illegal parameters", card.errContent(Card.CODE_PARAM_ERROR));
		assertEquals("communication error", card.errContent(Card.CODE_DEVICE_COMM_ERROR));
		assertEquals("timeout", card.errContent(Card.CODE_TIMEOUT));
		assertEquals("card is not connected", card.errContent(Card.CODE_CARD_NOT_CONNECTED));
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
}
