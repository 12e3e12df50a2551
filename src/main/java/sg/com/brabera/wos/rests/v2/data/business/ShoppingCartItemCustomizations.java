/*
 * A bean of two lists with the same element type. Which list an entry sits in is the only thing
 * that marks it as an ingredient or an extra.
 */
package sg.com.brabera.wos.rests.v2.data.business;

import java.util.List;

/**
 * The customizations of a cart item, ingredients and extras kept apart.
 */
public class ShoppingCartItemCustomizations {

    /**
     * Both lists are stored by reference without a copy, may be null, and are not checked for
     * duplicate codes across or within them.
     */
    private List<ShoppingCartItemCustomization> ingredients;
    private List<ShoppingCartItemCustomization> extras;

    public List<ShoppingCartItemCustomization> getIngredients() {
        return ingredients;
    }

    public void setIngredients(List<ShoppingCartItemCustomization> ingredients) {
        this.ingredients = ingredients;
    }

    public List<ShoppingCartItemCustomization> getExtras() {
        return extras;
    }

    public void setExtras(List<ShoppingCartItemCustomization> extras) {
        this.extras = extras;
    }
}
