package sg.com.brabera.wos.rests.v2.data;

/**
 * One server setting, a key and its value as text.
 */
public class Setting {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
