/*
 * Holds a single condiment code as text, not as a number, and it stays null until set.
 */
package sg.com.brabera.wos.rests.v2.data.business;

/**
 * An extra condiment of the menu.
 */
public class CondimentInfo {

    private String condimentCode;

    public String getCondimentCode() {
        return condimentCode;
    }

    public void setCondimentCode(String condimentCode) {
        this.condimentCode = condimentCode;
    }
}
