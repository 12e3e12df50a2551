package sg.com.brabera.wos.rests.v2.data.business;

import java.util.List;

/**
 * The customizations of a product: ingredients that can be changed and extras that can be
 * added.
 */
public class CustomizationsInfo {

    private List<CustomizationInfo> ingredients;
    private List<CustomizationInfo> extras;

    public List<CustomizationInfo> getIngredients() {
        return ingredients;
    }

    public void setIngredients(List<CustomizationInfo> ingredients) {
        this.ingredients = ingredients;
    }

    public List<CustomizationInfo> getExtras() {
        return extras;
    }

    public void setExtras(List<CustomizationInfo> extras) {
        this.extras = extras;
    }
}
