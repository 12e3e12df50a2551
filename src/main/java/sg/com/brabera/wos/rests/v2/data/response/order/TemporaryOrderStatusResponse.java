package sg.com.brabera.wos.rests.v2.data.response.order;

import sg.com.brabera.wos.rests.v2.data.response.GenericResponse;

/**
 * Response bean for the status of a temporary (card payment) order. orderStatus is compared with
 * Constants.CashlessStatus values, confirmedDeliveryTime is ISO 8601 text.
 */
public class TemporaryOrderStatusResponse extends GenericResponse {
	private String orderNumber;
	private String orderStatus;
	private String confirmedDeliveryTime;

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getConfirmedDeliveryTime() {
		return confirmedDeliveryTime;
	}

	public void setConfirmedDeliveryTime(String confirmedDeliveryTime) {
		this.confirmedDeliveryTime = confirmedDeliveryTime;
	}
}
