/*
 * Holds shared constant values: a few plain static fields, enums that tie each constant to an
 * integer code or a string key, and static checks that test the default locale's country against
 * small market lists. Coded enums implement CodeObjectInterface, so getEnum can turn a raw integer
 * back into its constant by scanning the enum's values in declaration order. String-keyed enums
 * return their text through getters such as getKey, getMarketId or getStatus. The market checks
 * keep no state and read Locale.getDefault() again on every call, so each result follows the
 * default locale current at that moment.
 */
package sg.com.brabera.mcdonalds.util;

import java.util.List;
import java.util.Locale;

public class Constants {
    public static int TUTORIAL_SHOW_TIMES_MAX = 1;
    public static String TIMEGROUP_NAME_UNDEFINED = "NAME UNDEFINED";
    public static String UTF8 = "UTF-8";
    public static String RSA = "RSA";
    public static String STR_SUCCESS = "success";

//##############################################################################
// Enums
//##############################################################################

    public enum IntentExtra {
        /**
         * These constants carry no code or key, so only name() and ordinal() tell them apart;
         * renaming or reordering them changes those values for any caller that relies on them.
         */
        POSITION_IN_LIST,
        CODE,
        CATEGORY_ID,
        PRODUCT_CODE,
        STORE_NUMBER,
        ORDER_NUMBER,
        ESTIMATED_DELIVERY_DATETIME,
        CONDIMENTS_INVALID,
        WEBPAGE_URL,
        NEXT_ACTIVITY,
        PDPA_FOCUS,
        CHANNEL_ID
    }

    /**
     * Tender (payment) types
     */
    public enum TenderType implements CodeObjectInterface {
        /**
         * Codes start at 1, so here each code is the ordinal plus one (CASH has ordinal 1 and code
         * 2); convert with getCode or getEnum, not ordinal().
         */
        UNDEFINED(1), CASH(2), CASH_LARGE_DENOMINATION(3), CHECK(4), CREDIT_CARD(5);

        /**
         * Assigned only by the constructor; no member shown writes it afterwards.
         */
        private int code;

        TenderType(int code) {
            this.code = code;
        }

        @Override
        public final int getCode() {
            return this.code;
        }
    }

    /**
     * Address elements
     */
    public enum AddressElementType implements CodeObjectInterface {
        /**
         * Codes skip 17 and 18, so getEnum(AddressElementType.class, 17) returns null; past the
         * gap the offset from the ordinal grows (HOUSENUMBER has ordinal 15 and code 16,
         * ADDRESSPREFERENCETYPEID has ordinal 16 and code 19).
         */
        AREA(1),
        BUILDING(2),
        CITY(3),
        COMPANY(4),
        DEPARTMENT(5),
        DISTRICT(6),
        GARDEN(7),
        STATE(8),
        STREET(9),
        STREETTYPE(10),
        SUBURB(11),
        ZIPCODE(12),
        BLOCK(13),
        LEVEL(14),
        UNIT(15),
        HOUSENUMBER(16),
        ADDRESSPREFERENCETYPEID(19),
        STREETLONNUMBER(20),
        REMARK(21),
        LATITUDE(22),
        LONGITUDE(23),
        ISBLACKZONE(24),
        ISGOLDENZONE(25),
        LANDMARK(26),
        PHONENUMBER(27),
        PHONEEXTENSION(28),
        ONELINEADDRESS(29),
        RSDSADDRESSTYPE(30),
        RSDSADDRESSPOINTID(31);

        private int code;

        AddressElementType(int code) {
            this.code = code;
        }

        @Override
        public final int getCode() {
            return this.code;
        }
    }

    /**
     * Product types
     */
    public enum ProductType implements CodeObjectInterface {
        /**
         * Codes have gaps at 3, 6 and 8, so code and ordinal part ways after MEAL: COMMENT has
         * ordinal 3 but code 4, and getEnum with 3 returns null.
         */
        PRODUCT(0),
        INGREDIENT(1),
        MEAL(2),
        COMMENT(4),
        GIFT_CERT(5),
        DELIVERY_FEE(7),
        CHOICE(9),
        NON_FOOD(10);

        private int code;

