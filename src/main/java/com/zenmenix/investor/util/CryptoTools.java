package com.zenmenix.investor.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with the fixed key below; cipher text is Base64 of UTF-8 plain text.
 */
public class CryptoTools {
	private static final String KEY = "zmx8pay1";
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * Decodes Base64 cipher text and decrypts it to a string.
	 */
	public String decode(String data) throws Exception {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(KEY.getBytes(UTF8))));
		return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), UTF8);
	}
}
