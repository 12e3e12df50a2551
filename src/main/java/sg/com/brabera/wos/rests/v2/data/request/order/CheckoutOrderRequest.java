package sg.com.brabera.wos.rests.v2.data.request.order;

import java.math.BigDecimal;

import sg.com.brabera.wos.rests.v2.data.business.MenuVersions;
import sg.com.brabera.wos.rests.v2.data.business.ShoppingCart;
import sg.com.brabera.wos.rests.v2.data.request.GenericRequest;

/**
 * Request bean for checkout. Every field is a wrapper or reference type, so any of them may be
 * null when the client omits it. No setter checks, trims or converts its input.
 */
public class CheckoutOrderRequest extends GenericRequest {
	private String notificationEmail;
	private String notificationPhoneNumber;
	private String orderRemarks;
	private String otpCode;
	private String ccPrefix;
	/**
	 * dayPart, orderType, addressTypeId, platformId and tenderTypeCode are boxed rather than
	 * primitive, so an absent value stays distinct from zero. Unboxing one without a null check
	 * throws NullPointerException.
	 */
	private Integer dayPart;
	private Long addressTypeId;
	private String storeId;
	private String ccInfo;
	private String couponCode;
	/**
	 * The delivery time is held as a raw String, and this class never parses or checks its format.
	 */
	private String deliveryDateTime;
	private Integer orderType;
	/**
	 * The setter stores the caller's ShoppingCart reference, so later changes to that object show
	 * through this request.
	 */
	private ShoppingCart shoppingCart;
	private String addressPointId;
	private String customerIdentification;
	private String captchaCode;
	private String captchaHash;
	/**
	 * The gift certificate amount is a whole Integer, while tenderAmount is BigDecimal. Combining
	 * the two needs an explicit conversion.
	 */
	private Integer giftCertAmount;
	private String invoiceInfo;
	private MenuVersions menuVersions;
	/**
	 * This quantity is a String, not a number. Callers must parse it and handle null or
	 * non-numeric text themselves.
	 */
	private String discountCouponQty;

	private Integer platformId;

	private Integer tenderTypeCode;
	/**
	 * BigDecimal keeps the exact decimal amount. Compare amounts with compareTo, because equals
	 * also weighs scale: 2.0 and 2.00 are not equal.
	 */
	private BigDecimal tenderAmount;

	public String getNotificationEmail() {
		return notificationEmail;
	}

	public void setNotificationEmail(String notificationEmail) {
		this.notificationEmail = notificationEmail;
	}

	public String getNotificationPhoneNumber() {
		return notificationPhoneNumber;
	}

	public void setNotificationPhoneNumber(String notificationPhoneNumber) {
		this.notificationPhoneNumber = notificationPhoneNumber;
	}

	public String getCcPrefix() {
		return ccPrefix;
	}

	public void setCcPrefix(String ccPrefix) {
		this.ccPrefix = ccPrefix;
	}

	public String getOtpCode() {
		return otpCode;
	}

	public void setOtpCode(String otpCode) {
		this.otpCode = otpCode;
	}

	public String getOrderRemarks() {
		return orderRemarks;
	}

	public void setOrderRemarks(String orderRemarks) {
		this.orderRemarks = orderRemarks;
	}

	public Integer getTenderTypeCode() {
		return tenderTypeCode;
	}

	public void setTenderTypeCode(Integer tenderTypeCode) {
		this.tenderTypeCode = tenderTypeCode;
	}

	public BigDecimal getTenderAmount() {
		return tenderAmount;
	}

	public void setTenderAmount(BigDecimal tenderAmount) {
		this.tenderAmount = tenderAmount;
	}

	/**
	 * @return the dayPart
	 */
	public Integer getDayPart() {
		return dayPart;
	}

	/**
	 * @param dayPart the dayPart to set
	 */
	public void setDayPart(Integer dayPart) {
		this.dayPart = dayPart;
	}

