/*
 * Encrypts and decrypts strings with DES, passing ciphertext as Base64 text and deriving the key
 * from the UTF-8 bytes of the given secret. It also builds a signature: an MD5 digest, in
 * uppercase hex, of a fixed prefix followed by the Base64 form of the session user name. encrypt
 * and decrypt return null on null input or any exception.
 */
package sg.com.brabera.mcdonalds.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import sg.com.brabera.mcdonalds.dataholder.UserSessionDataHolder;

public class Encryption {
	private String charsetName = "UTF8";
	private String algorithm = "DES";
	private int base64Mode = android.util.Base64.DEFAULT;

	public String encrypt(String secretKey, String text) {                
		String encodedString = null;
		if(secretKey != null && text != null){
			try {
				// DESKeySpec reads the first 8 key bytes; a shorter key throws, so the result is
				// null.
				DESKeySpec keySpec = new DESKeySpec(secretKey.getBytes(charsetName));        
				SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algorithm);      
				SecretKey key = keyFactory.generateSecret(keySpec);       
				byte[] clearText = text.getBytes(charsetName);           
				// "DES" alone leaves mode and padding to the provider default; decrypt asks for
				// the same so both sides match.
				Cipher cipher = Cipher.getInstance(algorithm);
				cipher.init(Cipher.ENCRYPT_MODE, key);     
				byte[] encodedBytes = cipher.doFinal(clearText);
				encodedString = android.util.Base64.encodeToString(encodedBytes, base64Mode);
			} catch (Exception e) {
			}
		}
		return encodedString;
	}

	public String decrypt(String secretKey, String base64EncodedString) {
		String decryptedString = null;

		if(secretKey != null && base64EncodedString != null){
			try {
				byte[] encodedBytes = android.util.Base64.decode(base64EncodedString, base64Mode);
				DESKeySpec keySpec = new DESKeySpec(secretKey.getBytes(charsetName));
				SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algorithm);
				SecretKey key = keyFactory.generateSecret(keySpec); 
				Cipher cipher = Cipher.getInstance(algorithm);
				cipher.init(Cipher.DECRYPT_MODE, key);
				byte[] plainText = cipher.doFinal(encodedBytes);
				decryptedString = new String(plainText);
			} catch (Exception e) {
			}
		}
		return decryptedString;
	}

	static final char[] HEX_TABLE = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

	public String sign(){
		byte[] digested = null;
		try {
			// encryptCustomerId runs first; its result, empty on failure, is appended to the
			// prefix before hashing.
			String signedString = "<HASH_SALT>" + encryptCustomerId();
			MessageDigest mDigest = MessageDigest.getInstance("MD5");
			byte[] digest = signedString.toString().getBytes(Constants.UTF8);
			digested = mDigest.digest(digest);
		} catch (Exception e) {
		}    
		return (hex(digested));
	}

	/**
	 * Writes each byte as two hex digits, high nibble first. Masking with 0xf drops sign
	 * extension, so byte -1 gives "FF". An MD5 digest of 16 bytes gives 32 characters.
	 */
	protected static String hex(byte bytes[]) {
		StringBuffer sb = new StringBuffer(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			sb.append(HEX_TABLE[(bytes[i] >> 4) & 0xf]);
			sb.append(HEX_TABLE[bytes[i] & 0xf]);
		}          
		return (sb.toString());
	}

	public String encryptCustomerId(){
		String encryptedCustomerId = "";
		try {
			encryptedCustomerId = Base64.encodeToString(UserSessionDataHolder.instance().getCustomerInfo().getUserName()
					.getBytes(Constants.UTF8), Base64.DEFAULT);
			// Base64.DEFAULT adds line breaks, including a trailing newline; removing them keeps
			// the id on one line.
			encryptedCustomerId = encryptedCustomerId.replaceAll("\\r|\\n", "");
		} catch (Exception e) {
		}
		return encryptedCustomerId;
	}
}
