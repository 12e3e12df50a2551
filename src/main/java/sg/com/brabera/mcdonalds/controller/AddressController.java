/*
 * Turns an AddressInfo into one display string laid out for the market set in the market_id
 * setting. getAddressAsString picks a per-market formatter. Each formatter calls appendIfExists or
 * appendWithTitleIfExists once per address element in that market's order. Both helpers look up
 * the element's text through getAddressElement, which only accepts an alias whose code equals the
 * alias type read from settings when the controller was built. The shared instance is rebuilt
 * whenever the app locale changes, so the locale and alias type it holds stay in step.
 */
package sg.com.brabera.mcdonalds.controller;

import java.util.Locale;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.dataholder.ContentDataHolder;
import sg.com.brabera.mcdonalds.util.Constants;
import sg.com.brabera.mcdonalds.util.LocaleTools;
import sg.com.brabera.mcdonalds.util.StringTools;
import sg.com.brabera.wos.rests.v2.data.business.AddressAlias;
import sg.com.brabera.wos.rests.v2.data.business.AddressField;
import sg.com.brabera.wos.rests.v2.data.business.AddressInfo;

public class AddressController {

    /**
     * Shared instance handed out by instance(); it is replaced rather than updated when the locale
     * changes.
     */
    private static AddressController sInstance;

    /**
     * Alias code that getAddressElement requires on a field's first alias; read once from the
     * default_alias_type setting in the constructor.
     */
    private final int mAliasType;
    /**
     * Locale current when this instance was built; instance() compares it with the live locale to
     * decide whether to rebuild.
     */
    private final Locale mLocale;

    /**
     * Builds a new controller on first use or when LocaleTools reports a locale different from the
     * cached one. For example, switching from English to Chinese makes the next call rebuild the
     * controller and read the alias setting again.
     */
    public static AddressController instance() {
        if (sInstance == null || !LocaleTools.getLocale().equals(sInstance.mLocale)) {
            sInstance = new AddressController();
        }

        return sInstance;
    }

    /**
     * Reads the default alias type from settings and records the current locale. The alias type is
     * fixed for the life of this instance.
     */
    public AddressController() {
        int defaultAliasType = ContentDataHolder.getIntegerSetting(Constants.SettingKey.default_alias_type);
        mLocale = LocaleTools.getLocale();
        if ("en".equalsIgnoreCase(mLocale.getLanguage())) {
            mAliasType = defaultAliasType;
        } else {
            mAliasType = defaultAliasType;
        }
    }

