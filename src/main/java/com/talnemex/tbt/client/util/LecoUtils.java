/*
 * DES helpers. Text goes from UTF-8 through DES/ECB/PKCS5Padding to Base64 without line breaks,
 * and decryption runs the same steps in reverse. Both methods take their key from desKey and turn
 * any exception, including null input, into a printed trace and a null result.
 */
package com.talnemex.tbt.client.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class LecoUtils {

	/**
	 * DES 加密，结果为 Base64 字符串；key 取前 8 个字节。出错时返回 null。
	 */
	public static String encryptToDES(String data, String key) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, desKey(key));
			// Padding always adds 1 to 8 bytes: 5 bytes of text become one 8-byte block, or 12
			// Base64 characters, while 8 bytes become 16 bytes, or 24 characters.
			byte[] result = cipher.doFinal(data.getBytes("UTF-8"));
			return Base64.encodeToString(result, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * DES 解密 encryptToDES 的结果。出错时返回 null。
	 */
	public static String decryptByDES(String data, String key) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, desKey(key));
			byte[] result = cipher.doFinal(Base64.decode(data, Base64.NO_WRAP));
			return new String(result, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static SecretKey desKey(String key) throws Exception {
		// DESKeySpec uses the first 8 bytes of the key's UTF-8 form; a shorter key throws, and the
		// callers turn that into null.
		DESKeySpec spec = new DESKeySpec(key.getBytes("UTF-8"));
		return SecretKeyFactory.getInstance("DES").generateSecret(spec);
	}
}
