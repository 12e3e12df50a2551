/*
 * A request bean whose nine string fields are set one by one through setters. It has no
 * constructor arguments and no validation, so any field left unset stays null, and nothing here
 * checks an email or phone format. It inherits no fields from GenericRequest.
 */
package sg.com.brabera.wos.rests.v2.data.request.utility;

import sg.com.brabera.wos.rests.v2.data.request.GenericRequest;

/**
 * Request bean for user feedback: the sender, the message and the captcha answer.
 */
public class SendUserFeedbackRequest extends GenericRequest {
	/**
	 * Free text with no fixed set of values enforced here.
	 */
	private String feedbackType;
	private String senderName;
	/**
	 * The sender's contact details are separate strings, and none is required by this class.
	 */
	private String senderEmail;
	private String senderPostalAddress;
	private String senderPhoneNumber;
	/**
	 * The subject and message are held unchanged, with no length limit or trimming.
	 */
	private String emailSubject;
	private String emailMessage;
	/**
	 * The typed answer and its hash are meant to travel together. This class neither checks one
	 * against the other nor requires both to be set.
	 */
	private String captchaCode;
	private String captchaHash;

	public String getFeedbackType() {
		return feedbackType;
	}

	public void setFeedbackType(String feedbackType) {
		this.feedbackType = feedbackType;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getSenderEmail() {
		return senderEmail;
	}

	public void setSenderEmail(String senderEmail) {
		this.senderEmail = senderEmail;
	}

	public String getSenderPostalAddress() {
		return senderPostalAddress;
	}

	public void setSenderPostalAddress(String senderPostalAddress) {
		this.senderPostalAddress = senderPostalAddress;
	}

	public String getSenderPhoneNumber() {
		return senderPhoneNumber;
	}

	public void setSenderPhoneNumber(String senderPhoneNumber) {
		this.senderPhoneNumber = senderPhoneNumber;
	}

	public String getEmailSubject() {
		return emailSubject;
	}

	public void setEmailSubject(String emailSubject) {
		this.emailSubject = emailSubject;
	}

	public String getEmailMessage() {
		return emailMessage;
	}

	public void setEmailMessage(String emailMessage) {
		this.emailMessage = emailMessage;
	}

	public String getCaptchaCode() {
		return captchaCode;
	}

	public void setCaptchaCode(String captchaCode) {
		this.captchaCode = captchaCode;
	}

	public String getCaptchaHash() {
		return captchaHash;
	}

	public void setCaptchaHash(String captchaHash) {
		this.captchaHash = captchaHash;
	}
}
