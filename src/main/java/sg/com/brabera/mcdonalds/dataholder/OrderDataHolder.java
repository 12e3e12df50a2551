package sg.com.brabera.mcdonalds.dataholder;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.com.brabera.mcdonalds.controller.OrderController;
import sg.com.brabera.mcdonalds.util.Constants;
import sg.com.brabera.mcdonalds.util.Constants.OrderType;
import sg.com.brabera.mcdonalds.util.Constants.ProductAvailabilityAttribute;
import sg.com.brabera.mcdonalds.util.Constants.PromoType;
import sg.com.brabera.wos.rests.v2.data.business.GroupCondimentLimit;
import sg.com.brabera.wos.rests.v2.data.business.IndividualCondimentLimit;
import sg.com.brabera.wos.rests.v2.data.business.PromotionNotice;
import sg.com.brabera.wos.rests.v2.data.business.ShoppingCart;
import sg.com.brabera.wos.rests.v2.data.business.ShoppingCartItem;
import sg.com.brabera.wos.rests.v2.data.business.StoreInfo;
import sg.com.brabera.wos.rests.v2.data.business.UnavailableProductInfo;

/**
 * A holder for the information related to an order. This class makes use of
 * the singleton pattern to store our information.
 */
public class OrderDataHolder {

	private ShoppingCart shoppingCart;

	private Integer    mPlatformId;

	private String     otp;
	/** The payer. */
	private String     payer;
	/** The gift certificate amount (if any) that the user is redeeming at checkout. */
	private Integer    giftCertValue;

    /**
     * Mutable static field. resetInstance swaps in a new object, so any caller that kept a
     * reference still sees the old order state.
     */
    static OrderDataHolder instance = new OrderDataHolder();

    /** Hold the promotion notices */
    private List<PromotionNotice>      promotionNotices;

	/** True if the suggested products are displayed together with the cart in the shopping cart fragment. */
	private boolean    isSuggestedProductsDisplayed;
	
    private String     tempOrderId;
    private Integer    largeOrderStatus;

    private Integer   tenderType;
    private Map<String, String> paymentCustomData;

	/** A hash of the CAPTCHA code. */
	private String     captchaHash;
	/** The CAPTCHA code entered by the user. */
	private String     captchaCode;

    private BigDecimal deliveryCharge;

	private BigDecimal totalOrder;
	
	/** the flag to show order total if total already contain tax value */
	private boolean mTotalOrderIncludeTax =false;
	
	private BigDecimal totalTax;
	private Map<String, Integer> unavailableProducts;  // Products that are supported, but not currently available, in the selected delivery store.

    private List<GroupCondimentLimit> groupCondimentLimits;
    private List<IndividualCondimentLimit> individualCondimentLimits;

	private OrderType orderType;
	private String orderRemarks;
	private String couponCode;
	private String couponQuantity;


    /**
	 * The internal point identifier of the customer delivery address.
	 */
	private String deliveryAddressPointId;
	private StoreInfo deliveryStore;
	private Calendar expectedDeliveryTime;
	

	/**
	 * Private, so instances come only from the static field and resetInstance. The cart starts as
	 * an empty ShoppingCart rather than null.
	 */
	private OrderDataHolder() {
		shoppingCart = new ShoppingCart();
		isSuggestedProductsDisplayed = false;
		
	}

	/**
	 * Get the current instance of the singleton.
	 */
	public static OrderDataHolder instance() {
		return instance;
	}
    
    /**
     * Replaces the whole holder: cart, totals, the include-tax flag and the unavailable-product
     * map all return to their initial values.
     */
    public static OrderDataHolder resetInstance() {
    	instance = new OrderDataHolder();
    	return instance;
    }
    
	/**
     * Gets payment consummers custom parameters.
     */
    public Map<String, String> getPaymentCustomData() {
        return paymentCustomData;
    }

    /**
     * Sets the payment consummers custom parameters.
     * @param paymentCustomData payment consummers custom parameters.
     */
    public void setPaymentCustomData(Map<String, String> paymentCustomData){
        this.paymentCustomData = paymentCustomData;
    }

    /**
     * Gets the tenderType.
     * @return the tender type
     */
    public Integer getTenderType(){
        return tenderType;
    }

    /**
     * Sets tender type.
     * @param tenderType the tender type.
     */
    public void setTenderType(Integer tenderType){
        this.tenderType = tenderType;
    }

	/**
	 * Gets the CAPTCHA hash
	 *
	 * @return the CAPTCHA hash
	 */
	public String getCaptchaHash() {
		return captchaHash;
	}

	/**
	 * Sets CAPTCHA hash
	 * @param captchaHash the CAPTCHA hash
	 */
	public void setCaptchaHash(String captchaHash) {
		this.captchaHash = captchaHash;
	}

	/**
	 * Gets the CAPTCHA code entered by the user.
	 *
	 * @return the CAPTCHA code
	 */
	public String getCaptchaCode() {
		return captchaCode;
	}

