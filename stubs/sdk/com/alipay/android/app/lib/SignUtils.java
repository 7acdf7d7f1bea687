// Stand-in for the Alipay SDK's sample helpers, which no registry serves: signs for real with
// java.security.
package com.alipay.android.app.lib;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA signing of order strings.
 */
public class SignUtils {

	/**
	 * SHA1withRSA signature of the UTF-8 content with a Base64 PKCS#8 private key, Base64 encoded
	 * on one line; null if the key is not usable.
	 */
	public static String sign(String content, String privateKey) {
		try {
			byte[] key = Base64.decode(privateKey, Base64.DEFAULT);
			PrivateKey priKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key));
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(priKey);
			signature.update(content.getBytes(Charset.forName("UTF-8")));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
