/*
 * Holds the result of a checkout on top of GenericResponse: the order number, estimated delivery
 * time, tax and order totals, menu versions and three payment strings. Each field is a plain
 * property written and read through its own accessor pair, with no checks or derived values, so
 * any field left unset stays null.
 */
package sg.com.brabera.wos.rests.v2.data.response.order;

import java.math.BigDecimal;

import sg.com.brabera.wos.rests.v2.data.business.MenuVersions;
import sg.com.brabera.wos.rests.v2.data.response.GenericResponse;

public class CheckoutOrderResponse extends GenericResponse {
	private String orderNumber;
	private String estimatedDeliveryTime;
	/**
	 * Both amounts are BigDecimal, so decimal values are kept exactly rather than rounded as with
	 * floating point.
	 */
	private BigDecimal totalTax;
	private BigDecimal totalOrder;
	private MenuVersions menuVersions;

	/**
	 * The three pay fields are independent plain strings; this class neither parses nor combines
	 * them.
	 */
	private String payURL;
	private String payMethod;
	private String payParameters;

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getEstimatedDeliveryTime() {
		return estimatedDeliveryTime;
	}

	public void setEstimatedDeliveryTime(String estimatedDeliveryTime) {
		this.estimatedDeliveryTime = estimatedDeliveryTime;
	}

	public BigDecimal getTotalTax() {
		return totalTax;
	}

	public void setTotalTax(BigDecimal totalTax) {
		this.totalTax = totalTax;
	}

	public BigDecimal getTotalOrder() {
		return totalOrder;
	}

	public void setTotalOrder(BigDecimal totalOrder) {
		this.totalOrder = totalOrder;
	}

	/**
	 * @return the menuVersions
	 */
	public MenuVersions getMenuVersions() {
		return menuVersions;
	}

	/**
	 * @param menuVersions the menuVersions to set
	 */
	public void setMenuVersions(MenuVersions menuVersions) {
		this.menuVersions = menuVersions;
	}

	public String getPayURL() {
		return payURL;
	}

	public void setPayURL(String payURL) {
		this.payURL = payURL;
	}

	public String getPayMethod() {
		return payMethod;
	}

	public void setPayMethod(String payMethod) {
		this.payMethod = payMethod;
	}

	public String getPayParameters() {
		return payParameters;
	}

	public void setPayParameters(String payParameters) {
		this.payParameters = payParameters;
	}

}