        ProductType(int code) {
            this.code = code;
        }

        @Override
        public final int getCode() {
            return this.code;
        }
    }

    /**
     * Enum Response Codes
     */
    public enum ResponseCodes implements CodeObjectInterface {

        /**
         * Codes are signed, and some pairs differ only in sign (CUSTOMER_NOT_ACTIVATED 1091
         * against ERROR_CUSTOMER_NOT_ACTIVATED -1091, and the two temp order codes 5011 and
         * -5011), so a comparison that drops the sign picks the wrong constant. Every code here is
         * distinct, so getEnum finds at most one match.
         */
        SUCCESS(1),
        FAILURE(-1),
        ERROR_CUSTOMER_NOT_ACTIVATED(-1091),
        ERROR_USERNAME_EXISTS(-1032),
        ERROR_CUSTOMER_ALREADY_ACTIVATED(-1094),
        ERROR_USER_AUTH_FAILED(-1004),
        ERROR_PASSWORD_INVALID(-1006),
        ERROR_CUSTOMER_UNKNOWN(-1011),
        CODE_AUTHORIZATION_FAILED(-1031),
        CODE_CAPTCHA_VERIFICATION_FAILED(-10000),
        CUSTOMER_NOT_ACTIVATED(1091),
        PASSWORD_CHANGE_REQUIRED(1012),
        CUSTOMER_REQUIRED_PROFILE_FIELDS_MISSING_OR_INVALID(-2112),
        CUSTOMER_CANNOT_BE_IDENTIFIED(-2111),
        MAINTENANCE_FULL_SYSTEM(-3141592),
        ERROR_MAINTENANCE_FULL(-555),
        ERROR_MAINTENANCE_OTP(-556),
        ERROR_MAINTENANCE_CC(-557),
        ERROR_CART_CONVERT_MAIN_FAILED(-3001),
        CART_CONVERT_MISMATCH_SUCCESS(2),
        CREDIT_CARD_BACKEND_TEMP_ORDER_CREATED(5011),
        CREDIT_CARD_BACKEND_TEMP_ORDER_FAIL(-5011),
        GIFT_CERT_AMT_WRONG_DENOMINATION(-5018),
        GIFT_CERT_AMT_IS_NULL(-5019),
        NO_ADDRESS_SELECTED(-31415926),
        APP_IS_OUTDATED(-314159),
        OTP_AUTHENTICATION_FAIL(-5002);

        private int code;

        ResponseCodes(int code) {
            this.code = code;
        }

        @Override
        public final int getCode() {
            return this.code;
        }
    }

    /**
     * Has no code, so text becomes a constant only through valueOf, which needs the exact
     * upper-case name and throws IllegalArgumentException for anything else.
     */
    public enum HomeScreenLayout {
        GRID, PAGER
    }

    public enum MaintenanceType implements CodeObjectInterface {
        /**
         * Codes run 1 to 3, one above each ordinal.
         */
        FULL_SYSTEM(1), OTP(2), CREDIT_CARD(3);

        private int code;

        MaintenanceType(int code) {
            this.code = code;
        }

        @Override
        public final int getCode() {
            return this.code;
        }
    }

    public enum DayPart implements CodeObjectInterface {
        /**
         * UNKNOWN_NP is declared first with -1, so each code is the ordinal minus one (BREAKFAST
         * has ordinal 1 and code 0).
         */
        UNKNOWN_NP(-1), BREAKFAST(0), LUNCH(1), TRANSITION(2);

        private int code;

        DayPart(int code) {
            this.code = code;
        }

        @Override
        public final int getCode() {
            return this.code;
        }
    }


    /**
     * Daily percentage display groups
     */
    public enum DailyPercentageDisplay {
        /**
         * NONE is a real constant rather than null, so a switch over this enum can handle the
         * no-display case as an ordinary value.
         */
        MALE, FEMALE, CHILD, NONE
    }

    /**
     * Platform codes
     */
    public enum PlatformIdKey implements CodeObjectInterface {
        /**
         * NONE(0) is the value getIdFromString returns when no platform name matches; in this enum
         * every code equals its ordinal.
         */
        NONE(0), MIGS(1), ALIPAY(2), CYBERSOURCE(3), KARTUKU(4), PAYU(5), DATACASH(6);

