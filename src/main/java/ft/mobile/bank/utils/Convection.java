/*
 * Formats bytes as upper-case hex text, two digits per byte.
 */
package ft.mobile.bank.utils;

public class Convection {
	public static String Bytes2HexString(byte[] b) {
		return Bytes2HexString(b, b.length);
	}

	/**
	 * Upper-case hex of the first len bytes, with no separators: {0x0A, 0xFF} gives "0AFF".
	 */
	public static String Bytes2HexString(byte[] b, int len) {
		StringBuilder sb = new StringBuilder(len * 2);
		// A len past b.length throws ArrayIndexOutOfBoundsException; len 0 gives an empty string.
		for (int i = 0; i < len; i++) {
			sb.append(String.format("%02X", b[i] & 0xFF));
		}
		return sb.toString();
	}
}
