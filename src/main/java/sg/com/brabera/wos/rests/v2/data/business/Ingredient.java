/*
 * Holds one nullable ingredient code. The getter returns whatever the setter stored, null until
 * set, and no range is checked.
 */
package sg.com.brabera.wos.rests.v2.data.business;

/**
 * An ingredient of the nutrition data.
 */
public class Ingredient {

    private Integer ingredientCode;

    public Integer getIngredientCode() {
        return ingredientCode;
    }

    public void setIngredientCode(Integer ingredientCode) {
        this.ingredientCode = ingredientCode;
    }
}