        private int code;

        PlatformIdKey(int code) {
            this.code = code;
        }

        @Override
        public final int getCode() {
            return this.code;
        }
    }

    /**
     * Platform codes
     */
    public enum PlatformIdString {
        /**
         * Each key string here is the same as its constant's name.
         */
        MIGS("MIGS"), ALIPAY("ALIPAY"), CYBERSOURCE("CYBERSOURCE"), KARTUKU("KARTUKU"), PAYU("PAYU"), DATACASH("DATACASH");

        private final String key;

        PlatformIdString(String key) {
            this.key = key;
        }

        public static int getIdFromString(String string) {

            // A case-insensitive chain that compares the argument with each constant's name() and
            // returns the PlatformIdKey code for the same platform: "alipay" gives 2 and
            // "DataCash" gives 6. Because equalsIgnoreCase is called on the argument, a null
            // argument throws NullPointerException.
            if (string.equalsIgnoreCase(MIGS.name()))
                return PlatformIdKey.MIGS.getCode();

            else if (string.equalsIgnoreCase(ALIPAY.name()))
                return PlatformIdKey.ALIPAY.getCode();
            else if (string.equalsIgnoreCase(CYBERSOURCE.name()))
                return PlatformIdKey.CYBERSOURCE.getCode();
            else if (string.equalsIgnoreCase(KARTUKU.name()))
                return PlatformIdKey.KARTUKU.getCode();
            else if (string.equalsIgnoreCase(PAYU.name()))
                return PlatformIdKey.PAYU.getCode();

            else if (string.equalsIgnoreCase(DATACASH.name()))
                return PlatformIdKey.DATACASH.getCode();

            // Reached for any text that matches no name, including an empty string, so callers get
            // 0 and never an exception for unknown text.
            return PlatformIdKey.NONE.getCode();
        }
    }

    /**
     * Notification Option Key
     */
    public enum NotificationOptionKey implements CodeObjectInterface {
        /**
         * Uses the same constant names as NotificationOptionString, so EMAIL is code 1 here and
         * "email" there.
         */
        EMAIL(1), SMS(2);

        private int code;

        NotificationOptionKey(int code) {
            this.code = code;
        }

        @Override
        public final int getCode() {
            return this.code;
        }
    }

    /**
     * Notification Option Keys as strings
     */
    public enum NotificationOptionString {
        /**
         * Keys are lower-case, unlike the constant names, so getString and name() give different
         * text.
         */
        EMAIL("email"), SMS("sms");

        private final String key;

        NotificationOptionString(String key) {
            this.key = key;
        }

        /**
         * Returns the lower-case key, for example "sms" for SMS.
         */
        public String getString() {
            return this.key;
        }
    }


    /**
     * Product Availability Attributes
     */
    public enum ProductAvailabilityAttribute implements CodeObjectInterface {
        /**
         * Only AVAILABLE has a positive code; every reason a product is unavailable has a distinct
         * negative one. NOT_SOLD shares -1 with ResponseCodes.FAILURE, but getEnum searches one
         * enum class at a time, so the two never clash.
         */
        AVAILABLE(1), OUTAGE(-1036), DAYPART(-1075), TIME_RESTRICTION(-1077), TOD_TIME_RESTRICTION_CONFLICT(-1078), INVALID(-1035), NOT_SOLD(-1);

        private int code;

        ProductAvailabilityAttribute(int code) {
            this.code = code;
        }

        @Override
        public final int getCode() {
            return this.code;
        }
    }

    /**
     * Product Display Attributes
     */
    public enum ProductDisplayAttribute implements CodeObjectInterface {
        /**
         * Codes run 1 to 4, one above each ordinal.
         */
        DISPLAY_ATTRIBUTE_NEW(1), DISPLAY_ATTRIBUTE_LIMITED(2), DISPLAY_ATTRIBUTE_SPICY(3), DISPLAY_ATTRIBUTE_STOCKS_LAST(4);

        private int code;

        ProductDisplayAttribute(int code) {
            this.code = code;
        }

        @Override
        public final int getCode() {
            return this.code;
        }
    }

