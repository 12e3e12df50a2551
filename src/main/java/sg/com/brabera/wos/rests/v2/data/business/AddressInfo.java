package sg.com.brabera.wos.rests.v2.data.business;

import java.util.List;

/**
 * A customer address: its fields, a phone number and extension, and its address type, which
 * identifies the address in the customer's address book.
 */
public class AddressInfo {

    private Long addressType;
    private List<AddressField> addressFields;
    private String phoneNumber;
    private String phoneExtension;

    public Long getAddressType() {
        return addressType;
    }

    public void setAddressType(Long addressType) {
        this.addressType = addressType;
    }

    public List<AddressField> getAddressFields() {
        return addressFields;
    }

    public void setAddressFields(List<AddressField> addressFields) {
        this.addressFields = addressFields;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneExtension() {
        return phoneExtension;
    }

    public void setPhoneExtension(String phoneExtension) {
        this.phoneExtension = phoneExtension;
    }
}
