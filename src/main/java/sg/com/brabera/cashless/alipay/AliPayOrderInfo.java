/*
 * Holds the fields of a payment order and renders them as an ampersand-joined string of
 * key="value" pairs. The four-argument constructor fills the fixed fields: charset, payment type,
 * service and a timeout derived from a setting. Callers then set the trade number, fee and body
 * through setters before calling toString. toString yields null until the nine values it checks
 * are filled.
 */
package sg.com.brabera.cashless.alipay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import sg.com.brabera.mcdonalds.dataholder.ContentDataHolder;
import sg.com.brabera.mcdonalds.util.Constants;
import sg.com.brabera.mcdonalds.util.StringTools;

/**
 *	The AliPayOrderInfo class represents the order info returns by Ali Pay
 */
public class AliPayOrderInfo {
	
	private String service;
	private String partner;
	private String input_charset;
	private String sign_type;
	private String sign;
	private String notify_url;
	private String app_id;
	private String appenv;
	private String out_trade_no;
	private String subject;
	private String payment_type;
	private String seller_id;
	private String total_fee;
	private String body;
	private String it_b_pay;
	private String show_url;
	private String extern_token;
	
	private boolean success;

	public AliPayOrderInfo() {
		
	}

	/**
	 * The timeout comes from the cashless_partner_notify_timeout_mins setting, with 10 used when
	 * the setting is null. For example, a setting of 10 gives 10 - 1 = 9, stored as "9m". A
	 * setting of 0 would give "-1m".
	 */
	public AliPayOrderInfo(String partner, String sellerId, String subject, String notifyUrl) {
		this.setPartner(partner);
		this.setSeller_id(sellerId);
		this.setInput_charset(Constants.UTF8);
		this.setPayment_type("1");
		this.setSubject(subject);
		this.setService("mobile.securitypay.pay");
		this.setNotify_url(notifyUrl);
		Integer timeout = ContentDataHolder.getIntegerSetting(Constants.SettingKey.cashless_partner_notify_timeout_mins);
		if(timeout == null){
			timeout = Integer.valueOf(10);
		}
		timeout = Integer.valueOf(timeout.intValue()-1);
		this.setIt_b_pay(timeout.toString()+"m");
	}
	
	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getInput_charset() {
		return input_charset;
	}

	public void setInput_charset(String input_charset) {
		this.input_charset = input_charset;
	}

	public String getSign_type() {
		return sign_type;
	}

	public void setSign_type(String sign_type) {
		this.sign_type = sign_type;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	public String getApp_id() {
		return app_id;
	}

	public String getAppenv() {
		return appenv;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getPayment_type() {
		return payment_type;
	}

	public void setPayment_type(String payment_type) {
		this.payment_type = payment_type;
	}

	public String getSeller_id() {
		return seller_id;
	}

	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getIt_b_pay() {
		return it_b_pay;
	}

	public void setIt_b_pay(String it_b_pay) {
		this.it_b_pay = it_b_pay;
	}

	public String getShow_url() {
		return show_url;
	}

	public String getExtern_token() {
		return extern_token;
	}

	@Override
	public String toString() {
		// These nine values gate the output. out_trade_no, total_fee and body are not set by the
		// constructor, so their setters must be called first.
		List<String> parameterList = new ArrayList<String>();
		String orderString = null;
		parameterList.add(service);
		parameterList.add(partner);
		parameterList.add(input_charset);
		parameterList.add(out_trade_no);
		parameterList.add(subject);
		parameterList.add(payment_type);
		parameterList.add(seller_id);
		parameterList.add(total_fee);
		parameterList.add(body);
		
		// If StringTools.isAnyOfTheStringsBlankOrEmpty returns true for the list, nothing is built
		// and null is returned.
		if(!StringTools.isAnyOfTheStringsBlankOrEmpty(parameterList)){

			try{
				StringBuilder sb = new StringBuilder();
				// Each key is appended only when its value is non-empty. Keys come out in this
				// fixed order, with subject last. For example, a service and partner of P give
				// service="mobile.securitypay.pay"&partner="P".
				if(!StringTools.isNullOrEmpty(service))
					sb.append("service" + getValueInQuotes(getService()));
				if(!StringTools.isNullOrEmpty(getPartner()))
					sb.append("&partner" + getValueInQuotes(getPartner()));
				if(!StringTools.isNullOrEmpty(getInput_charset()))
					sb.append("&_input_charset" + getValueInQuotes(getInput_charset()));
				if(!StringTools.isNullOrEmpty(getSign_type()))
					sb.append("&sign_type" + getValueInQuotes(getSign_type()));
				if(!StringTools.isNullOrEmpty(getSign()))
					sb.append("&sign" + getValueInQuotes(URLEncoder.encode(getSign(), Constants.UTF8)));
				if(!StringTools.isNullOrEmpty(getNotify_url()))
					sb.append("&notify_url" + getValueInQuotes(URLEncoder.encode(getNotify_url(), Constants.UTF8)));
				if(!StringTools.isNullOrEmpty(getApp_id()))
					sb.append("&app_id" + getValueInQuotes(getApp_id()));
				if(!StringTools.isNullOrEmpty(getAppenv()))
					sb.append("&appenv" + getValueInQuotes(getAppenv()));
				if(!StringTools.isNullOrEmpty(getOut_trade_no()))
					sb.append("&out_trade_no" + getValueInQuotes(getOut_trade_no()));
				if(!StringTools.isNullOrEmpty(getPayment_type()))
					sb.append("&payment_type" + getValueInQuotes(getPayment_type()));
				if(!StringTools.isNullOrEmpty(getSeller_id()))
					sb.append("&seller_id" + getValueInQuotes(getSeller_id()));
				if(!StringTools.isNullOrEmpty(getTotal_fee()))
					sb.append("&total_fee" + getValueInQuotes(getTotal_fee()));
				if(!StringTools.isNullOrEmpty(getBody()))
					sb.append("&body" + getValueInQuotes(getBody()));
				if(!StringTools.isNullOrEmpty(getIt_b_pay()))
					sb.append("&it_b_pay" + getValueInQuotes(getIt_b_pay()));
				if(!StringTools.isNullOrEmpty(show_url))
					sb.append("&getShow_url()" + getValueInQuotes(URLEncoder.encode(getShow_url(), Constants.UTF8)));
				if(!StringTools.isNullOrEmpty(getExtern_token()))
					sb.append("&extern_token" + getValueInQuotes(getExtern_token()));
				if(!StringTools.isNullOrEmpty(getSubject()))
					sb.append("&subject" + getValueInQuotes(getSubject()));
				orderString = sb.toString();
			}catch(UnsupportedEncodingException e){
				e.printStackTrace();
			}
		}
		return orderString;
	}
	
	/**
	 * This wraps a value as ="value". For example, "1" becomes ="1". A null value becomes ="null",
	 * but every caller checks for empty values first.
	 */
	private String getValueInQuotes(String value){
		StringBuilder sb = new StringBuilder();
		sb.append("=\"" + value + "\"");
		return sb.toString();
	}

	public void setSuccess(boolean success) {
		this.success = success;
		
	}
}