    /**
     * Product Promotion Types
     */
    public enum PromoType implements CodeObjectInterface {
        /**
         * Declaration order differs from code order: AUTO_INSERT_FREE has ordinal 0 and code 4,
         * NONE has ordinal 3 and code 0. values() order and compareTo therefore do not follow the
         * codes.
         */
        AUTO_INSERT_FREE(4), FREE(1), DISCOUNT(2), NONE(0);

        private int code;

        PromoType(int code) {
            this.code = code;
        }

        @Override
        public final int getCode() {
            return this.code;
        }
    }

    /**
     * Image Types
     */
    public enum ImageType implements CodeObjectInterface {
        THUMB(1), LARGE(2);

        private int code;

        ImageType(int code) {
            this.code = code;
        }

        @Override
        public final int getCode() {
            return this.code;
        }
    }

    /**
     * Order Types
     */
    public enum OrderType implements CodeObjectInterface {
        /**
         * IMM and ADV keep code equal to ordinal (0 and 1).
         */
        IMM(0), ADV(1);

        private int code;

        OrderType(int code) {
            this.code = code;
        }

        @Override
        public final int getCode() {
            return this.code;
        }
    }

    /**
     * Large Order Statuses
     */
    public enum LargeOrderStatus implements CodeObjectInterface {
        /**
         * The sign of the code sorts the statuses: only LARGE_ORDER_PROCEED is positive, the two
         * blocked statuses are negative and NOT_LARGE_ORDER is 0.
         */
        LARGE_ORDER_PROCEED(1), LARGE_ORDER_BLOCKED_THRESHOLD(-1), LARGE_ORDER_BLOCKED_RULE(-2), NOT_LARGE_ORDER(0);

        private int code;

        LargeOrderStatus(int code) {
            this.code = code;
        }

        @Override
        public final int getCode() {
            return this.code;
        }
    }

    /**
     * Enum about static page
     */
    public enum StaticPageCode implements CodeObjectInterface {

        /**
         * Two negative codes come before the positive range 1 to 8, and no constant has 0, so
         * getEnum(StaticPageCode.class, 0) returns null.
         */
        ABOUT_BACKUP_PAGE(-2), WEBPAGE(-1), FAQ(1), PRIVACY(2), TNC(3), POLICY(4), MOBILE_POLICY(5), CONTACT_US(6), NUTRITION_INFO(7), DELIVERY_AREA(8);

        private int code;

        StaticPageCode(int code) {
            this.code = code;
        }

        @Override
        public final int getCode() {
            return this.code;
        }
    }

