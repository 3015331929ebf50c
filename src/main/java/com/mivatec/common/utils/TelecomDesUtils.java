/*
 * Encrypts text with Triple DES in CBC mode with PKCS5 padding and returns uppercase hex, and
 * decrypt reverses that. Both directions get the 24-byte key from the class constant through
 * buildDesKey and use the same zero IV. Both print any exception and return null.
 */
package com.mivatec.common.utils;

import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TelecomDesUtils {
	private static final String key = "REPLACE_WITH_24_BYTE_KEY";

	public static String encrypt(String ss) {
		String value = null;
		try {
			byte[] src = ss.getBytes("UTF-8");
			byte[] keybyte = buildDesKey(key);

			Cipher c1 = Cipher.getInstance("DESede/CBC/PKCS5Padding");

			// The IV is one cipher block of zeros; decrypt builds the same IV, which CBC needs to
			// recover the plaintext.
			byte[] iv1 = new byte[c1.getBlockSize()];
			for (int i = 0; i < iv1.length; i++) {
				iv1[i] = 0;
			}

			c1.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keybyte, "DESede"),
					new IvParameterSpec(iv1));

			// 加密以后的值
			byte[] newsrc1 = c1.doFinal(src);
			value = bytesToHex(newsrc1);

		} catch (java.security.NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch (javax.crypto.NoSuchPaddingException e2) {
			e2.printStackTrace();
		} catch (Exception e3) {
			e3.printStackTrace();
		}
		return value;
	}

	public static String decrypt(String ss) {
		String dt = null;
		try {
			// Invalid hex throws IOException here, so the method returns null.
			byte[] src = hexToBytes(ss);
			byte[] keybyte = buildDesKey(key);

			Cipher c1 = Cipher.getInstance("DESede/CBC/PKCS5Padding");

			byte[] iv1 = new byte[c1.getBlockSize()];
			for (int i = 0; i < iv1.length; i++) {
				iv1[i] = 0;
			}

			c1.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keybyte, "DESede"),
					new IvParameterSpec(iv1));

			byte[] newsrc1 = c1.doFinal(src);

			dt = new String(newsrc1);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return dt;

	}

	/**
	 * 转换成十六进制字符串
	 * 
	 * byte [] b = {-73, 6, -66, 93, -91, -41, -101, -51, 33, -85, 26, -125,
	 * 110, 74, -62, 89, -73, 82};
	 * 
	 * 结果为： B706BE5DA5D79BCD21AB1A836E4AC259B752
	 */
	public static String bytesToHex(byte[] b) {
		String result = "";
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xFF turns negative bytes into 0–255 before formatting; for example,
			// byte 10 gives "a", padded to "0a", which toUpperCase later turns into "0A".
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			result += hex;
		}

		return result.toUpperCase();

	}

	public static byte[] hexToBytes(String hex) throws IOException {
		String digits = "0123456789abcdef";
		byte[] bytes = new byte[hex.length() / 2];
		// An odd length throws before any parsing; an empty string yields an empty array.
		if (hex.length() % 2 != 0)
			throw new IOException("hexadecimal string with odd number of characters");

		// digits now holds the lowercase digits and then the uppercase ones, so 'A' sits at index
		// 26, and masking with 0xF maps it to 10, the same as 'a'.
		digits += digits.toUpperCase();
		for (int i = 0, c = 0; c < bytes.length; c++) {
			int high = digits.indexOf(hex.charAt(i));
			i++;
			// both nibbles are validated
			if (high == -1) {
				throw new IOException("hexadecimal string contains non hex character");
			}
			int low = digits.indexOf(hex.charAt(i));
			i++;
			if (low == -1) {
				throw new IOException("hexadecimal string contains non hex character");
			}

			// For example, "7F" gives high 7 and low 15, so the byte is 0x7F; "FF" gives 255,
			// which is stored as -1.
			bytes[c] = (byte) (((high & 0xF) << 4) + (low & 0xF));
		}

		return bytes;
	}

	// 关键函数，用来生成密码本
	private static byte[] buildDesKey(String strKey) throws Exception {
		byte[] strKey24 = new byte[24];

		byte[] strKeySrc = strKey.getBytes("UTF-8");

		if (strKey24.length > strKeySrc.length)
			System.arraycopy(strKeySrc, 0, strKey24, 0, strKeySrc.length);

		// Copies the first 24 bytes of the key's UTF-8 encoding; a key shorter than 24 bytes makes
		// this copy throw.
		System.arraycopy(strKeySrc, 0, strKey24, 0, strKey24.length);

		return strKey24;
	}

	public static void main(String[] args) {
		System.out.println(decrypt("514AFE6FAC02909B32209FC94894A97EE8948B07586D8204"));
	}
}
