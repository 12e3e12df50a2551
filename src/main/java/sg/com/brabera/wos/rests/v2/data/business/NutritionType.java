package sg.com.brabera.wos.rests.v2.data.business;

/**
 * A nutrition type of the nutrition data.
 */
public class NutritionType {

    private Integer nutritionTypeCode;

    public Integer getNutritionTypeCode() {
        return nutritionTypeCode;
    }

    public void setNutritionTypeCode(Integer nutritionTypeCode) {
        this.nutritionTypeCode = nutritionTypeCode;
    }
}
