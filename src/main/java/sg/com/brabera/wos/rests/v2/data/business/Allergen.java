/*
 * Carries only a boxed numeric code for one allergen, which is null when the data leaves it out.
 */
package sg.com.brabera.wos.rests.v2.data.business;

/**
 * An allergen of the nutrition data.
 */
public class Allergen {

    private Integer allergenCode;

    public Integer getAllergenCode() {
        return allergenCode;
    }

    public void setAllergenCode(Integer allergenCode) {
        this.allergenCode = allergenCode;
    }
}
