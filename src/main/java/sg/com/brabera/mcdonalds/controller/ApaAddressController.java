/*
 * Converts addresses between the app's AddressField/AddressAlias model and the ApaAddress
 * element/alias model, and wraps payloads in a JSON ApaMessage. Both conversion directions copy
 * each field's type code and each alias's code and value one-to-one, keeping list order. Because
 * AddressController only reads a field's first alias, keeping alias order is what lets converted
 * addresses format the same way. A single eagerly created instance is shared through instance().
 */
package sg.com.brabera.mcdonalds.controller;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.ArrayList;
import java.util.List;

import sg.com.brabera.mcdonalds.dataholder.ContentDataHolder;
import sg.com.brabera.mcdonalds.util.ConfigurationTools;
import sg.com.brabera.mcdonalds.util.Constants;
import sg.com.brabera.mcdonalds.util.JsonHelper;
import sg.com.brabera.mcdonalds.util.LocaleTools;
import sg.com.brabera.wos.apa.data.ApaAddress;
import sg.com.brabera.wos.apa.data.ApaMessage;
import sg.com.brabera.wos.rests.v2.data.business.AddressAlias;
import sg.com.brabera.wos.rests.v2.data.business.AddressField;
import sg.com.brabera.wos.rests.v2.data.business.AddressInfo;

public class ApaAddressController {

    private static ApaAddressController instance = new ApaAddressController();

    private ApaAddressController() {
    }

    public static ApaAddressController instance() {
        return instance;
    }

    /**
     * Builds one AddressField per APA element with aliases copied in order. An empty input list
     * gives an empty result.
     */
    public List<AddressField> apaElementsToAddressFields(List<ApaAddress.ApaAddressElement> apaAddressElements) {
        List<AddressField> addressFields = new ArrayList<AddressField>();
        for (ApaAddress.ApaAddressElement apaAddressElement : apaAddressElements) {
            AddressField addressField = new AddressField();
            addressField.setAddressFieldCode(apaAddressElement.getTypeCode());

            List<AddressAlias> addressAliases = new ArrayList<AddressAlias>();
            for (ApaAddress.ApaAddressElementAlias apaAddressElementAlias : apaAddressElement.getValues()) {
                AddressAlias addressAlias = new AddressAlias();
                addressAlias.setAliasCode(apaAddressElementAlias.getTypeCode());
                addressAlias.setValue(apaAddressElementAlias.getAlias());

                addressAliases.add(addressAlias);
            }
            addressField.setAliases(addressAliases);
            addressFields.add(addressField);
        }

        return addressFields;
    }

    /**
     * Wraps the converted elements of the address's fields in a new ApaAddress; no other
     * ApaAddress properties are set here.
     */
    public ApaAddress addressToApaAddress(AddressInfo addressInfo) {
        ApaAddress apaAddress = new ApaAddress();

        List<ApaAddress.ApaAddressElement> apaAddressElements = addressFieldsToApaElements(addressInfo.getAddressFields());
        apaAddress.setAddressElements(apaAddressElements);

        return apaAddress;
    }

    /**
     * Builds a message of the given type whose body is the object's JSON, left unset when object
     * is null. Market code, application name and language come from the current settings,
     * configuration and locale. The request ID is fixed at -1 and no delivery time is set. The
     * whole message is then serialized, so the body ends up as a JSON string nested inside JSON. A
     * serialization failure is thrown to the caller as JsonProcessingException.
     */
    public String createApaMessage(int type, Object object) throws JsonProcessingException {
        ApaMessage message = new ApaMessage();
        message.setRequestID(-1);
        message.setMessageType(type);

        if (object != null) {
            String body = JsonHelper.getJsonString(object);
            message.setBody(body);
        }

        message.setDeliveryTime(null);
        message.setExternalMarketCode(ContentDataHolder.getSetting(Constants.SettingKey.default_country));

        message.setApplication(ConfigurationTools.getProperty(ConfigurationTools.ConfigKey.apa_application));
        message.setLanguage(LocaleTools.getLocaleAsString());

        return JsonHelper.getJsonString(message);
    }

    /**
     * Reverse of apaElementsToAddressFields: one APA element per field, aliases copied in their
     * existing order.
     */
    public List<ApaAddress.ApaAddressElement> addressFieldsToApaElements(List<AddressField> addressFields) {
        List<ApaAddress.ApaAddressElement> elements = new ArrayList<ApaAddress.ApaAddressElement>();
        for (AddressField addressField : addressFields) {
            ApaAddress.ApaAddressElement element = new ApaAddress.ApaAddressElement();
            element.setTypeCode(addressField.getAddressFieldCode());
            List<ApaAddress.ApaAddressElementAlias> aliases = new ArrayList<ApaAddress.ApaAddressElementAlias>();
            for (AddressAlias addressAlias : addressField.getAliases()) {
                ApaAddress.ApaAddressElementAlias elementAlias = new ApaAddress.ApaAddressElementAlias();
                elementAlias.setTypeCode(addressAlias.getAliasCode());
                elementAlias.setAlias(addressAlias.getValue());
                aliases.add(elementAlias);
            }
            element.setValues(aliases);
            elements.add(element);
        }

        return elements;
    }
}