	/**
	 * @return the addressTypeId
	 */
	public Long getAddressTypeId() {
		return addressTypeId;
	}

	/**
	 * @param addressTypeId the addressTypeId to set
	 */
	public void setAddressTypeId(Long addressTypeId) {
		this.addressTypeId = addressTypeId;
	}

	/**
	 * @return the storeId
	 */
	public String getStoreId() {
		return storeId;
	}

	/**
	 * @param storeId the storeId to set
	 */
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	/**
	 * @return the ccInfo
	 */
	public String getCcInfo() {
		return ccInfo;
	}

	/**
	 * @param ccInfo the ccInfo to set
	 */
	public void setCcInfo(String ccInfo) {
		this.ccInfo = ccInfo;
	}

	/**
	 * @return the couponCode
	 */
	public String getCouponCode() {
		return couponCode;
	}

	/**
	 * @param couponCode the couponCode to set
	 */
	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	/**
	 * @return the deliveryDateTime
	 */
	public String getDeliveryDateTime() {
		return deliveryDateTime;
	}

	/**
	 * @param deliveryDateTime the deliveryDateTime to set
	 */
	public void setDeliveryDateTime(String deliveryDateTime) {
		this.deliveryDateTime = deliveryDateTime;
	}

	/**
	 * @return the orderType
	 */
	public Integer getOrderType() {
		return orderType;
	}

	/**
	 * @param orderType the orderType to set
	 */
	public void setOrderType(Integer orderType) {
		this.orderType = orderType;
	}

	/**
	 * @return the shoppingCart
	 */
	public ShoppingCart getShoppingCart() {
		return shoppingCart;
	}

	/**
	 * @param shoppingCart the shoppingCart to set
	 */
	public void setShoppingCart(ShoppingCart shoppingCart) {
		this.shoppingCart = shoppingCart;
	}

	/**
	 * @return the addressPointId
	 */
	public String getAddressPointId() {
		return addressPointId;
	}

	/**
	 * @param addressPointId the addressPointId to set
	 */
	public void setAddressPointId(String addressPointId) {
		this.addressPointId = addressPointId;
	}

	/**
	 * @return the customerIdentification
	 */
	public String getCustomerIdentification() {
		return customerIdentification;
	}

	/**
	 * @param customerIdentification the customerIdentification to set
	 */
	public void setCustomerIdentification(String customerIdentification) {
		this.customerIdentification = customerIdentification;
	}

	/**
	 * @return the captchaCode
	 */
	public String getCaptchaCode() {
		return captchaCode;
	}

	/**
	 * @param captchaCode the captchaCode to set
	 */
	public void setCaptchaCode(String captchaCode) {
		this.captchaCode = captchaCode;
	}

	/**
	 * @return the captchaHash
	 */
	public String getCaptchaHash() {
		return captchaHash;
	}

	/**
	 * @param captchaHash the captchaHash to set
	 */
	public void setCaptchaHash(String captchaHash) {
		this.captchaHash = captchaHash;
	}

	/**
	 * @return the giftCertAmount
	 */
	public Integer getGiftCertAmount() {
		return giftCertAmount;
	}

	/**
	 * @param giftCertAmount the giftCertAmount to set
	 */
	public void setGiftCertAmount(Integer giftCertAmount) {
		this.giftCertAmount = giftCertAmount;
	}

	/**
	 * @return the invoiceInfo
	 */
	public String getInvoiceInfo() {
		return invoiceInfo;
	}

	/**
	 * @param invoiceInfo the invoiceInfo to set
	 */
	public void setInvoiceInfo(String invoiceInfo) {
		this.invoiceInfo = invoiceInfo;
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

	public String getDiscountCouponQty() {
		return discountCouponQty;
	}

	public void setDiscountCouponQty(String discountCouponQty) {
		this.discountCouponQty = discountCouponQty;
	}

	public Integer getPlatformId() {
		return platformId;
	}

	public void setPlatformId(Integer platformId) {
		this.platformId = platformId;
	}
}