	/**
	 * Sets CAPTCHA code entered by the user.
	 * @param captchaCode the CAPTCHA code
	 */
	public void setCaptchaCode(String captchaCode) {
		this.captchaCode = captchaCode;
	}

	/**
	 * Gets the user entered OTP 
	 * 
	 * @return OTP
	 */
	public String getOtp() {
		return otp;
	}
	
	/**
	 * Sets the user entered OTP 
	 * @param otp the OTP
	 */
	public void setOtp(String otp) {
		this.otp = otp;
	}

    /**
	 * Gets the payer.
	 * @return the payer
	 */
	public String getPayer() {
	    return payer;
	}

	/**
	 * Sets the payer.
	 * @param payer the payer
	 */
	public void setPayer(String payer) {
	    this.payer = payer;
	}

	/**
	* Gets the gift certificate amount (if any) that the user is redeeming at checkout.
	*
	* @return the gift certificate amount
	*/
	public Integer getGiftCertValue() {
	   return giftCertValue;
	}

    /**
	 * Sets the gift certificate amount that the user is redeeming at checkout.
	 * @param giftCertValue the gift certificate amount
	 */
	public void setGiftCertValue(Integer giftCertValue) {
	    this.giftCertValue = giftCertValue;
	}

	/**
	 * Is the suggested products are displayed together with the cart in
	 * the shopping cart fragment.
	 */
	public boolean isSuggestedProductsDisplayed() {
		return isSuggestedProductsDisplayed;
	}

	/**
	 * Specify if the suggested products are displayed together with the cart
	 * in the shopping cart fragment.
	 *
	 * @param isDisplayed true if they are displayed
	 */
	public void setSuggestedProductsDisplayed(boolean isDisplayed) {
		this.isSuggestedProductsDisplayed = isDisplayed;
	}

	/**
	 * Get the shopping cart.
	 * @return the shopping cart
	 */
	public ShoppingCart getShoppingCart() {
		return shoppingCart;
	}

	/**
	 * Set the shopping cart.
	 * @param cart the shopping cart
	 */
	public void setShoppingCart(ShoppingCart cart) {
		shoppingCart = cart;
	}

	/** 
     * @return Returns the quantity of all the ShoppingCartItems that a user has added to the ShoppingCart.
     */
    public int getShoppingCartItemCount() {
        // Counts only paid items. With 2 burgers and 1 FREE drink the count is 2.
        int count = 0;
        // Returns 0 whenever OrderController reports the cart empty, before any item is inspected.
        // A null cart or null item list also gives 0.
        if (!OrderController.instance().isShoppingCartEmpty()) {
        	if (getShoppingCart() != null && getShoppingCart().getCartItems() != null) {
                
                for (ShoppingCartItem item : getShoppingCart().getCartItems()) {
                    // Only FREE and AUTO_INSERT_FREE lines are skipped. Any other result of the
                    // lookup, null included, is counted.
                    PromoType promoType = Constants.getEnum(PromoType.class, item.getPromoType());
                    if ((promoType != PromoType.FREE) && (promoType != PromoType.AUTO_INSERT_FREE) ) {
                        count += item.getQuantity();
                    }
                }
            } 
        }
        return count;
    }
    
	public List<PromotionNotice> getPromotionNotices() {
		return promotionNotices;
	}

	public void setPromotionNotices(List<PromotionNotice> promotionNotices) {
		this.promotionNotices = promotionNotices;
	}

	/**
	 * Get the total tax.
	 * @return the total tax
	 */
	public BigDecimal getTotalTax() {
		return totalTax;
	}

	public void setTotalTax(BigDecimal totalTax) {
		this.totalTax = totalTax;
	}
	
	/**
	 * Get the order total.
	 * @return the order total
	 */
	public BigDecimal getTotalOrder() {
		// A total that was never set reads as zero, whatever the include-tax flag says.
		if ( totalOrder == null) {
			return BigDecimal.ZERO;
		}

        // Once setTotalOrderIncludeTax has been called, totalTax must be set. For example, 10.00
        // with tax 0.70 gives 10.70.
        return
                (mTotalOrderIncludeTax) ? totalOrder.add(totalTax) : totalOrder;
	}

	/**
	 * Set the order total.
	 * @param totalOrder the order total
	 */
	public void setTotalOrder(BigDecimal totalOrder) {
		this.totalOrder = totalOrder;
	}

	/**
	 * Get the delivery charge of the order.
	 *
	 * @return the Delivery charge of the order.
	 */
	public BigDecimal getDeliveryCharge() {
		return deliveryCharge;
	}

	/**
	 * Sets the order delivery charge
	 * @param deliveryCharge the delivery charge
	 */
	public void setDeliveryCharge(BigDecimal deliveryCharge) {
		this.deliveryCharge = deliveryCharge;
	}

	public void setGroupCondimentLimits(List<GroupCondimentLimit> groupCondimentLimits) {
		this.groupCondimentLimits = groupCondimentLimits;
	}

