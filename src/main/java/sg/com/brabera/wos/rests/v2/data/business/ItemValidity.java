package sg.com.brabera.wos.rests.v2.data.business;

/**
 * The expiry of a menu item. expiryDate is ISO 8601 text.
 */
public class ItemValidity {

    private String itemCode;
    private String expiryDate;

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }
}