    /**
     * Returns the text of the first field whose code matches the element type, or null when info
     * is null or nothing matches. Only the first alias of each field is checked. If that alias has
     * a different code, the loop moves on to later fields with the same code instead of checking
     * the field's other aliases.
     */
    public String getAddressElement(AddressInfo info, Constants.AddressElementType type) {
        if (info != null) {
            for (AddressField addressField : info.getAddressFields()) {
                if (type.getCode() == addressField.getAddressFieldCode()) {
                    if (addressField.getAliases() != null && !addressField.getAliases().isEmpty()) {
                        AddressAlias alias = addressField.getAliases().get(0);
                        if (alias.getAliasCode() == mAliasType) {
                            return alias.getValue();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Dispatches on the market enum built from the market_id setting. Any market not listed here,
     * including a setting that maps to no enum value, yields null instead of an empty string.
     */
    public String getAddressAsString(AddressInfo info) {
        Constants.Market market = Constants.getEnum(Constants.Market.class, ContentDataHolder.getIntegerSetting(Constants.SettingKey.market_id));
        if (market == Constants.Market.HONGKONG) {
            return getAddressAsString_HONG_KONG(info);
        } else if (market == Constants.Market.MALAYSIA) {
            return getAddressAsString_MALAYSIA(info);
        } else if (market == Constants.Market.SINGAPORE) {
            return getAddressAsString_SINGAPORE(info);
        } else if (market == Constants.Market.CHINA) {
            return getAddressAsString_CHINA(info);
        } else if (market == Constants.Market.JAPAN) {
            return getAddressAsString_JAPAN(info);
        } else if (market == Constants.Market.TAIWAN) {
            return getAddressAsString_TAIWAN(info);
        } else if (market == Constants.Market.UAE) {
            return getAddressAsString_UAE(info);
        } else if (market == Constants.Market.DELHI) {
            return getAddressAsString_DELHI(info);
        }
        return null;
    }

    /**
     * Hong Kong order runs from area and district down to unit and company, each followed by a
     * space except company. For example, area "Kowloon", street "Nathan", street type "Road" and
     * unit "5A" give "Kowloon Road Nathan 5A ".
     */
    private String getAddressAsString_HONG_KONG(AddressInfo info) {
        StringBuffer address = new StringBuffer();
        appendIfExists(address, info, Constants.AddressElementType.AREA, null, " ");
        appendIfExists(address, info, Constants.AddressElementType.DISTRICT, null, " ");

        // The street is read first so the street type is written only when a street name exists;
        // the type comes before the name.
        String streetName = getAddressElement(info, Constants.AddressElementType.STREET);
        if (!StringTools.isNullOrEmpty(streetName)) {
            appendIfExists(address, info, Constants.AddressElementType.STREETTYPE, null, " ");
            address.append(streetName).append(" ");
        }

        appendIfExists(address, info, Constants.AddressElementType.HOUSENUMBER, null, " ");
        appendIfExists(address, info, Constants.AddressElementType.GARDEN, null, " ");
        appendIfExists(address, info, Constants.AddressElementType.BUILDING, null, " ");
        appendIfExists(address, info, Constants.AddressElementType.BLOCK, null, " ");
        appendIfExists(address, info, Constants.AddressElementType.LEVEL, null, " ");
        appendIfExists(address, info, Constants.AddressElementType.UNIT, null, " ");
        appendIfExists(address, info, Constants.AddressElementType.COMPANY, null, null);

        return address.toString();
    }

    /**
     * China order runs from city down to unit, with single-space separators and no separator after
     * unit.
     */
    private String getAddressAsString_CHINA(AddressInfo info) {
        StringBuffer address = new StringBuffer();
        appendIfExists(address, info, Constants.AddressElementType.CITY, null, " ");
        appendIfExists(address, info, Constants.AddressElementType.DISTRICT, null, " ");

        appendIfExists(address, info, Constants.AddressElementType.STREET, null, " ");
        appendIfExists(address, info, Constants.AddressElementType.STREETLONNUMBER, null, " ");
        appendIfExists(address, info, Constants.AddressElementType.HOUSENUMBER, null, " ");
        appendIfExists(address, info, Constants.AddressElementType.BUILDING, null, " ");
        appendIfExists(address, info, Constants.AddressElementType.BLOCK, null, " ");
        appendIfExists(address, info, Constants.AddressElementType.LEVEL, null, " ");
        appendIfExists(address, info, Constants.AddressElementType.UNIT, null, null);

        return address.toString();
    }

    /**
     * Malaysia layout uses up to four lines: company and department, block/level/unit with
     * localized titles, building/house number/street, then area/garden and city.
     */
    private String getAddressAsString_MALAYSIA(AddressInfo info) {
        StringBuffer address = new StringBuffer();
        String companyName = getAddressElement(info, Constants.AddressElementType.COMPANY);
        // A company of "-" counts as no company, so the whole first line, including its newline,
        // is skipped.
        if (!StringTools.isNullOrEmpty(companyName) && !"-".equals(companyName)) {
            address.append(companyName).append(" ");
            appendIfExists(address, info, Constants.AddressElementType.DEPARTMENT, null, " ");
            address.append("\n");
        }

        // Block, level and unit go into a separate buffer so their line and its newline are added
        // only when at least one of them exists.
        StringBuffer levelInfo = new StringBuffer();
        appendWithTitleIfExists(levelInfo, info, Constants.AddressElementType.BLOCK, R.string.title_field_address_blk, ", ");
        appendWithTitleIfExists(levelInfo, info, Constants.AddressElementType.LEVEL, R.string.title_field_address_lvl, ", ");
        appendWithTitleIfExists(levelInfo, info, Constants.AddressElementType.UNIT, R.string.title_field_address_unit, null);
        if (!StringTools.isNullOrEmpty(levelInfo.toString())) {
            address.append(levelInfo.toString()).append("\n");
        }

        String buildingName = getAddressElement(info, Constants.AddressElementType.BUILDING);
        String houseNumber = getAddressElement(info, Constants.AddressElementType.HOUSENUMBER);
        String streetName = getAddressElement(info, Constants.AddressElementType.STREET);

        // The building is followed by ", " when a house number or a street follows it.
        if (!StringTools.isNullOrEmpty(buildingName)) {
            address.append(buildingName);
            if (!StringTools.isNullOrEmpty(houseNumber) || !StringTools.isNullOrEmpty(streetName)) {
                address.append(", ");
            }
        }

        // House number always gets ", " after it. A street that follows it is preceded by its
        // street type when one exists.
        if (!StringTools.isNullOrEmpty(houseNumber)) {
            address.append(houseNumber).append(", ");
        }
        if (!StringTools.isNullOrEmpty(streetName)) {
            appendIfExists(address, info, Constants.AddressElementType.STREETTYPE, null, ", ");
            address.append(streetName);
        }
        // This newline is added even when building, house number and street are all missing, which
        // leaves an empty line.
        address.append("\n");

        String areaName = getAddressElement(info, Constants.AddressElementType.AREA);
        String gardenItem = getAddressElement(info, Constants.AddressElementType.GARDEN);
        // Area and garden are joined by a space when both exist, otherwise whichever one exists is
        // used, and either way ", " follows before the city.
        if (!StringTools.isNullOrEmpty(areaName) && !StringTools.isNullOrEmpty(gardenItem)) {
            address.append(areaName).append(" ").append(gardenItem).append(", ");
        } else if (!StringTools.isNullOrEmpty(areaName)) {
            address.append(areaName).append(", ");
        } else if (!StringTools.isNullOrEmpty(gardenItem)) {
            address.append(gardenItem).append(", ");
        }
        appendIfExists(address, info, Constants.AddressElementType.CITY, null, null);

        return address.toString();
    }

    /**
     * Singapore layout puts block and street on the first line and unit, building and postal code
     * on the second. For example, block "10", street "Main St", unit "01-02" and zip "100000" give
     * "10 Main St\n#01-02 S(100000)".
     */
    private String getAddressAsString_SINGAPORE(AddressInfo info) {
        StringBuffer address = new StringBuffer();
        appendIfExists(address, info, Constants.AddressElementType.BLOCK, null, " ");
        appendIfExists(address, info, Constants.AddressElementType.STREET, null, "\n");
        appendIfExists(address, info, Constants.AddressElementType.UNIT, "#", " ");
        appendIfExists(address, info, Constants.AddressElementType.BUILDING, null, " ");
        appendIfExists(address, info, Constants.AddressElementType.ZIPCODE, "S(", ")");

        return address.toString();
    }

    /**
     * Japan layout puts company and department on one line when a real company exists; department
     * gets a leading space so nothing dangles when it is absent. State-to-building elements
     * follow, each followed by a space.
     */
    private String getAddressAsString_JAPAN(AddressInfo info) {
        StringBuffer address = new StringBuffer();
        String companyName = getAddressElement(info, Constants.AddressElementType.COMPANY);
        if (!StringTools.isNullOrEmpty(companyName) && !"-".equals(companyName)) {
            appendIfExists(address, info, Constants.AddressElementType.COMPANY, null, null);
            appendIfExists(address, info, Constants.AddressElementType.DEPARTMENT, " ", null);
            address.append("\n");
        }
        appendIfExists(address, info, Constants.AddressElementType.STATE, null, " ");
        appendIfExists(address, info, Constants.AddressElementType.CITY, null, " ");
        appendIfExists(address, info, Constants.AddressElementType.DISTRICT, null, " ");
        appendIfExists(address, info, Constants.AddressElementType.BLOCK, null, " ");
        appendWithTitleIfExists(address, info, Constants.AddressElementType.LEVEL, R.string.title_field_address_lvl, " ");
        appendWithTitleIfExists(address, info, Constants.AddressElementType.UNIT, R.string.title_field_address_unit, " ");
        appendIfExists(address, info, Constants.AddressElementType.BUILDING, null, " ");

        return address.toString();
    }

    /**
     * Delhi layout is a comma-separated list. House number and floor carry literal labels, and
     * landmark ends the string without a separator.
     */
    private String getAddressAsString_DELHI(AddressInfo info) {
        StringBuffer address = new StringBuffer();
        String companyName = getAddressElement(info, Constants.AddressElementType.COMPANY);
        if (!StringTools.isNullOrEmpty(companyName) && !"-".equals(companyName)) {
            appendIfExists(address, info, Constants.AddressElementType.COMPANY, null, ", ");
        }
        appendIfExists(address, info, Constants.AddressElementType.HOUSENUMBER, "H.No.:", ", ");
        appendIfExists(address, info, Constants.AddressElementType.LEVEL, "Floor:", ", ");
        appendIfExists(address, info, Constants.AddressElementType.BUILDING, null, ", ");
        appendIfExists(address, info, Constants.AddressElementType.STREET, null, ", ");
        appendIfExists(address, info, Constants.AddressElementType.AREA, null, ", ");
        appendIfExists(address, info, Constants.AddressElementType.CITY, null, ", ");
        appendIfExists(address, info, Constants.AddressElementType.STATE, null, ", ");
        appendIfExists(address, info, Constants.AddressElementType.LANDMARK, null, null);

        return address.toString();
    }
    
    private String getAddressAsString_TAIWAN(AddressInfo info) {
        StringBuffer address = new StringBuffer();
        appendIfExists(address, info, Constants.AddressElementType.CITY, null, " ");
        appendIfExists(address, info, Constants.AddressElementType.DISTRICT, null, " ");
        appendIfExists(address, info, Constants.AddressElementType.STREET, null, " ");
        appendIfExists(address, info, Constants.AddressElementType.STREETLONNUMBER, null, " ");
        appendIfExists(address, info, Constants.AddressElementType.HOUSENUMBER, null, " ");
        appendIfExists(address, info, Constants.AddressElementType.BUILDING, null, " ");
        appendIfExists(address, info, Constants.AddressElementType.BLOCK, null, " ");
        appendIfExists(address, info, Constants.AddressElementType.LEVEL, null, " ");
        appendIfExists(address, info, Constants.AddressElementType.UNIT, null, null);

        return address.toString();
    }

    /**
     * UAE layout is a comma-separated list starting with the postal code, labelled "GRL ". Unit
     * and level carry literal door and floor labels with no space before the value.
     */
    private String getAddressAsString_UAE(AddressInfo info) {
        StringBuffer address = new StringBuffer();
        
        appendIfExists(address, info, Constants.AddressElementType.ZIPCODE, "GRL ", ", ");
        appendIfExists(address, info, Constants.AddressElementType.UNIT, "Door No.", ", ");
        appendIfExists(address, info, Constants.AddressElementType.LEVEL, "Floor No.", ", ");
        appendIfExists(address, info, Constants.AddressElementType.BUILDING, null, ", ");
        appendIfExists(address, info, Constants.AddressElementType.LANDMARK, null, ", ");
        appendIfExists(address, info, Constants.AddressElementType.STREET, null, ", ");
        appendIfExists(address, info, Constants.AddressElementType.AREA, null, ", ");
        appendIfExists(address, info, Constants.AddressElementType.STATE, null, null);

        return address.toString();
    }

    /**
     * Appends prefix, trimmed value and suffix only when the element has a value; a missing
     * element adds nothing, not even its separator. The emptiness test runs before trimming, so a
     * value made only of spaces still brings its prefix and suffix.
     */
    private void appendIfExists(StringBuffer address, AddressInfo info, Constants.AddressElementType elementType, String prefix, String suffix) {
        String value = getAddressElement(info, elementType);
        if (!StringTools.isNullOrEmpty(value)) {
            if (prefix != null) {
                address.append(prefix);
            }
            address.append(value.trim());
            if (suffix != null) {
                address.append(suffix);
            }
        }
    }

    /**
     * Resolves the label resource into text and passes it as the prefix. The label is looked up
     * even when the element turns out to be missing.
     */
    private void appendWithTitleIfExists(StringBuffer address, AddressInfo info, Constants.AddressElementType elementType, int labelId, String suffix) {
        String label = StringTools.getString(labelId);
        appendIfExists(address, info, elementType, label, suffix);
    }

}