    /**
     * Enum about setting Key
     */
    public enum SettingKey {
        /**
         * Constant names do not map to keys by a fixed rule: analytics_tracker_id stands for
         * "mobile.android.analytics.tracker.id", rest_api_version for "apiVersion" and
         * advance_order_enabled for "advanced.order.enabled". Always look settings up through
         * getKey, not by rewriting name().
         */
        app_url("app.url"),
        accept_large_order("accept.large.order"),
        default_large_order_threshold_1("default.large.order.threshold.1"),
        default_large_order_threshold_2("default.large.order.threshold.2"),
        cashless_partner_notify_url("cashless.partner.notify.url"),
        cashless_partner_notify_enabled("cashless.partner.notify.enabled"),
        cashless_partner_notify_timeout_mins("cashless.partner.notify.timeout.mins"),
        mobile_cashless_external_enabled("mobile.cashless.external.enabled"),
        cashless_external_platform("cashless.external.platform"),
        mobile_android_binary_download_url("mobile.android.binary.download.url"),
        store_breakfast_hours("store.breakfast.hours"),
        store_breakfast_startHour("store.breakfast.startHour"),
        store_breakfast_endHour("store.breakfast.endHour"),
        store_breakfast_lastOrder("store.breakfast.lastOrder"),
        store_breakfast_startHour_weekend("store.breakfast.startHour.weekend"),
        store_breakfast_endHour_weekend("store.breakfast.endHour.weekend"),
        store_breakfast_lastOrder_weekend("store.breakfast.lastOrder.weekend"),
        store_regular_hours("store.regular.hours"),
        store_regular_startHour("store.regular.startHour"),
        store_regular_endHour("store.regular.endHour"),
        store_regular_lastOrder("store.regular.lastOrder"),
        store_regular_startHour_weekend("store.regular.startHour.weekend"),
        store_regular_endHour_weekend("store.regular.endHour.weekend"),
        store_regular_lastOrder_weekend("store.regular.lastOrder.weekend"),
        post_checkout_promo_banner_enabled("post.checkout.promo.banner.enabled"),
        post_checkout_promo_banner_src("post.checkout.promo.banner.src"),
        post_checkout_promo_banner_url("post.checkout.promo.banner.url"),
        mobile_deregistration_link("mobile.deregistration.link"),
        account_deregistration("account.deregistration"),
        apply_promo_coupon("apply.promo.coupon"),
        apply_discount_coupon("apply.discount.coupon"),
        mobile_guidance_text_display("mobile.guidance.text.display"),
        mobile_register_additional_link("mobile.register.additional.link"),
        mobile_about_additional_link("mobile.about.additional.link"),
        analytics_tracker_id("mobile.android.analytics.tracker.id"),
        notification_options_display("notification.options.display"),
        notification_options_rest("notification.options.rest"),
        homescreen_layout("mobile.android.homescreen.layout"),
        homescreen_grid_margin_dpi("mobile.android.homescreen.grid.margin.dpi"),
        homescreen_grid_columns("mobile.android.homescreen.grid.columns"),
        homescreen_grid_default_columnspan("mobile.android.homescreen.grid.default.columnspan"),
        homescreen_grid_default_rowspan("mobile.android.homescreen.grid.default.rowspan"),
        market_id("market.id"),
        mobile_android_minimum_version("mobile.android.minimum.version"),
        mobile_android_force_upgrade("mobile.android.force.upgrade"),
        static_uid("app.static.mobile.uid"),
        captcha_register_enabled_rest("captcha.register.enabled.rest"),
        captcha_order_enabled_rest("captcha.order.enabled.rest"),
        captcha_reset_enabled_rest("captcha.reset.pwd.enabled.rest"),
        captcha_feedback_enabled_rest("captcha.feedback.enabled.rest"),
        checkout_noncc_otp_required("checkout.noncc.otp.required"),
        default_country("default.country"),
        supported_languages("supported.languages"),
        default_alias_type("default.alias.type"),
        supported_alias_type("supported.alias.type"),
        price_format("price.format"),
        condiment_category_id("condiment.category.id"),
        product_display_out("unavailable.menu.display.OUT"),
        product_display_ns("unavailable.menu.display.NS"),
        product_display_tod("unavailable.menu.display.TOD"),
        choice_display_quantity_type("choice.display.quantity.type"),
        mobile_suggestion_enabled("mobile.suggestion.enabled"),
        cart_item_quantity_max("cart.item.quantity.max"),
        ecp_endpoint("ecp.endpoint"),
        ecp_mobile_application("ecp.mobile.application"),
        ecp_mobile_market("ecp.mobile.market"),
        ecp_mobile_market_id("ecp.mobile.market.id"),
        ecp_mobile_api_key("ecp.mobile.api.key"),
        advance_order_enabled("advanced.order.enabled"),
        advance_order_start_buffer_minute("advance.order.start.buffer.minute"),
        advance_order_start_datetime("advance.order.start.datetime"),
        advance_order_days("advance.order.days"),
        advance_order_gap("advance.order.gap"),
        grilling_enabled("grilling.enabled"),
        date_format("date.format.app"),
        time_format("advance.time.display.format"),
        phoneNo_length_max("phoneNo.length.max"),
        phoneNo_length_min("phoneNo.length.min"),
        phoneNo_suffix_validPattern("phoneNo.suffix.validPattern"),
        phoneNo_validPattern("phoneNo.validPattern"),
        edt_display("edt.display"),
        track_order_edt_display("track.order.edt.display"),
        edt_range_value("edt.range.value"),
        delivery_charge("delivery.charge.amount"),
        display_tax("display.tax"),
        apa_android_html_url("apa.android.html.url"),
        apa_button_in_frame("apa.provider.button.in.frame"),
        apa_mobile_iframe_url("apa.mobile.iframe.url"),
        default_cs_hotline("default.cs.hotline"),
        password_length_min("password.length.min"),
        password_length_max("password.length.max"),
        password_uppercase_min("password.uppercase.min"),
        password_lowercase_min("password.lowercase.min"),
        password_digit_min("password.digit.min"),
        password_autocomplete("password.autocomplete"),
        password_reset_time_range("password.reset.time.range"),
        password_alphabet_min("password.alphabet.min"),
        new_order_timeout("new.order.timeout"),
        alert_popup_minute("alert.popup.minute"),
        max_favourite_order("max.favourite.order"),
        mobile_android_enable_favourite_order("mobile.android.enable.favourite.order"),
        regular_side_plu("regular.side.plu"),
        mobile_30_min_guarantee("mobile.30.min.guarantee"),
        order_checkout_maximum_auth_tries("order.checkout.maximum.auth.tries"),
        global_alignment_enabled("global.alignment.enabled"),
        rest_api_version("apiVersion"),
        is_always_popup_gma_upgrade("mobile.isalwayspopup.gmaupgrade"),
        is_force_gma_upgrade("mobile.isforce.gmaupgrade"),
        mobile_android_gma_upgrade_url("mobile.android.gma.upgrade.url"),
        mobile_isgmaupgrade("mobile.isgmaupgrade");