	public void setIndividualCondimentLimits(List<IndividualCondimentLimit> individualCondimentLimits) {
		this.individualCondimentLimits = individualCondimentLimits;
	}

    /**
     * @return The deliveryAddressPointId
     */
    public String getDeliveryAddressPointId() {
        return this.deliveryAddressPointId;
    }

    /**
     * @param deliveryAddressPointId Sets the internal point identifier of the customer delivery address
     */
    public void setDeliveryAddressPointId(String deliveryAddressPointId) {
        this.deliveryAddressPointId = deliveryAddressPointId;
    }

    /**
     * Get the delivery store.
     *
     * @return the StoreInfo object for the delivery store.
     */
    public StoreInfo getDeliveryStore() {
        return deliveryStore;
    }

    /**
     * Sets the delivery store.
     * @param deliveryStore the StoreInfo object for the delivery store.
     */
    public void setDeliveryStore(StoreInfo deliveryStore) {
        this.deliveryStore = deliveryStore;
    }

    /**
     * @return The orderType
     */
    public OrderType getOrderType() {
        return orderType;
    }

    /**
     * @param orderType The order type
     */
    public void setOrderType(OrderType orderType) {
        this.orderType = orderType;
    }

    /**
     * Gets the expected delivery time for an order.
     *
     * @return The expectedDeliveryTime
     */
    public Calendar getExpectedDeliveryTime() {
        return expectedDeliveryTime;
    }

    /**
     * Sets expected delivery time for an order.
     *
     * @param expectedDeliveryTime A date value representing when the order is expected to be delivered.
     */
    public void setExpectedDeliveryTime(Calendar expectedDeliveryTime) {
        this.expectedDeliveryTime = expectedDeliveryTime;
    }
    

    /**
	 * @return The orderRemarks
	 */
	public String getOrderRemarks() {
		return orderRemarks;
	}

	/**
	 * @param orderRemarks Text specified by the customer specifying order requests not available in the option set.
	 */
	public void setOrderRemarks(String orderRemarks) {
		this.orderRemarks = orderRemarks;
	}

    public String getCouponCode() {
		return couponCode;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}


    public String getCouponQuantity() {
		return couponQuantity;
	}

	public void setCouponQuantity(String couponQuantity) {
		this.couponQuantity = couponQuantity;
	}

    /**
	 * Set the large order status.
	 * @param largeOrderStatus -- negative : the large order is blocked.
	 */
	public void setLargeOrderStatus(Integer largeOrderStatus) {
		this.largeOrderStatus = largeOrderStatus;
	}
	
	public Integer getLargeOrderStatus(){
		return largeOrderStatus;
	}

	public boolean isLargeOrderAndBlocked() {
		// Null means not blocked. Only negative statuses block; zero and positive values do not.
		return ((largeOrderStatus != null) && (largeOrderStatus < 0));
	}

	/**
	 * The given list of unavailable products is valid only for this particular time that we create the order.
	 *
	 * @param unavailableProdInfo the list of unavailable products.
	 */
	public void setUnavailableProducts(List<UnavailableProductInfo>unavailableProdInfo) {
		// Rebuilds the map from scratch, so entries from earlier calls are dropped. The list must
		// be non-null. If a product code repeats, its last entry wins.
		unavailableProducts = new HashMap<String, Integer>();
		for (UnavailableProductInfo p : unavailableProdInfo) {
			unavailableProducts.put(p.getProductCode(),p.getUnavailabilityCode());
		}
	}

	/**
	 * Check if a product is available for the given order criteria at this store.
	 *
	 * @param productCode the code of the product to check.
	 * @return the availability status.
	 */
	public ProductAvailabilityAttribute getProductAvailability(String productCode) {
		ProductAvailabilityAttribute	result;

		// Before setUnavailableProducts has been called, every product reports AVAILABLE.
		// Afterwards, codes absent from the map are also AVAILABLE.
		if (unavailableProducts != null) {
			Integer unavailability = unavailableProducts.get(productCode);
			if (unavailability == null) {
				result = ProductAvailabilityAttribute.AVAILABLE;
			} else {
				// The stored unavailability code is mapped to its enum constant.
				result = Constants.getEnum(ProductAvailabilityAttribute.class, unavailability);
			}
		} else {
			result = ProductAvailabilityAttribute.AVAILABLE;
		}

		return result;
	}

    public String getTempOrderId() {
        return tempOrderId;
    }

    public void setTempOrderId(String tempOrderId) {
        this.tempOrderId = tempOrderId;
    }

     /**
     * Format Total order to include tax 
     *
     */
    
    public void setTotalOrderIncludeTax(){
    	// One-way switch: nothing here clears it. Only resetInstance returns the flag to false.
    	mTotalOrderIncludeTax =true;
    }

	/**
     * Set mPlatformId for checkout
     *
     */
    
    public void setPlatformId(Integer platform){
    	this.mPlatformId=platform;
    }

    /**
     * return mPlatformId
     *
     */
    
    public Integer getPlatformId(){
    	return this.mPlatformId;
    }
}
