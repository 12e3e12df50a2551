/*
 * Carries the outcome of validating an order on top of GenericResponse: the cart, promotion
 * notices, tax and order totals, three lists of condiment limits, a large-order status, menu
 * versions and a separate delivery item. Every field is a plain property with a getter and setter,
 * and nothing here is computed or checked. Reference fields start null until set, while the
 * large-order status is a primitive int that starts at 0.
 */
package sg.com.brabera.wos.rests.v2.data.response.order;

import java.math.BigDecimal;
import java.util.List;

import sg.com.brabera.wos.rests.v2.data.business.GroupCondimentLimit;
import sg.com.brabera.wos.rests.v2.data.business.IndividualCondimentLimit;
import sg.com.brabera.wos.rests.v2.data.business.MandatoryCondimentLimit;
import sg.com.brabera.wos.rests.v2.data.business.MenuVersions;
import sg.com.brabera.wos.rests.v2.data.business.PromotionNotice;
import sg.com.brabera.wos.rests.v2.data.business.ShoppingCart;
import sg.com.brabera.wos.rests.v2.data.business.ShoppingCartItem;
import sg.com.brabera.wos.rests.v2.data.response.GenericResponse;

public class ValidateOrderResponse extends GenericResponse {
	private ShoppingCart cart;
	private List<PromotionNotice> promotionNotices;
	private BigDecimal totalTax;
	private BigDecimal totalOrder;
	/**
	 * The individual, group and mandatory condiment limits are three independent lists of
	 * different types; this class does not merge or cross-check them.
	 */
	private List<IndividualCondimentLimit> individualCondimentLimits;
	private List<GroupCondimentLimit> groupCondimentLimits;
	/**
	 * A primitive int rather than Integer, so it can never be null; a response whose status is
	 * never set reports 0, the same value Java would give without the initialiser.
	 */
	private int largeOrderStatus = 0;
	private List<MandatoryCondimentLimit> mandatoryCondimentLimits;
	private MenuVersions menuVersions;
	/**
	 * Kept as its own ShoppingCartItem apart from cart; nothing in this class links the two.
	 */
	private ShoppingCartItem deliveryItem;

	public ShoppingCart getCart() {
		return cart;
	}

	/**
	 * Stores the given reference itself, so later changes made to that ShoppingCart object show
	 * through getCart.
	 */
	public void setCart(ShoppingCart cart) {
		this.cart = cart;
	}

	public List<PromotionNotice> getPromotionNotices() {
		return promotionNotices;
	}

	public void setPromotionNotices(List<PromotionNotice> promotionNotices) {
		this.promotionNotices = promotionNotices;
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

	public List<IndividualCondimentLimit> getIndividualCondimentLimits() {
		return individualCondimentLimits;
	}

	public void setIndividualCondimentLimits(List<IndividualCondimentLimit> individualCondimentLimits) {
		this.individualCondimentLimits = individualCondimentLimits;
	}

	public List<GroupCondimentLimit> getGroupCondimentLimits() {
		return groupCondimentLimits;
	}

	public void setGroupCondimentLimits(List<GroupCondimentLimit> groupCondimentLimits) {
		this.groupCondimentLimits = groupCondimentLimits;
	}

	public int getLargeOrderStatus() {
		return largeOrderStatus;
	}

	public void setLargeOrderStatus(int largeOrderStatus) {
		this.largeOrderStatus = largeOrderStatus;
	}

	public List<MandatoryCondimentLimit> getMandatoryCondimentLimits() {
		return mandatoryCondimentLimits;
	}

	public void setMandatoryCondimentLimits(List<MandatoryCondimentLimit> mandatoryCondimentLimits) {
		this.mandatoryCondimentLimits = mandatoryCondimentLimits;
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

	/**
	 * @return the deliveryItem
	 */
	public ShoppingCartItem getDeliveryItem() {
		return deliveryItem;
	}

	/**
	 * @param deliveryItem the deliveryItem to set
	 */
	public void setDeliveryItem(ShoppingCartItem deliveryItem) {
		this.deliveryItem = deliveryItem;
	}
}