        private final String key;

        SettingKey(String key) {
            this.key = key;
        }

        /**
         * Returns the exact dotted key string, for example "market.id" for market_id.
         */
        public String getKey() {
            return this.key;
        }
    }

    /**
     * Various markets
     */
    public enum Market implements CodeObjectInterface {
        /**
         * Each market's code is distinct (JEDDAH 9662 and RIYADH 9661 differ), so getEnum maps
         * every code shown here to exactly one market.
         */
        BAHRAIN(973), CHINA(86), CYPRUS(357), DELHI(91), EGYPT(20), HONGKONG(852), INDONESIA(62), JAPAN(81), JEDDAH(9662), JORDAN(962), KOREA(82),
        KUWAIT(965), MALAYSIA(60), QATAR(974), RIYADH(9661), SINGAPORE(65), SOUTH_AFRICA(27), TAIWAN(886), UAE(971);

        private int code;

        Market(int code) {
            this.code = code;
        }

        @Override
        public final int getCode() {
            return this.code;
        }

        public boolean isInMarkets(List<Market> markets) {
            // An identity check is enough because each enum constant exists once. The scan stops
            // at the first match: an empty list gives false, null elements never match, and a null
            // list throws NullPointerException.
            for (Market market : markets)
                if (this == market)
                    return true;

            return false;
        }
    }

    /**
     * Support feature like faPiao in specific markets.
     * Taiwan, China and Japan markets are supported
     */
    public enum FaPiaoMarkets {
        /**
         * Keys are upper-case two-letter country codes, compared as given with
         * Locale.getCountry(); faPiaoMarket reads only getMarketId, never the lower-case constant
         * names.
         */
        taiwan("TW"), china("CN"), japan("JP");

        private final String key;

        FaPiaoMarkets(String key) {
            this.key = key;
        }

        public String getMarketId() {
            return this.key;
        }
    }

    /**
     * Support multi-timezone markets
     * Only Indonesia market is supported.
     */
    public enum MultiTimeZoneMarkets {
        /**
         * Here the key "none" is a lower-case word, not a two-letter country code like INDONESIA's
         * "ID".
         */
        none("none"), INDONESIA("ID");

        private final String key;

        MultiTimeZoneMarkets(String key) {
            this.key = key;
        }

        public String getMarketId() {
            return this.key;
        }
    }



    public enum CustomerInfoFieldPermission {
        /**
         * Each key string is the same as its constant's name.
         */
        READ("READ"), OPTIONAL("OPTIONAL"), REQUIRED("REQUIRED"), HIDDEN("HIDDEN");

        private final String key;

        CustomerInfoFieldPermission(String key) {
            this.key = key;
        }
    }

