package sg.com.brabera.mcdonalds.backend;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.util.HashMap;
import java.util.Map;

import sg.com.brabera.wos.rests.v2.data.response.GenericResponse;

/**
 * REST calls of the utility services: captcha, one-time password and user feedback.
 */
public class UtilityRestProxy {

    /**
     * A captcha: the image shown to the user and the digest the server checks the typed code
     * against.
     */
    public static class Captcha {
        private String digest;
        private Bitmap image;

        public String getDigest() {
            return digest;
        }

        public void setDigest(String digest) {
            this.digest = digest;
        }

        public Bitmap getImage() {
            return image;
        }

        public void setImage(Bitmap image) {
            this.image = image;
        }
    }

    /**
     * Fetches a new captcha. The image comes as base64 PNG data and is decoded here.
     */
    public static Captcha getCaptcha() throws RestServiceException {
        GetCaptchaResponse response = RestProxyHelper.restGetService("/utility/captcha", false, false, null, GetCaptchaResponse.class);
        byte[] data = Base64.decode(response.getImage(), Base64.DEFAULT);
        Captcha captcha = new Captcha();
        captcha.setDigest(response.getDigest());
        captcha.setImage(BitmapFactory.decodeByteArray(data, 0, data.length));
        return captcha;
    }

    /**
     * Asks the server to send a one-time password by SMS to the given phone number.
     */
    public static void generateOTP(String phoneNumber) throws RestServiceException {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("phoneNumber", phoneNumber);
        RestProxyHelper.restPostService("/utility/otp", false, parameters);
    }

    /**
     * Sends the feedback and returns the server's return code.
     */
    public static Integer sendUserFeedback(String feedbackType, String senderName, String senderEmail, String senderPostalAddress, String senderPhoneNumber, String emailSubject, String emailMessage, String captchaCode, String captchaHash) throws RestServiceException {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("feedbackType", feedbackType);
        parameters.put("senderName", senderName);
        parameters.put("senderEmail", senderEmail);
        parameters.put("senderPostalAddress", senderPostalAddress);
        parameters.put("senderPhoneNumber", senderPhoneNumber);
        parameters.put("emailSubject", emailSubject);
        parameters.put("emailMessage", emailMessage);
        parameters.put("captchaCode", captchaCode);
        parameters.put("captchaHash", captchaHash);
        return RestProxyHelper.restPostService("/utility/feedback", false, parameters, GenericResponse.class).getReturnCode();
    }

    public static class GetCaptchaResponse extends GenericResponse {
        private String digest;
        private String image;

        public String getDigest() {
            return digest;
        }

        public void setDigest(String digest) {
            this.digest = digest;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
