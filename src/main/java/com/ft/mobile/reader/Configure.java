/*
 * Holds the model table in one public static string, so setting it changes what later lookups
 * return.
 */
package com.ft.mobile.reader;

public class Configure {
	/**
	 * The per-phone-model parameter table read by ConfigParam.getParamBean, as a JSON array of
	 * {"id": model, "value": {"a".."h", and "i" where "lv" is "1"}}. It ships empty, so every model
	 * gets the defaults; an app may set its own table.
	 */
	public static String decryptedStr = "[]";
}
