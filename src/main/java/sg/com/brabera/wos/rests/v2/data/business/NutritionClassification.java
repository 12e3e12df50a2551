package sg.com.brabera.wos.rests.v2.data.business;

/**
 * A nutrition classification of the nutrition data.
 */
public class NutritionClassification {

    private Integer classCode;

    public Integer getClassCode() {
        return classCode;
    }

    public void setClassCode(Integer classCode) {
        this.classCode = classCode;
    }
}
