/*
 * Parses a result string into a numeric status, a memo and, when a result part is present, an
 * AliPayOrderInfo carrying a success flag. isSuccess and isSuccessOrUnknown look only at the
 * status code.
 */
package sg.com.brabera.cashless.alipay;

import sg.com.brabera.mcdonalds.util.Constants;
import sg.com.brabera.mcdonalds.util.Log;

public class AliPayOrderResponse  {
	private int resultStatus;
	private String memo;
	
	private AliPayOrderInfo orderInfo;

	public AliPayOrderResponse() {
		
	}
	
	/**
	 * For example, resultStatus={7};memo={ok};result={success="true"} splits on ";" into three
	 * parts, and the braces are stripped. The first part gives status 7 and the second gives memo
	 * ok. For the third part, the quotes are removed, the text after "=" is true, and
	 * setSuccess(true) is called. A missing resultStatus leaves the status at 0. A non-numeric
	 * status makes parseInt throw out of the constructor.
	 */
	public AliPayOrderResponse(String Result) {
		Log.d(getClass(), "Raw Result = "+Result);
		String[] resList= Result.split(";");
		for (String res : resList) {
			String cleaned = res.replace("{", "");
			cleaned = cleaned.replace("}", "");
			String[] resValuePair = cleaned.split("=");
			if(cleaned.startsWith("resultStatus=")){
				this.setResultStatus(Integer.parseInt(resValuePair[1]));
			}else if(res.startsWith("memo=")){
				// An empty memo, which leaves a single element after the split, keeps memo null. A
				// memo containing "=" keeps only the text up to that character.
				if(resValuePair.length >= 2){
					this.setMemo(resValuePair[1]);
				}
			}else if (res.startsWith("result=")) {
				String strResult = cleaned.replace("result=", "").trim();
				if(!strResult.isEmpty()){
					String[] resultList = strResult.split("&");
					orderInfo = new AliPayOrderInfo();
					for (String result : resultList) {
						if(result.startsWith("success=")){
							if("true".equalsIgnoreCase(result.replace("\"", "").split("=")[1])){
								orderInfo.setSuccess(true);
							}else{
								orderInfo.setSuccess(false);
							}
						}
					}
				}
					
			}
		}
	}

	public int getResultStatus() {
		return resultStatus;
	}

	public void setResultStatus(int resultStatus) {
		this.resultStatus = resultStatus;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public boolean isSuccess() {		
		return (this.getResultStatus() == Constants.CashlessPaymentResponseCode.ALIPAY_BUSINESS_SUCCESS_PAYMENT.getCode() || this.getResultStatus() == Constants.CashlessPaymentResponseCode.ALIPAY_CLIENT_SUCCESS_PAYMENT.getCode());
	}

	/**
	 * Unlike isSuccess, this also accepts the unknown-status code, so a payment whose outcome is
	 * unclear is not treated as failed.
	 */
	public boolean isSuccessOrUnknown() {		
		return (this.getResultStatus() == Constants.CashlessPaymentResponseCode.ALIPAY_BUSINESS_SUCCESS_PAYMENT.getCode() 
				|| this.getResultStatus() == Constants.CashlessPaymentResponseCode.ALIPAY_CLIENT_SUCCESS_PAYMENT.getCode()
				|| this.getResultStatus() == Constants.CashlessPaymentResponseCode.ALIPAY_CLIENT_STATUS_UNKNOWN.getCode());
	}
	
}
