package sg.com.brabera.wos.rests.v2.data.business;

import java.util.List;

/**
 * One element of an address, such as a street or a unit, with its aliases. The field code is a
 * Constants.AddressElementType code.
 */
public class AddressField {

    private Integer addressFieldCode;
    private List<AddressAlias> aliases;

    public Integer getAddressFieldCode() {
        return addressFieldCode;
    }

    public void setAddressFieldCode(Integer addressFieldCode) {
        this.addressFieldCode = addressFieldCode;
    }

    public List<AddressAlias> getAliases() {
        return aliases;
    }

    public void setAliases(List<AddressAlias> aliases) {
        this.aliases = aliases;
    }
}
