package sg.com.brabera.wos.rests.v2.data.business;

/**
 * A customization (grilling option) of the menu, with the name shown for it.
 */
public class Customization {

    private String customizationCode;
    private String name;

    public String getCustomizationCode() {
        return customizationCode;
    }

    public void setCustomizationCode(String customizationCode) {
        this.customizationCode = customizationCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