    /**
     * Returns the constant of the given enum whose code matches, or null if none does.
     */
    public static <E extends Enum<E> & CodeObjectInterface> E getEnum(Class<E> enumClass, Integer code) {
        // A null code returns null straight away, before any constant is read.
        if (code != null) {
            for (E e : enumClass.getEnumConstants()) {
                // The Integer is unboxed for this comparison, and constants are checked in
                // declaration order, so the first match wins. With the repeated codes in
                // CashlessPaymentResponseCode, 9000 always gives ALIPAY_BUSINESS_SUCCESS_PAYMENT
                // and never the CLIENT constant with the same code.
                if (e.getCode() == code) {
                    return e;
                }
            }
        }
        return null;
    }

    /**
     * The one method getEnum needs; each coded enum in this class implements it by returning the
     * value passed to its constructor.
     */
    public interface CodeObjectInterface {
        int getCode();
    }


    /**
     * Support feature like faPiao in specific markets.
     * Taiwan, China and Japan markets are supported
     */
    public static boolean faPiaoMarket() {
        boolean market = false;
        // Read again on each call, so a change to the default locale shows in the next result.
        Locale locale = Locale.getDefault();
        for (Constants.FaPiaoMarkets marketEnum : Constants.FaPiaoMarkets.values()) {
            // equals is case-sensitive, and getCountry() returns an empty string when the locale
            // has no country, which matches no key. For example zh_TW gives "TW" and true, while a
            // plain "en" locale gives "" and false.
            if (locale.getCountry().equals(marketEnum.getMarketId())) {
                market = true;
                break;
            }
        }
        return market;
    }

    public static boolean giftCertMarket() {
        boolean market = false;
        Locale locale = Locale.getDefault();
        for (Constants.GiftCertMarkets marketEnum : Constants.GiftCertMarkets.values()) {
            // Matches TW or MY: a default locale of ms_MY makes this true.
            if (locale.getCountry().equals(marketEnum.getMarketId())) {
                market = true;
                break;
            }
        }
        return market;
    }

    public enum GiftCertMarkets {
        taiwan("TW"), malaysia("MY");

        private final String key;

        GiftCertMarkets(String key) {
            this.key = key;
        }

        public String getMarketId() {
            return this.key;
        }
    }

    public static boolean cashlessMarket() {
        boolean market = false;
        Locale locale = Locale.getDefault();
        for (Constants.CashlessMarkets marketEnum : Constants.CashlessMarkets.values()) {
            // Matches CN or SG: en_SG makes this true, and it also makes singleLanguageMarket
            // true.
            if (locale.getCountry().equals(marketEnum.getMarketId())) {
                market = true;
                break;
            }
        }
        return market;
    }

    public enum CashlessMarkets {
        /**
         * Constant names and keys are the same here, unlike the lower-case names in most other
         * market enums.
         */
        CN("CN"), SG("SG");
        private final String key;

        CashlessMarkets(String key) {
            this.key = key;
        }

        public String getMarketId() {
            return this.key;
        }
    }

    public enum CashlessStatus {
        /**
         * getStatus returns these lower-case words, not the upper-case constant names.
         */
        CASHLESS_PAYMENT_PENDING("pending"),
        CASHLESS_PAYMENT_PAID("paid"),
        CASHLESS_PAYMENT_CANCEL("cancel"),
        CASHLESS_PAYMENT_TIMEOUT("timeout");

        private final String key;

        CashlessStatus(String key) {
            this.key = key;
        }

        public String getStatus() {
            return this.key;
        }
    }

    public enum CashlessPaymentResponseCode implements CodeObjectInterface {
        /**
         * BUSINESS and CLIENT constants share the codes 9000, 8000 and 4000, so comparing getCode
         * values cannot tell them apart; compare the constants themselves, since getEnum always
         * returns the BUSINESS one for these codes.
         */
        ALIPAY_BUSINESS_SUCCESS_PAYMENT(9000), ALIPAY_BUSINESS_BEING_PROCESSED(8000), ALIPAY_BUSINESS_FAIL_PAYMENT(4000),
        ALIPAY_CLIENT_SUCCESS_PAYMENT(9000), ALIPAY_CLIENT_BEING_PROCESSED(8000), ALIPAY_CLIENT_FAIL_PAYMENT(4000),
        ALIPAY_CLIENT_USER_CANCEL_THE_ORDER(6001), ALIPAY_CLIENT_NETWORK_CONNECT_ERROR(6002),
        ALIPAY_CLIENT_INVALID_PARAMENTERS(4001), ALIPAY_CLIENT_STATUS_UNKNOWN(6004);

