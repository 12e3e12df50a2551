/*
 * A bean of one product's nutrition data, keyed by productCode. Every getter returns the exact
 * reference its setter stored, so each list is shared with the caller and may be null.
 */
package sg.com.brabera.wos.rests.v2.data.business;

import java.util.List;

/**
 * The nutrition data of one product: its images and the codes of its allergens and
 * ingredients.
 */
public class ProductNutritionInfo {

    private String productCode;
    private List<Image> images;
    /**
     * Both lists hold boxed integer codes. Duplicates, nulls and their order are kept as given,
     * because nothing here sorts or filters them.
     */
    private List<Integer> allergenCodes;
    private List<Integer> ingredientCodes;

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public List<Integer> getAllergenCodes() {
        return allergenCodes;
    }

    public void setAllergenCodes(List<Integer> allergenCodes) {
        this.allergenCodes = allergenCodes;
    }

    public List<Integer> getIngredientCodes() {
        return ingredientCodes;
    }

    public void setIngredientCodes(List<Integer> ingredientCodes) {
        this.ingredientCodes = ingredientCodes;
    }
}
