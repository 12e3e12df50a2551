/*
 * A tracking bean. Each getter returns what its setter stored, null until set.
 */
package sg.com.brabera.wos.rests.v2.data.business;

/**
 * The tracking state of an order. orderStatus is a status code, expectedDeliveryTime ISO 8601
 * text.
 */
public class TrackOrderInfo {

    private String orderNumber;
    /**
     * An Integer here, whereas TemporaryOrderStatusResponse holds its orderStatus as a String, so
     * the two cannot be compared directly.
     */
    private Integer orderStatus;
    /**
     * Stored as text and not parsed here.
     */
    private String expectedDeliveryTime;

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public Integer getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getExpectedDeliveryTime() {
        return expectedDeliveryTime;
    }

    public void setExpectedDeliveryTime(String expectedDeliveryTime) {
        this.expectedDeliveryTime = expectedDeliveryTime;
    }
}
