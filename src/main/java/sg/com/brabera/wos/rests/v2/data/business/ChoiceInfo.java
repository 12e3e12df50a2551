package sg.com.brabera.wos.rests.v2.data.business;

/**
 * A choice slot of a product: the code of the Choice and how many of it the product holds.
 */
public class ChoiceInfo {

    private String choiceCode;
    private Integer quantity;

    public String getChoiceCode() {
        return choiceCode;
    }

    public void setChoiceCode(String choiceCode) {
        this.choiceCode = choiceCode;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }
}
