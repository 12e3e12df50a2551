package sg.com.brabera.wos.rests.v2.data.business;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * A cart item filling a choice slot. choiceCode is the id of the Choice, productCode the product
 * picked for it.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ChoiceShoppingCartItem extends ShoppingCartItem {

    private String choiceCode;

    public String getChoiceCode() {
        return choiceCode;
    }

    public void setChoiceCode(String choiceCode) {
        this.choiceCode = choiceCode;
    }
}
