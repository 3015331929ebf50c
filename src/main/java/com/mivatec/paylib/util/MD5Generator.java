/*
 * Returns the MD5 digest of a string's bytes in the given charset as 32 lowercase hex digits, or
 * "" if anything throws.
 */
package com.mivatec.paylib.util;

import java.security.MessageDigest;

public class MD5Generator {
	public static String getMD5(String str, String charsetName) {
		try {
			StringBuffer sb = new StringBuffer("");
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(str.getBytes(charsetName));
			byte b[] = md.digest();

			int i;

			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				// Byte -3 becomes 253 and prints as "fd"; value 10 gets a leading zero and prints
				// as "0a", so each byte yields exactly two digits.
				if (i < 0)
					i += 256;
				if (i < 16)
					sb.append("0");
				sb.append(Integer.toHexString(i));
			}

			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";

	}
}