        private int code;

        CashlessPaymentResponseCode(int code) {
            this.code = code;
        }

        @Override
        public int getCode() {
            return this.code;
        }
    }

    /**
     * Support feature like Privacy Policy in specific markets.
     * Taiwan market is been supported
     */
    public static boolean privacyMarket() {
        boolean market = false;
        Locale locale = Locale.getDefault();
        // Only TW is listed, so only a default locale whose country is "TW" returns true.
        for (Constants.PrivacyMarkets marketEnum : Constants.PrivacyMarkets.values()) {
            if (locale.getCountry().equals(marketEnum.getMarketId())) {
                market = true;
                break;
            }
        }
        return market;
    }

    public enum PrivacyMarkets {
        TW("TW");

        private final String key;

        PrivacyMarkets(String key) {
            this.key = key;
        }

        public String getMarketId() {
            return this.key;
        }
    }

    /**
     * Support feature like Arabic Language in specific markets.
     * UAE market is been supported
     */
    public static boolean arabicMarket() {
        boolean market = false;
        Locale locale = Locale.getDefault();
        for (Constants.ArabicMarkets marketEnum : Constants.ArabicMarkets.values()) {
            // The key is "AE", so ar_AE returns true while any other Arabic locale, such as ar_SA,
            // returns false.
            if (locale.getCountry().equals(marketEnum.getMarketId())) {
                market = true;
                break;
            }
        }
        return market;
    }

    public enum ArabicMarkets {
        uae("AE");

        private final String key;

        ArabicMarkets(String key) {
            this.key = key;
        }

        public String getMarketId() {
            return this.key;
        }
    }

    /**
     * Support feature like taxInclusive in specific markets.
     * Delhi and malaysia markets is been supported
     */
    public static boolean taxInclusiveMarket() {
        boolean market = false;
        Locale locale = Locale.getDefault();
        for (TaxInclusiveMarkets marketEnum : Constants.TaxInclusiveMarkets.values()) {
            // Matches IN or MY; en_MY is true here and also in giftCertMarket, since both lists
            // include MY.
            if (locale.getCountry().equals(marketEnum.getMarketId())) {
                market = true;
                break;
            }
        }
        return market;
    }

    public enum TaxInclusiveMarkets {
        delhi("IN"), my("MY");

        private final String key;

        TaxInclusiveMarkets(String key) {
            this.key = key;
        }

        public String getMarketId() {
            return this.key;
        }
    }

    /**
     * Support single language market
     * UAE, Delhi and sg markets are been supported
     */
    public static boolean singleLanguageMarket() {
        boolean market = false;
        Locale locale = Locale.getDefault();
        for (Constants.SingleLanguageMarkets marketEnum : Constants.SingleLanguageMarkets.values()) {
            // Matches AE, IN or SG, so en_IN returns true here and in taxInclusiveMarket.
            if (locale.getCountry().equals(marketEnum.getMarketId())) {
                market = true;
                break;
            }
        }
        return market;
    }

    public enum SingleLanguageMarkets {
        uae("AE"), delhi("IN"), sg("SG");

        private final String key;

        SingleLanguageMarkets(String key) {
            this.key = key;
        }

        public String getMarketId() {
            return this.key;
        }
    }

    /**
     * Minimum Ages For Different Regions
     */
    public enum MarketMinimumAge implements CodeObjectInterface {
        /**
         * The code is the minimum age: getEnum(MarketMinimumAge.class, 18) returns TAIWAN. The
         * constant names repeat some Market names, but the two enums are separate types and
         * nothing shown converts between them.
         */
        SINGAPORE(13), TAIWAN(18);

        private int code;

        MarketMinimumAge(int code) {
            this.code = code;
        }

        @Override
        public final int getCode() {
            return this.code;
        }
    }
}
