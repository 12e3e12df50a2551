/*
 * Holds an address payload as Jackson reads it from JSON: a list of stores and a list of address
 * elements. Each element has an integer type code and a list of aliases, and each alias has its
 * own type code and text. The @JsonProperty names, not the Java field names, must match the
 * incoming keys.
 */
package sg.com.brabera.wos.apa.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ApaAddress {

    /**
     * Bound from the key "Stores". It stays null when the key is absent, since there is no
     * initializer, so callers must check before iterating.
     */
    @JsonProperty("Stores")
    List<ApaStore> stores;

    public List<ApaStore> getStores() {
        return stores;
    }

    public void setStores(List<ApaStore> stores) {
        this.stores = stores;
    }

    @JsonProperty("AddressElements")
    List<ApaAddressElement> addressElements;

    public List<ApaAddressElement> getAddressElements() {
        return addressElements;
    }

    public void setAddressElements(List<ApaAddressElement> addressElements) {
        this.addressElements = addressElements;
    }

    /**
     * The "Value" key holds a list of aliases, not a single string.
     */
    public static class ApaAddressElement {
        @JsonProperty("AddressElementTypeCode")
        Integer typeCode;
        @JsonProperty("Value")
        List<ApaAddressElementAlias> values;

        public Integer getTypeCode() {
            return typeCode;
        }

        public void setTypeCode(Integer typeCode) {
            this.typeCode = typeCode;
        }

        public List<ApaAddressElementAlias> getValues() {
            return values;
        }

        public void setValues(List<ApaAddressElementAlias> values) {
            this.values = values;
        }
    }

    public static class ApaAddressElementAlias {
        /**
         * This typeCode is the alias's own code, read from "AliasTypeCode". It is separate from
         * the element-level typeCode.
         */
        @JsonProperty("AliasTypeCode")
        Integer typeCode;
        @JsonProperty("Alias")
        String alias;

        public Integer getTypeCode() {
            return typeCode;
        }

        public void setTypeCode(Integer typeCode) {
            this.typeCode = typeCode;
        }

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }
    }


}
