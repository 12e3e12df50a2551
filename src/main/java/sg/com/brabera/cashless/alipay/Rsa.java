/*
 * Signs a string with an RSA private key decoded by the package's Base64 helper, using SHA1WithRSA
 * over the string's UTF-8 bytes, and returns the encoded signature, or null when any step throws.
 */
package sg.com.brabera.cashless.alipay;

import android.util.Log;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class Rsa {

	public static String sign(String content, String privateKey) {
		String charset = "UTF-8";
		String sign = null;
		
		try {
			// The decoded key must be PKCS#8 bytes, or generatePrivate throws and the method
			// returns null.
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(privateKey));
			KeyFactory keyf = KeyFactory.getInstance("RSA");
			PrivateKey priKey = keyf.generatePrivate(priPKCS8);
			
			java.security.Signature signature = java.security.Signature.getInstance("SHA1WithRSA");
			
			signature.initSign(priKey);
			// A verifier must hash the same UTF-8 bytes for the signature to match.
			signature.update(content.getBytes(charset));
			
			byte[] signed = signature.sign();
			
			sign = Base64.encode(signed);
		} catch (Exception e) {
			Log.d("LOOK HERE", "exception caught");
			
			e.printStackTrace();
			
			Log.d("LOOK HERE", "returning null");
			
			sign = null;
		}
		
		return sign;
	}
}
