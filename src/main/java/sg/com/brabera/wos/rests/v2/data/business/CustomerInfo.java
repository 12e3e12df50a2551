/*
 * Plain holder for the customer profile, read and written only through its getters and setters,
 * with no checks or derived values. Every number and flag is boxed, so any field can be null, and
 * a profile can carry only the parts that were sent or may be edited. Privacy settings sit in
 * their own nested PrivacyInfo object.
 */
package sg.com.brabera.wos.rests.v2.data.business;

/**
 * The profile of the logged-in customer. Property names match the keys of the
 * customer_info_edit / customer_info_register permissions. Dates of birth are kept as year,
 * month and day numbers, the terms-of-use acceptance date as ISO 8601 text.
 */
public class CustomerInfo {

    private String userName;
    private String title;
    private String firstName;
    private String middleName;
    private String lastName;
    private String nickName;
    private String gender;
    private String ethnicity;
    /**
     * The date of birth is split over three independent boxed fields, so a profile may hold year
     * 1990 alone with month and day null; nothing here checks that the values form a real date.
     */
    private Integer yearOfBirth;
    private Integer monthOfBirth;
    private Integer dayOfBirth;
    private String emailAddress;
    /**
     * A Boolean rather than a boolean, so it has three states: true, false, and null when the
     * verification state was not given.
     */
    private Boolean isEmailAddressVerified;
    private String defaultPhoneNumber;
    private Boolean isDefaultPhoneNumberVerified;
    private String preferredLanguage;
    /**
     * A Constants.NotificationOptionKey code.
     */
    private Integer preferredNotification;
    private Boolean receivePromotions;
    /**
     * Kept as text and never parsed here, so a malformed value passes through unchanged; a caller
     * that needs a date must parse it.
     */
    private String touAcceptanceDate;
    private PrivacyInfo privacyInfo;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
    }

    public Integer getYearOfBirth() {
        return yearOfBirth;
    }

    public void setYearOfBirth(Integer yearOfBirth) {
        this.yearOfBirth = yearOfBirth;
    }

    public Integer getMonthOfBirth() {
        return monthOfBirth;
    }

    public void setMonthOfBirth(Integer monthOfBirth) {
        this.monthOfBirth = monthOfBirth;
    }

    public Integer getDayOfBirth() {
        return dayOfBirth;
    }

    public void setDayOfBirth(Integer dayOfBirth) {
        this.dayOfBirth = dayOfBirth;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    /**
     * Named getIsEmailAddressVerified, so the property name derived from it stays
     * isEmailAddressVerified, the same as the field and the key naming this class follows.
     */
    public Boolean getIsEmailAddressVerified() {
        return isEmailAddressVerified;
    }

    public void setIsEmailAddressVerified(Boolean isEmailAddressVerified) {
        this.isEmailAddressVerified = isEmailAddressVerified;
    }

    public String getDefaultPhoneNumber() {
        return defaultPhoneNumber;
    }

    public void setDefaultPhoneNumber(String defaultPhoneNumber) {
        this.defaultPhoneNumber = defaultPhoneNumber;
    }

    public Boolean getIsDefaultPhoneNumberVerified() {
        return isDefaultPhoneNumberVerified;
    }

    public void setIsDefaultPhoneNumberVerified(Boolean isDefaultPhoneNumberVerified) {
        this.isDefaultPhoneNumberVerified = isDefaultPhoneNumberVerified;
    }

    public String getPreferredLanguage() {
        return preferredLanguage;
    }

    public void setPreferredLanguage(String preferredLanguage) {
        this.preferredLanguage = preferredLanguage;
    }

    public Integer getPreferredNotification() {
        return preferredNotification;
    }

    /**
     * Takes the code as given and does not check that it is one of the known notification option
     * codes.
     */
    public void setPreferredNotification(Integer preferredNotification) {
        this.preferredNotification = preferredNotification;
    }

    public Boolean getReceivePromotions() {
        return receivePromotions;
    }

    public void setReceivePromotions(Boolean receivePromotions) {
        this.receivePromotions = receivePromotions;
    }

    public String getTouAcceptanceDate() {
        return touAcceptanceDate;
    }

    public void setTouAcceptanceDate(String touAcceptanceDate) {
        this.touAcceptanceDate = touAcceptanceDate;
    }

    public PrivacyInfo getPrivacyInfo() {
        return privacyInfo;
    }

    /**
     * Stores the given object itself, not a copy, so later changes made through either reference
     * show in this profile.
     */
    public void setPrivacyInfo(PrivacyInfo privacyInfo) {
        this.privacyInfo = privacyInfo;
    }
}
