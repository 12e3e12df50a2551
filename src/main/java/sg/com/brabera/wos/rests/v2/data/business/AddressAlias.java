package sg.com.brabera.wos.rests.v2.data.business;

/**
 * One spelling of an address field, tagged by an alias type code.
 */
public class AddressAlias {

    private Integer aliasCode;
    private String value;

    public Integer getAliasCode() {
        return aliasCode;
    }

    public void setAliasCode(Integer aliasCode) {
        this.aliasCode = aliasCode;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
