package sg.com.brabera.cashless.alipay;

/**
 * Base64 text for the AliPay signing: keys are decoded from Base64 text and signatures encoded to
 * it, on a single line.
 */
public final class Base64 {

	private Base64() {
	}

	/**
	 * Encodes the bytes as Base64 text without line breaks.
	 */
	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	/**
	 * Decodes Base64 text; line breaks and spaces in the text are ignored.
	 */
	public static byte[] decode(String str) {
		return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
	}
}
