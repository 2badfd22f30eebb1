package com.fenvovio.Tools;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import android.util.Base64;

/**
 * Encrypts text with Triple DES in ECB mode with PKCS5 padding, using a fixed string constant as
 * the key, and returns the ciphertext as Base64 text.
 */
public class ThreeDES {
	/** 与服务器约定的 24 字节密钥 */
	private static final String KEY = "fenvovio2015mohuanapp3de";

	/***
	 * 3DES(DESede/ECB/PKCS5Padding) 加密, 返回 Base64 文本
	 */
	public static String encryptAsString(String message) {
		// Every exception, including a bad algorithm name, an invalid key or a null message, is
		// rethrown as an unchecked IllegalStateException.
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DESede")
					.generateSecret(new DESedeKeySpec(KEY.getBytes("UTF-8"))));
			// NO_WRAP keeps the Base64 output on one line, with no line breaks.
			return Base64.encodeToString(cipher.doFinal(message.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
