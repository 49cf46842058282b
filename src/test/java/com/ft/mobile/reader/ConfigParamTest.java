/*
 * Checks ConfigParam.getParamBean against tables placed in Configure.decryptedStr: a matching id
 * yields that entry, while no match, an odd model or an incomplete entry yields the defaults;
 * restore puts the empty table back after each test.
 */
package com.ft.mobile.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigParamTest {
	private static String entry(String id, String first, String lv) {
		// Fills a with first and b to h with "2" to "8"; lv is spliced in raw, so pass "" or text
		// that starts with a comma.
		return "{\"id\":\"" + id + "\",\"value\":{\"a\":\"" + first + "\",\"b\":\"2\",\"c\":\"3\",\"d\":\"4\","
				+ "\"e\":\"5\",\"f\":\"6\",\"g\":\"7\",\"h\":\"8\"" + lv + "}}";
	}

	@After
	public void restore() {
		Configure.decryptedStr = "[]";
	}

	@Test
	public void matchingModelGivesItsEntryWithIOnlyWhereLvIsOne() {
		Configure.decryptedStr = "[" + entry("M1", "11", ",\"lv\":\"1\",\"i\":\"9\"") + ","
				+ entry("M2", "21", "") + "]";

		ParamBean first = ConfigParam.getParamBean("M1");
		assertEquals("M1", first.getId());
		assertEquals("11", first.getA());
		assertEquals("8", first.getH());
		assertEquals("9", first.getI());

		ParamBean second = ConfigParam.getParamBean("M2");
		assertEquals("21", second.getA());
		assertNull(second.getI());
	}

	@Test
	public void noMatchBadModelOrBadJsonGivesDefaults() {
		Configure.decryptedStr = "[" + entry("M1", "11", "") + "]";
		for (String model : new String[] { "other", null, "0", "" }) {
			ParamBean bean = ConfigParam.getParamBean(model);
			assertEquals("265", bean.getE());
			assertEquals("530", bean.getF());
		}
		// The id matches but b to h are missing, and the defaults still come back.
		Configure.decryptedStr = "[{\"id\":\"M1\",\"value\":{\"a\":\"1\"}}]";
		assertEquals("265", ConfigParam.getParamBean("M1").getE());
	}
}
