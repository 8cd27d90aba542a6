/*
 * Produces lowercase hex MD5 digests of strings; one variant appends a key suffix before hashing.
 */
package com.sellalin.mylibrary.common.constant;

import java.security.MessageDigest;

public class MD5 {

	/**
	 * Hashes content + "&key=" + key and returns 32 lowercase hex characters, or null if hashing
	 * throws; a null content or key is joined as the text "null" by string concatenation.
	 */
	public static String sign(String content, String key) {
		char[] strDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			String s = content + "&key=" + key;

			// 以默认编码得到字节数组
			byte[] b = s.getBytes();
			// 用字节数组得到一个 MD5 字节数组
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			algorithm.update(b);
			byte[] messageDigest = algorithm.digest();

			// 根据得到的 MD5 字节数组生成 16 进制数字的字符串
			int len = messageDigest.length;
			// Two hex characters per digest byte; MD5 gives 16 bytes, so 32 characters.
			char[] str = new char[len * 2];
			for (int i = 0, k = 0; i < len; i++) {
				byte byte0 = messageDigest[i];
				// The byte is sign-extended to int before >>>, so & 0xf is needed to keep just the
				// high nibble: for 0xA5 (-91), >>> 4 gives 0x0FFFFFFA, masked to 0xA and written
				// 'a'; the low nibble then gives '5'.
				str[k++] = strDigits[byte0 >>> 4 & 0xf];
				str[k++] = strDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after a caught exception, so callers must handle null.
		return null;
	}
	
	/**
	 * Same hex MD5 output as sign, but over content alone with no key suffix; a null content
	 * throws inside the try and yields null.
	 */
	public static String signPassword(String content, String key) {
		char[] strDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			String s = content;

			// 以默认编码得到字节数组
			byte[] b = s.getBytes();
			// 用字节数组得到一个 MD5 字节数组
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			algorithm.update(b);
			byte[] messageDigest = algorithm.digest();

			// 根据得到的 MD5 字节数组生成 16 进制数字的字符串
			int len = messageDigest.length;
			char[] str = new char[len * 2];
			for (int i = 0, k = 0; i < len; i++) {
				byte byte0 = messageDigest[i];
				str[k++] = strDigits[byte0 >>> 4 & 0xf];
				str[k++] = strDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
