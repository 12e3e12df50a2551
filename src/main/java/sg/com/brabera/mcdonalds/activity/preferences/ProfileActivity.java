/*
 * Shows the signed-in customer's profile as an editable form and sends changes back through
 * background tasks. On creation it fills the form from the session CustomerInfo and shows, locks,
 * enables or hides each field according to per-field edit permissions, keeping those permissions
 * keyed by view id. On save, only fields marked OPTIONAL or REQUIRED are validated and copied into
 * the same CustomerInfo object, and the upload runs only if every checked field passed. When PDPA
 * is enabled, consent flags and their last-modified timestamps are kept in fields and compared at
 * save time, and a changed phone number first goes through a consent dialog. A successful save
 * reloads customer data and relaunches this activity so the form shows the server's values.
 */
package sg.com.brabera.mcdonalds.activity.preferences;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import net.simonvt.datepicker.DatePicker;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.activity.preferences.PreferredNotificationAdapter.NotificationOption;
import sg.com.brabera.mcdonalds.activity.privacy.PdpaCommonFragment;
import sg.com.brabera.mcdonalds.app.AbstractFragmentActivity;
import sg.com.brabera.mcdonalds.app.McdExecutor;
import sg.com.brabera.mcdonalds.app.NavigationHelper;
import sg.com.brabera.mcdonalds.backend.RestServiceException;
import sg.com.brabera.mcdonalds.controller.CustomerController;
import sg.com.brabera.mcdonalds.dataholder.ContentDataHolder;
import sg.com.brabera.mcdonalds.dataholder.UserSessionDataHolder;
import sg.com.brabera.mcdonalds.tasks.AsyncTaskResultListener;
import sg.com.brabera.mcdonalds.tasks.LoadCustomerDataAsyncTask;
import sg.com.brabera.mcdonalds.tasks.SaveCustomerInfoAsyncTask;
import sg.com.brabera.mcdonalds.tasks.VerifySecondaryChannelAsyncTask;
import sg.com.brabera.mcdonalds.util.ConfigurationTools;
import sg.com.brabera.mcdonalds.util.ConfigurationTools.ConfigKey;
import sg.com.brabera.mcdonalds.util.Constants;
import sg.com.brabera.mcdonalds.util.Constants.CustomerInfoFieldPermission;
import sg.com.brabera.mcdonalds.util.Constants.IntentExtra;
import sg.com.brabera.mcdonalds.util.Constants.Market;
import sg.com.brabera.mcdonalds.util.Constants.NotificationOptionKey;
import sg.com.brabera.mcdonalds.util.Constants.ResponseCodes;
import sg.com.brabera.mcdonalds.util.Constants.SettingKey;
import sg.com.brabera.mcdonalds.util.ConversionUtils;
import sg.com.brabera.mcdonalds.util.DateTimeTools;
import sg.com.brabera.mcdonalds.util.FormValidator;
import sg.com.brabera.mcdonalds.util.LocaleTools;
import sg.com.brabera.mcdonalds.util.McdDialogHelper;
import sg.com.brabera.mcdonalds.util.PreferenceTools;
import sg.com.brabera.mcdonalds.util.PreferenceTools.Pref;
import sg.com.brabera.mcdonalds.util.StringTools;
import sg.com.brabera.wos.rests.v2.data.business.CustomerInfo;
import sg.com.brabera.wos.rests.v2.data.business.PrivacyInfo;

/**
 * The Profile activity allows user to update his own profile.
 */
public class ProfileActivity
    extends AbstractFragmentActivity
    implements
        net.simonvt.datepicker.DatePickerDialog.OnDateSetListener {

  /**
   * Read from the global_alignment_enabled setting in doOnCreate. It turns on the verify buttons,
   * locks the field of the current preferred channel and, after a successful save, updates the
   * stored username.
   */
  boolean ecpEnabled = false;

  /**
   * Maps each edit view id found in the layout to its field permission. needToUpdate reads it, and
   * an id that was never put here counts as not editable.
   */
  private SparseArray<CustomerInfoFieldPermission> viewIdToPermissionArray;
  
  /**
   * True only when the pdpa_enable property is exactly "TRUE"; when false, the PDPA fragment is
   * never read or written.
   */
  private boolean mEnablePdpa;
  /**
   * Phone number as loaded, compared at save to decide whether the new-number consent dialog is
   * needed; it is refreshed after a successful reload.
   */
  private String mPhoneNumber;
  /**
   * Consent flags as last saved. At save each is compared with the fragment's current flag, and
   * only flags that differ get a new timestamp.
   */
  private boolean mCheckBoxHeadingChecked;
  private boolean mCheckBoxPartB1Checked;
  private boolean mCheckBoxPartB2Checked;
  /**
   * Last-modified timestamps for the three consent flags; each is sent unchanged unless its flag
   * flipped since the last save.
   */
  private String mAuthLastModified;
  private String mVoiceLastModified;
  private String mSmsLastModified;
  
  /**
   * Preferred channel as stored on the server. The spinner snaps back to it when an unverified
   * channel is picked, and after a save it is compared with preferedChannel.
   */
  private int currentNotifChannel = 0;
  /**
   * Channel chosen in the form, recorded by saveProfile only when every validated field passed.
   */
  private int preferedChannel=0;

  /**
   * Builds the form in a fixed order: permissions are applied first, then each field is filled
   * from the session CustomerInfo, and listeners are attached last. viewIdToPermissionArray must
   * be filled here before saveProfile or needToUpdate can report any field as editable.
   */
  @Override
  public void doOnCreate(Bundle savedInstanceState) {
    setContentView(R.layout.activity_profile);

    ecpEnabled = ContentDataHolder.getBooleanSetting(SettingKey.global_alignment_enabled);


    // Show the Up button in the action bar.
    getActionBar().setDisplayHomeAsUpEnabled(true);
    getActionBar().setTitle(getResources().getString(R.string.title_activity_profile));

    CustomerInfo customerInfo = UserSessionDataHolder.instance().getCustomerInfo();
    Map<String, CustomerInfoFieldPermission> customerInfoMap =
        ContentDataHolder.instance().getAllCustomerInfoFieldEditPermission();
    // Rebuilt on every creation, so a relaunch after saving picks up permissions current at that
    // time.
    viewIdToPermissionArray = new SparseArray<CustomerInfoFieldPermission>();
    
    boolean showNotificationOptions = ContentDataHolder.getBooleanSetting(SettingKey.notification_options_display, false);

    // Views are found by naming convention: property "firstName" looks up
    // my_profile_edit_firstName and my_profile_firstName. When the layout has no matching view,
    // findViewById gives null and that side is skipped. A permission outside the four handled
    // values leaves the view as the layout defines it.
    Iterator<String> it = customerInfoMap.keySet().iterator();
    while (it.hasNext()) {
      String propertyName = it.next();
      CustomerInfoFieldPermission customerInfoFieldPermission = customerInfoMap.get(propertyName);
      int editViewId =
          getResources().getIdentifier("my_profile_edit_" + propertyName, "id", getPackageName());
      int textViewId =
          getResources().getIdentifier("my_profile_" + propertyName, "id", getPackageName());
      View editView = findViewById(editViewId);
      View textView = findViewById(textViewId);

      if (editView != null) {
        viewIdToPermissionArray.put(editViewId, customerInfoFieldPermission);
        // The notification field ignores its permission for visibility; the
        // notification_options_display setting alone decides whether it shows. Its permission is
        // still stored above, and saveProfile uses it.
        if (propertyName.equalsIgnoreCase("preferredNotification")) {
          if (showNotificationOptions) {
            editView.setEnabled(true);
          } else {
            setViewHidden(editView);
          }
        } else if (customerInfoFieldPermission == CustomerInfoFieldPermission.READ) {
          setViewReadOnly(editView);
        } else if (customerInfoFieldPermission == CustomerInfoFieldPermission.OPTIONAL
            || customerInfoFieldPermission == CustomerInfoFieldPermission.REQUIRED) {
          editView.setEnabled(true);
        } else if (customerInfoFieldPermission == CustomerInfoFieldPermission.HIDDEN) {
          setViewHidden(editView);
        }
      }

      // Labels follow the same rules as edit views, but their permissions are not stored, so they
      // never affect needToUpdate.
      if (textView != null) {
        if (propertyName.equalsIgnoreCase("preferredNotification")) {
          if (showNotificationOptions) {
            textView.setEnabled(true);
          } else {
            setViewHidden(textView);
          }
        } else if (customerInfoFieldPermission == CustomerInfoFieldPermission.READ) {
          setViewReadOnly(textView);
        } else if (customerInfoFieldPermission == CustomerInfoFieldPermission.OPTIONAL
            || customerInfoFieldPermission == CustomerInfoFieldPermission.REQUIRED) {
          textView.setEnabled(true);
        } else if (customerInfoFieldPermission == CustomerInfoFieldPermission.HIDDEN) {
          setViewHidden(textView);
        }
      }
    }

    //Title
    String currentTitle = customerInfo.getTitle();
    // If no option equals the stored title, including a null title, index 0 stays selected.
    String[] titleOptions = getResources().getStringArray(R.array.title_options);
    List<String> titleList = new ArrayList<String>();
    int selectedIndexTitle = 0;
    for (int i = 0; i < titleOptions.length; i++) {
      if (titleOptions[i].equals(currentTitle)) {
        selectedIndexTitle = i;
      }
      titleList.add(titleOptions[i]);
    }
    Spinner spinnerTitle = (Spinner) findViewById(R.id.title_spiner);
    SpinnerSimpleStringAdapter spinnerTitleAdapter =
        new SpinnerSimpleStringAdapter(getBaseContext(), titleList);
    spinnerTitle.setAdapter(spinnerTitleAdapter);
    spinnerTitle.setSelection(selectedIndexTitle);

    // First name
    EditText editText = (EditText) findViewById(R.id.my_profile_edit_firstName);
    editText.setText(customerInfo.getFirstName());

    // Middle name
    editText = (EditText) findViewById(R.id.my_profile_edit_middleName);
    editText.setText(customerInfo.getMiddleName());

    // Last name
    editText = (EditText) findViewById(R.id.my_profile_edit_lastName);
    editText.setText(customerInfo.getLastName());

    // Nick name
    editText = (EditText) findViewById(R.id.my_profile_edit_nickName);
    editText.setText(customerInfo.getNickName());
    
    // Phone number
    final EditText phoneEditText = (EditText) findViewById(R.id.my_profile_edit_defaultPhoneNumber_edt);
    // mPhoneNumber keeps this loaded value as the baseline for detecting a new number at save
    // time.
    phoneEditText.setText(customerInfo.getDefaultPhoneNumber());
    
    //Current number
    mPhoneNumber = customerInfo.getDefaultPhoneNumber();
    // The field of the channel currently used for notifications is locked, which matches
    // saveProfile skipping that field while it is the stored preference.
    if(ecpEnabled)
    {
    	//Disable editing of phone number if User preferred notification is SMS
    	if(customerInfo.getPreferredNotification() == NotificationOptionKey.SMS.getCode())
    		phoneEditText.setEnabled(false);
    	
    	 // A verified number shows a styled "verified" button; an unverified one shows the
    	 // not-verified text and a button that opens the SMS verification dialog.
    	 displayVerifyUI( (Button)findViewById(R.id.my_profile_edit_defaultPhoneNumber_btn), 
        		(TextView) findViewById(R.id.my_profile_edit_defaultPhoneNumber_non), 
        		customerInfo.getIsDefaultPhoneNumberVerified(),
    			new View.OnClickListener() {
      				@Override
      				public void onClick(View v) {
      					showVerificationDialog(NotificationOptionKey.SMS.getCode());
      				}
    			});
    	
    }

    //Email
    editText = (EditText) findViewById(R.id.my_profile_edit_emailAddress_edt);
    // From here on editText refers to the email field, which the missing-data check below relies
    // on.
    editText.setText(customerInfo.getEmailAddress());
    if(ecpEnabled)
    {
    	//Disable editing of Email Address if User preferred notification is Email
    	if(customerInfo.getPreferredNotification() == NotificationOptionKey.EMAIL.getCode())
    		editText.setEnabled(false);
    	
    	displayVerifyUI((Button)findViewById(R.id.my_profile_edit_emailAddress_btn), 
    		(TextView) findViewById(R.id.my_profile_edit_emailAddress_non), 
    		customerInfo.getIsEmailAddressVerified(),
    		new View.OnClickListener() {
      			@Override
      			public void onClick(View v) {
      				showVerificationDialog(NotificationOptionKey.EMAIL.getCode());
			
      			}
    		});
    }
    
    //If email or phone is null, dialog prompt for update of profile
    if(StringTools.isNullOrEmpty(customerInfo.getEmailAddress())) {
    	
    	editText.setError(getString(R.string.text_this_field_is_required));
     	showProfileMissingDialog(getResources().getString(R.string.alert_email_required));
    }
    else if(StringTools.isNullOrEmpty(customerInfo.getDefaultPhoneNumber())) {
    	phoneEditText.setError(getString(R.string.text_this_field_is_required));
    	showProfileMissingDialog(getResources().getString(R.string.alert_mobile_required));
    }
    
    // Gender
    String currentGender = customerInfo.getGender();
    // The option whose text equals the unknown-gender string is left out. The default starts at
    // the last index of the full array and is clamped to the shorter list. With options A, B, U
    // where U is the unknown text and no stored gender, the default 2 becomes min(2, 1) = 1, so B
    // is selected; a stored "A" gives index 0.
    String[] gender_options = getResources().getStringArray(R.array.gender_options);;
    List<String> genderList = new ArrayList<String>();
    int selectedIndexGender = gender_options.length-1;
    for (int i = 0; i < gender_options.length; i++) {
      if(gender_options[i].equalsIgnoreCase(getString(R.string.text_gender_unknown))){
        continue; // the unknown gender option is not offered
      }
      genderList.add(gender_options[i]);
      if ((currentGender != null) && gender_options[i].equals(currentGender)) {
        selectedIndexGender = genderList.size() - 1; // its position in the offered list
      }
    }
    // The default must also be a position in the offered list, which may be shorter.
    selectedIndexGender = Math.min(selectedIndexGender, genderList.size() - 1);
    Spinner spinnerGender = (Spinner) findViewById(R.id.gender_spinner);
    SpinnerSimpleStringAdapter spinnerGenderAdapter =
        new SpinnerSimpleStringAdapter(this, genderList);
    spinnerGender.setAdapter(spinnerGenderAdapter);
    spinnerGender.setSelection(selectedIndexGender);

    // Ethnicity
    String[] ethnicity = getResources().getStringArray(R.array.ethnicity_options);
    List<String> ethnicityList = new ArrayList<String>();
    // Defaults to the first option when the stored ethnicity matches none.
    int selectedIndexEthnicity = 0;
    for (int i = 0; i < ethnicity.length; i++) {
      ethnicityList.add(ethnicity[i]);
      if (ethnicity[i].equals(customerInfo.getEthnicity())) {
        selectedIndexEthnicity = i;
      }
    }
    Spinner ethnicity_spinner = (Spinner) findViewById(R.id.ethnicity_spinner);
    SpinnerSimpleStringAdapter ethnicitySpinnerAdapter =
        new SpinnerSimpleStringAdapter(this, ethnicityList);
    ethnicity_spinner.setAdapter(ethnicitySpinnerAdapter);
    ethnicity_spinner.setSelection(selectedIndexEthnicity);

    // Year of birth
    editText = (EditText) findViewById(R.id.my_profile_edit_yearOfBirth);
    // Only the year is null-checked, while month and day are unboxed with intValue, so a stored
    // year is expected to come with month and day.
    if ((customerInfo.getYearOfBirth() != null)) {
      Calendar date =
          DateTimeTools.getCalendarWithMonthAdjustment(customerInfo.getYearOfBirth().intValue(),
              customerInfo.getMonthOfBirth().intValue(), customerInfo.getDayOfBirth().intValue());
      editText.setText(ConversionUtils.getDateStringFromDate(date.getTime()));
    }

    // Preferred language
    String[] locales =
        ContentDataHolder.getSetting(SettingKey.supported_languages).split(";");
    String currentPreferredLanguage = customerInfo.getPreferredLanguage();
    int selectedIndex = 0;
    boolean currentPrefLanguageExistsInLocales = false;
    List<Locale> supportedLanguageList = new ArrayList<Locale>();
    for (int i = 0; i < locales.length; i++) {
      String locale = locales[i];
      String[] languageCountryCodes = LocaleTools.splitLanguageCountryCode(locale);
      supportedLanguageList.add(new Locale(languageCountryCodes[0], languageCountryCodes[1]));
      if (locale.equals(currentPreferredLanguage)) {
        selectedIndex = i;
        currentPrefLanguageExistsInLocales = true;
      }
    }
    Spinner comboOfLanguages = (Spinner) findViewById(R.id.language_spinner);
    PreferredLanguageAdapter localeAdapter = new PreferredLanguageAdapter(this, supportedLanguageList);
    comboOfLanguages.setAdapter(localeAdapter);
    if (currentPrefLanguageExistsInLocales) {
      comboOfLanguages.setSelection(selectedIndex);
    }
    
    // The language heading is hidden when the spinner is gone or when the stored edit permission
    // for preferred language is HIDDEN; the spinner and the permission key use different ids.
    if(comboOfLanguages.getVisibility() == View.GONE || viewIdToPermissionArray.get(R.id.my_profile_edit_preferredLanguage) == CustomerInfoFieldPermission.HIDDEN)
    {
    	TextView cardView = (TextView) findViewById(R.id.my_profile_language_settings);
      	cardView.setVisibility(View.GONE);
    }

    // Preferred way of getting notification
    List<NotificationOption> notifList = ContentDataHolder.instance().getNotificationOptions();
    final Spinner preferred_notification_options = (Spinner) findViewById(R.id.notification_spinner);
    final PreferredNotificationAdapter notifAdapter =
        new PreferredNotificationAdapter(this, notifList);
    preferred_notification_options.setAdapter(notifAdapter);
    // currentNotifChannel is the baseline that the selection listener falls back to and that the
    // post-save message compares against.
    currentNotifChannel = customerInfo.getPreferredNotification();
    for (int loop = 0; loop < notifList.size(); loop++) {
      if (notifList.get(loop).getOptionId() == customerInfo.getPreferredNotification()) {
        preferred_notification_options.setSelection(loop);
      }
    }

    // Captured once per creation; they stay as loaded until the activity is relaunched after a
    // successful save.
    final boolean mobileverified = customerInfo.getIsDefaultPhoneNumberVerified();
    final boolean emailverified = customerInfo.getIsEmailAddressVerified();
    // Picking EMAIL or SMS while that address is unverified moves the spinner back to
    // currentNotifChannel and offers verification. Verified choices and any other channel id are
    // kept as picked.
    preferred_notification_options.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
    	
    	//Display Verify Dialog if Email or phone is not verified and indicated as preferred notification channel
    	if (notifList.get(position).getOptionId() == NotificationOptionKey.EMAIL.getCode()) {
          if (!emailverified) {
        	  //Reset value of spinner to current channel
        	  for (int loop = 0; loop < notifList.size(); loop++) {
        	      if (notifList.get(loop).getOptionId() == currentNotifChannel) {
        	          preferred_notification_options.setSelection(loop);
        	      }
        	  }
        	  showVerificationDialog(NotificationOptionKey.EMAIL.getCode());
          }   
        }
        else if (notifList.get(position).getOptionId() == NotificationOptionKey.SMS.getCode()) {
          if (!mobileverified) {
            //Reset value of spinner to current channel
        	  for (int loop = 0; loop < notifList.size(); loop++) {
        	      if (notifList.get(loop).getOptionId() == currentNotifChannel) {
        	          preferred_notification_options.setSelection(loop);
        	      }
        	  }
            showVerificationDialog(NotificationOptionKey.SMS.getCode());
          }
        }
      };

      public void onNothingSelected(AdapterView<?> adapterView) {
        return;
      }
    });

    CheckBox receivePromotionalOffers =
        (CheckBox) findViewById(R.id.my_profile_edit_receivePromotions);
    // The checkbox may already be hidden above when its permission is HIDDEN.
    receivePromotionalOffers.setChecked(customerInfo.getReceivePromotions());

    // The promotions heading follows the checkbox: it is hidden when the checkbox is gone.
    if(receivePromotionalOffers.getVisibility() == View.GONE)
    {
      TextView cardView = (TextView) findViewById(R.id.my_profile_receivePromotions_settings);
      cardView.setVisibility(View.GONE);
    }

    // Username
    TextView txtUsername = (TextView) findViewById(R.id.my_profile_edit_userName);
    txtUsername.setText(customerInfo.getUserName());

    // Deregister button
    if(StringTools.isNullOrEmpty(ContentDataHolder.getSetting(SettingKey.mobile_deregistration_link)))
    {
      Button btnDeregister = (Button)findViewById(R.id.button_deregister);
      btnDeregister.setVisibility(View.GONE);
    }

    // PDPA
    String pdpaEnableStr = ConfigurationTools.getProperty(ConfigKey.pdpa_enable);
    mEnablePdpa = pdpaEnableStr != null && pdpaEnableStr.equals("TRUE");

    if (mEnablePdpa) {
      // The PDPA fragment is declared in the layout. It is seeded with the loaded phone number
      // and, when privacy info exists, with the three stored consent flags.
      final PdpaCommonFragment pdpaFragment = (PdpaCommonFragment) getSupportFragmentManager().findFragmentById(R.id.my_profile_pdpa_fragment);

      pdpaFragment.setPhoneNumber(mPhoneNumber);

      PrivacyInfo privacyInfo = customerInfo.getPrivacyInfo();

      if (privacyInfo != null) {
        pdpaFragment.setCheckBoxHeading(privacyInfo.isPdpaAuthorization());
        pdpaFragment.setCheckBoxPartB1(privacyInfo.isPdpaVoice());
        pdpaFragment.setCheckBoxPartB2(privacyInfo.isPdpaSMS());
      }

      // Keeps the fragment's phone number in step with what is typed.
      phoneEditText.addTextChangedListener(new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
          pdpaFragment.setPhoneNumber(s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
      });

      // Baseline for timestamp decisions at save; with no privacy info the flags stay false and
      // the timestamps null.
      if (privacyInfo != null) {
        mCheckBoxHeadingChecked = privacyInfo.isPdpaAuthorization();
        mCheckBoxPartB1Checked = privacyInfo.isPdpaVoice();
        mCheckBoxPartB2Checked = privacyInfo.isPdpaSMS();
        mAuthLastModified = privacyInfo.getPdpaAuthLastModified();
        mVoiceLastModified = privacyInfo.getPdpaVoiceLastModified();
        mSmsLastModified = privacyInfo.getPdpaSMSLastModified();
      }
      
      // If PDPA feature is enabled, and if activities enters this activity for PDPA, scroll down to it
      final View pdpaView = findViewById(R.id.my_profile_pdpa_fragment);
      // Position is read only after layout, when getY is meaningful. The listener removes itself
      // on its first call, so the scroll happens once, and only when the PDPA_FOCUS extra is true.
      pdpaView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
          pdpaView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
          if (getIntent().getBooleanExtra(IntentExtra.PDPA_FOCUS.name(), false)) {
            final ScrollView scrollView = (ScrollView) findViewById(R.id.my_profile_root);
            scrollView.scrollTo(0, (int) pdpaView.getY());
          }
        }
      });
    }
  }

  /**
   * Sets up the verify button and not-verified label. The click listener is attached only in the
   * unverified state, so a verified button does nothing when tapped.
   */
  private void displayVerifyUI(Button btn, TextView textField, boolean isVerified,
      android.view.View.OnClickListener listener){
    if(isVerified){
      //Show button as verified and hide the not-verified text
      btn.setVisibility(View.VISIBLE);
      btn.setTextAppearance(getBaseContext(), R.style.McdVerifyButton_verified);
      btn.setText(getString(R.string.text_verified));
      btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_green, 0, 0, 0);
      textField.setVisibility(View.GONE);
    }
    else{
      //Show button and text if not verified
      textField.setVisibility(View.VISIBLE);
      btn.setVisibility(View.VISIBLE);
      btn.setOnClickListener(listener);
    }
  }

  /**
   * Adds the save action handled in onOptionsItemSelected.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.my_profile, menu);
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Non-cancelable prompt telling the user which contact detail is missing; only OK closes it.
   */
  private void showProfileMissingDialog(String text) {
    //Summon dialog to update email or phone
    Builder builder = new Builder(this, R.style.Dialog_Mcd);
    builder.setCancelable(false);
    builder.setTitle(R.string.alert_title_upadte_account);
    builder.setMessage(text);
    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    builder.show();
  }

  /**
   * The NEXT_ACTIVITY extra, when present, holds the class to open next; the activity finishes
   * either way.
   */
  private void forwardToNextActivity() {
    Serializable nextActivity = getIntent().getSerializableExtra(Constants.IntentExtra.NEXT_ACTIVITY.name());
    if(nextActivity != null) {
      Intent intent = new Intent(this, (Class<?>)nextActivity);
      startActivity(intent);
    }
    finish();
  }

  /**
   * Up forwards to the next activity without saving; the save action runs saveProfile.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle presses on the action bar items
    switch (item.getItemId()) {
      // Respond to the action bar's Up/Home button
      case android.R.id.home:
        forwardToNextActivity();
        return true;
      case R.id.action_save:
        saveProfile();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Each field is handled only when needToUpdate allows it. A failing field gets an error and
   * blocks the upload, but the rest are still checked so all errors show at once. Passing values
   * are written straight into the session CustomerInfo even when another field fails.
   */
  private void saveProfile() {
    CustomerInfo customerInfo = UserSessionDataHolder.instance().getCustomerInfo();

    boolean validToSave = true;

    EditText editText;
    FormValidator formValidator = FormValidator.instance();

    // Title
    if (needToUpdate(R.id.my_profile_edit_title)) {
      Spinner spinnerTitle = (Spinner) findViewById(R.id.title_spiner);
      String title = spinnerTitle.getSelectedItem().toString();
      customerInfo.setTitle(title);
    }

    // First Name
    if (needToUpdate(R.id.my_profile_edit_firstName)) {
      editText = (EditText) findViewById(R.id.my_profile_edit_firstName);
      // The validator returns FormValidator.SUCCESS or an error message, and gets the field's
      // permission so it can treat required and optional fields differently.
      String validationResult =
          formValidator.validateFirstName(editText.getText().toString(),
              viewIdToPermissionArray.get(R.id.my_profile_edit_firstName));
      if (validationResult.equals(FormValidator.SUCCESS)) {
        customerInfo.setFirstName(editText.getText().toString());
        editText.setError(null);
      }
      else {
        validToSave = false;
        editText.setError(validationResult);
      }
    }

    // Middle Name
    if (needToUpdate(R.id.my_profile_edit_middleName)) {
      editText = (EditText) findViewById(R.id.my_profile_edit_middleName);
      String validationResult =
          formValidator.validateMiddleName(editText.getText().toString(),
              viewIdToPermissionArray.get(R.id.my_profile_edit_middleName));
      if (validationResult.equals(FormValidator.SUCCESS)) {
        customerInfo.setMiddleName(editText.getText().toString());
        editText.setError(null);
      }
      else {
        validToSave = false;
        editText.setError(validationResult);
      }
    }

    // Last Name
    if (needToUpdate(R.id.my_profile_edit_lastName)) {
      editText = (EditText) findViewById(R.id.my_profile_edit_lastName);
      String validationResult =
          formValidator.validateLastName(editText.getText().toString(),
              viewIdToPermissionArray.get(R.id.my_profile_edit_lastName));
      if (validationResult.equals(FormValidator.SUCCESS)) {
        customerInfo.setLastName(editText.getText().toString());
        editText.setError(null);
      }
      else {
        validToSave = false;
        editText.setError(validationResult);
      }
    }

    // Nick Name
    if (needToUpdate(R.id.my_profile_edit_nickName)) {
      editText = (EditText) findViewById(R.id.my_profile_edit_nickName);
      String validationResult =
          formValidator.validateNickName(editText.getText().toString(),
              viewIdToPermissionArray.get(R.id.my_profile_edit_nickName));
      if (validationResult.equals(FormValidator.SUCCESS)) {
        customerInfo.setNickName(editText.getText().toString());
        editText.setError(null);
      }
      else {
        validToSave = false;
        editText.setError(validationResult);
      }
    }

    // Gender
    if (needToUpdate(R.id.my_profile_edit_gender)) {
      Spinner spinnerGender = (Spinner) findViewById(R.id.gender_spinner);
      // Gender is the only spinner read here with a null check before use.
      if (spinnerGender != null) {
        customerInfo.setGender(spinnerGender.getSelectedItem().toString());
      }
    }

    // DateOfBirth
    if (needToUpdate(R.id.my_profile_edit_yearOfBirth)) {
      editText = (EditText) findViewById(R.id.my_profile_edit_yearOfBirth);
      // The text parsed here is what onDateSet or doOnCreate formatted, so both sides must use
      // matching date formats.
      String validationResult =
          formValidator.validateDateOfBirth(editText.getText().toString(),
              viewIdToPermissionArray.get(R.id.my_profile_edit_yearOfBirth));
      if (validationResult.equals(FormValidator.SUCCESS)) {
        // The parsed date is split into separate day, month and year values on CustomerInfo.
        Calendar calendar = DateTimeTools.getCalendarFromString(editText.getText().toString());
        customerInfo.setDayOfBirth(DateTimeTools.getDayFromCalendarAsInt(calendar));
        customerInfo.setMonthOfBirth(DateTimeTools.getMonthFromCalendarAsInt(calendar));
        customerInfo.setYearOfBirth(DateTimeTools.getYearFromCalendarAsInt(calendar));
        editText.setError(null);
      }
      else {
        validToSave = false;
        editText.setError(validationResult);
      }
    }

    // Mobile number
    //Do not validate and store mobile number if it is the preferred notification channel
    if (needToUpdate(R.id.my_profile_edit_defaultPhoneNumber) && customerInfo.getPreferredNotification() != NotificationOptionKey.SMS.getCode()) {
      editText = (EditText) findViewById(R.id.my_profile_edit_defaultPhoneNumber_edt);
      String validationResult =
          formValidator.validateDefaultPhoneNumber(editText.getText().toString(),
              viewIdToPermissionArray.get(R.id.my_profile_edit_defaultPhoneNumber));
      if (validationResult.equals(FormValidator.SUCCESS)) {
        customerInfo.setDefaultPhoneNumber(editText.getText().toString());
        editText.setError(null);
      }
      else {
        validToSave = false;
        editText.setError(validationResult);
      }
    }

    // Ethnicity
    if (needToUpdate(R.id.my_profile_edit_ethnicity)) {
      Spinner spinnerEthnicity = (Spinner) findViewById(R.id.ethnicity_spinner);
      customerInfo.setEthnicity(spinnerEthnicity.getSelectedItem().toString());
    }

    // Preferred Language
    if (needToUpdate(R.id.my_profile_edit_preferredLanguage)) {
      Spinner spinnerLanguage = (Spinner) findViewById(R.id.language_spinner);
      Locale selectedLocale = (Locale) spinnerLanguage.getSelectedItem();
      customerInfo.setPreferredLanguage(LocaleTools.getLocaleAsString(selectedLocale));
    }
    
    // Email Address
    //Do not validate and store email if it is the preferred notification channel
    if (needToUpdate(R.id.my_profile_edit_emailAddress) && customerInfo.getPreferredNotification() != NotificationOptionKey.EMAIL.getCode()) {
      editText = (EditText) findViewById(R.id.my_profile_edit_emailAddress_edt);
      String validationResult =
          formValidator.validateEmailAddress(editText.getText().toString(),
              viewIdToPermissionArray.get(R.id.my_profile_edit_emailAddress));
      if (validationResult.equals(FormValidator.SUCCESS)) {
        customerInfo.setEmailAddress(editText.getText().toString());
        editText.setError(null);
      }
      else {
        validToSave = false;
        editText.setError(validationResult);
      }
    }

    // Preferred way of getting notification
    if(ContentDataHolder.getBooleanSetting(SettingKey.notification_options_display, false) || needToUpdate(R.id.my_profile_edit_preferredNotification)){
      final Spinner preferred_notification_options = (Spinner) findViewById(R.id.notification_spinner);
      customerInfo.setPreferredNotification(((NotificationOption) preferred_notification_options.getSelectedItem())
          .getOptionId());
    }

    // Receive Promotional Offers
    CheckBox receivePromotionalOffers =
        (CheckBox) findViewById(R.id.my_profile_edit_receivePromotions);
    // Without permission the value is left alone and the checkbox is hidden, which happens on each
    // save attempt.
    if (needToUpdate(R.id.my_profile_edit_receivePromotions)) {
      customerInfo.setReceivePromotions(receivePromotionalOffers.isChecked());
    } else {
      // hide if no permission
      receivePromotionalOffers.setVisibility(View.GONE);
    }

    // Nothing is uploaded unless every checked field passed.
    if (validToSave) {
      //Remember the chosen notification channel
      preferedChannel = customerInfo.getPreferredNotification();
      if (mEnablePdpa) {
        // Null-aware comparison: loaded null and new "123" gives true, both null gives false, and
        // equal strings give false.
        boolean hasChanged = mPhoneNumber == null
            ? customerInfo.getDefaultPhoneNumber() != null
            : !mPhoneNumber.equals(customerInfo.getDefaultPhoneNumber());
        if (hasChanged) {
          // confirmation on pdpa consent for phone number
          showPdpaNewNumberConsentDialog(customerInfo);
        } else {
          // Unchanged number: consent is read from the main PDPA fragment and the save goes ahead
          // without a dialog.
          PdpaCommonFragment pdpaFragment = (PdpaCommonFragment) getSupportFragmentManager().findFragmentById(R.id.my_profile_pdpa_fragment);
          PrivacyInfo privacyInfo = new PrivacyInfo();
          privacyInfo.setPdpaAuthorization(pdpaFragment.getCheckBoxHeading());
          privacyInfo.setPdpaVoice(pdpaFragment.getCheckBoxPartB1());
          privacyInfo.setPdpaSMS(pdpaFragment.getCheckBoxPartB2());
          // One UTC timestamp in ISO 8601 with fractional seconds is shared by every flag that
          // changed. For example, if voice went from false to true and the heading stayed true,
          // only mVoiceLastModified takes the new time.
          String pdpaLastModified = ConversionUtils.getDateAsISO8601StringFractionalSeconds(Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US).getTime());
          if (mCheckBoxHeadingChecked != pdpaFragment.getCheckBoxHeading()) {
            mAuthLastModified = pdpaLastModified;
          }
          if (mCheckBoxPartB1Checked != pdpaFragment.getCheckBoxPartB1()) {
            mVoiceLastModified = pdpaLastModified;
          }
          if (mCheckBoxPartB2Checked != pdpaFragment.getCheckBoxPartB2()) {
            mSmsLastModified = pdpaLastModified;
          }
          privacyInfo.setPdpaAuthLastModified(mAuthLastModified);
          privacyInfo.setPdpaSMSLastModified(mSmsLastModified);
          privacyInfo.setPdpaVoiceLastModified(mVoiceLastModified);
          // Moving the baseline means a second save with no further changes keeps the same
          // timestamps.
          mCheckBoxHeadingChecked = pdpaFragment.getCheckBoxHeading();
          mCheckBoxPartB1Checked = pdpaFragment.getCheckBoxPartB1();
          mCheckBoxPartB2Checked = pdpaFragment.getCheckBoxPartB2();
          customerInfo.setPrivacyInfo(privacyInfo);
          saveCustomerInfoTask(customerInfo); // save!
        }
      } else {
        saveCustomerInfoTask(customerInfo); // save!
      }
    }
  }

  /**
   * Only the EMAIL and SMS codes produce a dialog; any other id returns without showing anything.
   * Choosing verify starts the server request through verifySecondaryChannel.
   */
  private void showVerificationDialog(int numChannelId) {

    Builder builder = new Builder(this, R.style.Dialog_Mcd);
    builder.setCancelable(true);
    final int channelId = numChannelId;
    
    if(channelId == NotificationOptionKey.EMAIL.getCode()){
      builder.setTitle(R.string.alert_title_verify_email);
      builder.setMessage(R.string.text_verificationchannel_email);
    } else if(channelId == NotificationOptionKey.SMS.getCode()){
      builder.setTitle(R.string.alert_title_verify_mobile);
      builder.setMessage(R.string.text_verificationchannel_mobile);
    }else{
      return;
    }
    builder.setPositiveButton(R.string.text_btn_verify,  new DialogInterface.OnClickListener(){
      @Override
      public void onClick(DialogInterface dialog, int which) {
    	  verifySecondaryChannel(channelId);
    	  dialog.dismiss();
      }
      
    });
    

    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    builder.show();
  }
  
  /**
   * Inflates a dialog layout with its own consent fragment, seeds it from the main PDPA fragment
   * and the new phone number, and saves only when the user agrees. Agreeing copies the dialog's
   * flags back to the main fragment, stamps changed flags and uploads. Declining drops the
   * dialog's fragment and leaves the profile unsaved.
   */
  private void showPdpaNewNumberConsentDialog(final CustomerInfo customerInfo) {
    
    Builder builder = new Builder(this, R.style.Dialog_Mcd);
    final AlertDialog dialog = builder.create();
    
    builder.setCancelable(false);
 
    DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
      
      @Override
      public void onClick(DialogInterface dialog, int which) {
        
        FragmentManager fragMgr = getSupportFragmentManager();
        
        PdpaCommonFragment fragmentPdpaNewNumberConsent = (PdpaCommonFragment) fragMgr.findFragmentById(R.id.pdpa_new_number_consent_fragment);
        FragmentTransaction fragTrans = fragMgr.beginTransaction();
        // The dialog's fragment is removed from the fragment manager before its flags are read
        // below.
        fragTrans.remove(fragmentPdpaNewNumberConsent).commit();
        
        PdpaCommonFragment pdpacommonFragment = (PdpaCommonFragment) fragMgr.findFragmentById(R.id.my_profile_pdpa_fragment);
        pdpacommonFragment.setCheckBoxHeading(fragmentPdpaNewNumberConsent.getCheckBoxHeading());
        pdpacommonFragment.setCheckBoxPartB1(fragmentPdpaNewNumberConsent.getCheckBoxPartB1());
        pdpacommonFragment.setCheckBoxPartB2(fragmentPdpaNewNumberConsent.getCheckBoxPartB2());
      
        // wrap the results into PrivacyInfo
        PrivacyInfo privacyInfo = new PrivacyInfo();
        privacyInfo.setPdpaAuthorization(fragmentPdpaNewNumberConsent.getCheckBoxHeading());
        privacyInfo.setPdpaVoice(fragmentPdpaNewNumberConsent.getCheckBoxPartB1());
        privacyInfo.setPdpaSMS(fragmentPdpaNewNumberConsent.getCheckBoxPartB2());
        // Same timestamp rule as the unchanged-number path: only flags that differ from the
        // baseline get the current UTC time.
        String pdpaLastModified = ConversionUtils.getDateAsISO8601StringFractionalSeconds(Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US).getTime());
        if (mCheckBoxHeadingChecked != fragmentPdpaNewNumberConsent.getCheckBoxHeading()) {
          mAuthLastModified = pdpaLastModified;
        }
        if (mCheckBoxPartB1Checked != fragmentPdpaNewNumberConsent.getCheckBoxPartB1()) {
          mVoiceLastModified = pdpaLastModified;
        }
        if (mCheckBoxPartB2Checked != fragmentPdpaNewNumberConsent.getCheckBoxPartB2()) {
          mSmsLastModified = pdpaLastModified;
        }
        privacyInfo.setPdpaAuthLastModified(mAuthLastModified);
        privacyInfo.setPdpaSMSLastModified(mSmsLastModified);
        privacyInfo.setPdpaVoiceLastModified(mVoiceLastModified);
        mCheckBoxHeadingChecked = fragmentPdpaNewNumberConsent.getCheckBoxHeading();
        mCheckBoxPartB1Checked = fragmentPdpaNewNumberConsent.getCheckBoxPartB1();
        mCheckBoxPartB2Checked = fragmentPdpaNewNumberConsent.getCheckBoxPartB2();
        customerInfo.setPrivacyInfo(privacyInfo);
        
        saveCustomerInfoTask(customerInfo);
      
      }
    };
    
    DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
      
      @Override
      public void onClick(DialogInterface dialogInterface, int which) {
        
        dialog.dismiss();
        
        // remove fragment
        FragmentManager fragMgr = getSupportFragmentManager();
        
        // The dialog's fragment is removed here too, so neither button leaves it registered.
        PdpaCommonFragment fragmentPdpaNewNumberConsent = (PdpaCommonFragment) fragMgr.findFragmentById(R.id.pdpa_new_number_consent_fragment);
        FragmentTransaction fragTrans = fragMgr.beginTransaction();
        fragTrans.remove(fragmentPdpaNewNumberConsent).commit();
        
      }
    };
    
    builder.setPositiveButton(R.string.text_pdpa_dialog_positive_btn, positiveListener);
    builder.setNegativeButton(R.string.text_pdpa_dialog_negative_btn, negativeListener);
    builder.setTitle(R.string.text_pdpa_dialog_new_number_title);
    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    final View view = inflater.inflate(R.layout.pdpa_new_number_consent, null);
    builder.setView(view);
    
    FragmentManager fragMgr = getSupportFragmentManager();
    
    // The dialog's consent fragment can be found by id only after the dialog layout has been
    // inflated above.
    PdpaCommonFragment fragmentPdpaNewNumberConsent = (PdpaCommonFragment) fragMgr.findFragmentById(R.id.pdpa_new_number_consent_fragment);
    PdpaCommonFragment fragmentPdpaCommon = (PdpaCommonFragment) fragMgr.findFragmentById(R.id.my_profile_pdpa_fragment);
    
    fragmentPdpaNewNumberConsent.setCheckBoxHeading(fragmentPdpaCommon.getCheckBoxHeading());
    fragmentPdpaNewNumberConsent.setCheckBoxPartB1(fragmentPdpaCommon.getCheckBoxPartB1());
    fragmentPdpaNewNumberConsent.setCheckBoxPartB2(fragmentPdpaCommon.getCheckBoxPartB2());
    
    fragmentPdpaNewNumberConsent.setPhoneNumber(customerInfo.getDefaultPhoneNumber());
    // Header for consent to a new number, as opposed to the profile's own PDPA section.
    fragmentPdpaNewNumberConsent.setHeader1Text(PdpaCommonFragment.Host.CONSENT);
    
    builder.show();
  }

  /**
   * Uploads customerInfo in the background. On success it may restart the app for a new language,
   * builds the success message, then reloads customer data and relaunches this screen. On failure
   * it shows toasts and leaves the form as it is.
   */
  private void saveCustomerInfoTask(final CustomerInfo customerInfo) {
    AsyncTaskResultListener listener = new AsyncTaskResultListener<Void>(this) {

      @Override
      protected void doExecutionEnds(Throwable exception, Void result) {
        if (exception != null) {
          Toast toast;
          // When the server cannot identify the customer, the message depends on the saved
          // channel: email in use, mobile in use, or the raw error for other channels. A generic
          // failure toast follows.
          if(((RestServiceException) exception).getCode() == ResponseCodes.CUSTOMER_CANNOT_BE_IDENTIFIED.getCode()){
            int channel = customerInfo.getPreferredNotification();

			if(channel == NotificationOptionKey.EMAIL.getCode()){
              toast = Toast.makeText(ProfileActivity.this, getResources().getString(R.string.error_email_inuse), Toast.LENGTH_LONG);
            }

            else if(channel == NotificationOptionKey.SMS.getCode()){
              toast = Toast.makeText(ProfileActivity.this,
                  getResources().getString(R.string.error_mobile_inuse),
                      Toast.LENGTH_LONG);
            }

            else {
              toast = Toast.makeText(ProfileActivity.this, StringTools.getErrorMessage(exception), Toast.LENGTH_LONG);
            }
            toast.show();
            toast = Toast.makeText(ProfileActivity.this, getString(R.string.text_profile_update_fail), Toast.LENGTH_LONG);
            toast.show();
          } else {
            // Other failures show the generic failure toast first, then the error text.
            toast = Toast.makeText(ProfileActivity.this, getString(R.string.text_profile_update_fail), Toast.LENGTH_LONG);
            toast.show();
            toast = Toast.makeText(ProfileActivity.this, StringTools.getErrorMessage(exception), Toast.LENGTH_LONG);
            toast.show();
          }
        } else {
          // restart app if locale is different from current
          if (!PreferenceTools.getStringPreference(Pref.preferredLocale).equals(
              customerInfo.getPreferredLanguage())) {
            LocaleTools.restartApp(customerInfo.getPreferredLanguage(), ProfileActivity.this);
          }

          //Success message, extended when the preferred notification channel changes
          String texttodisplay = getString(R.string.text_profile_update_successful);
          if (ecpEnabled)
          {
        	  //Display notification only if user preferred notification changes
        	  if(preferedChannel != currentNotifChannel){
        		  if(preferedChannel == NotificationOptionKey.EMAIL.getCode())
                  {
                	  customerInfo.setUserName(customerInfo.getEmailAddress());
                	  texttodisplay += getString(R.string.text_profile_update_notif_email);
                  }
                  else if(preferedChannel == NotificationOptionKey.SMS.getCode())
                  {
                	  customerInfo.setUserName(customerInfo.getDefaultPhoneNumber());
                	  texttodisplay += getString(R.string.text_profile_update_notif_sms);
                  }
        		  //Update user preferred notification channel
        		  currentNotifChannel = customerInfo.getPreferredNotification();
        	  }
        	  
        	  // Whenever ecpEnabled is set, the username preference is rewritten after a
        	  // successful save, even when the channel did not change.
        	  PreferenceTools.setStringPreference(Pref.username, customerInfo.getUserName());
        	  
          }
          
          // Final copy so the reload listener can capture the message.
          final String texttodisplay2 = texttodisplay;
          
          AsyncTaskResultListener listener =
              new AsyncTaskResultListener<Void>(ProfileActivity.this) {

                @Override
                protected void doExecutionEnds(Throwable exception, Void result) {
                  if (exception != null) {
                    Toast.makeText(ProfileActivity.this, StringTools.getErrorMessage(exception),
                        Toast.LENGTH_LONG).show();
                  } else {
                	//Display notification to users who changes preferred notification channel
                	Toast.makeText(ProfileActivity.this, texttodisplay2, Toast.LENGTH_LONG).show();
					//Update reference for latest mobile number
                    mPhoneNumber = customerInfo.getDefaultPhoneNumber();
                    // Relaunching with the same intent reruns doOnCreate on the refreshed session
                    // data; the original extras, such as NEXT_ACTIVITY and PDPA_FOCUS, go with it.
                    ProfileActivity.this.finish();
                    ProfileActivity.this.startActivity(getIntent());
                  }
                }
              };

          // The reload runs through McdExecutor.executeHttp, while the save task below uses
          // execute directly.
          LoadCustomerDataAsyncTask refreshCustomerInfo = new LoadCustomerDataAsyncTask(listener);
          McdExecutor.executeHttp(refreshCustomerInfo, new Void[0]);
         

        }
      }


    };
    SaveCustomerInfoAsyncTask updateCustomerInfoTask = new SaveCustomerInfoAsyncTask(listener);
    updateCustomerInfoTask.execute(customerInfo);
  }

  /**
   * Locked fields stay visible at 0.6 alpha and are disabled.
   */
  private void setViewReadOnly(View view) {
    float alpha = 0.6f;
    view.setAlpha(alpha);
    view.setEnabled(false);
  }

  private void setViewHidden(View view) {
    view.setVisibility(View.GONE);
  }

  /**
   * Editable means OPTIONAL or REQUIRED; ids missing from the map give null and so count as not
   * editable.
   */
  private boolean needToUpdate(int viewId) {
    CustomerInfoFieldPermission customerInfoFieldPermission = viewIdToPermissionArray.get(viewId);
    return customerInfoFieldPermission == CustomerInfoFieldPermission.OPTIONAL
        || customerInfoFieldPermission == CustomerInfoFieldPermission.REQUIRED;
  }

  // =========================================================================
  // XML callbacks
  // =========================================================================
  public void btnChangePasswordOnClick(View v) {
    // The change-password screen opens without a transition animation.
    Intent intent = new Intent(getBaseContext(), ChangePasswordActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    startActivity(intent);
  }
  
  /**
   * Asks for confirmation; confirming reads the deregistration link, logs the customer out and
   * opens the link in a browser. The other button just closes the dialog.
   */
  public void btnDeregisterOnClick(View v) {
    Builder builder = new Builder(this, R.style.Dialog_Mcd);
    
      builder.setIcon(R.drawable.ic_dialog_alert);
      builder.setTitle(getString(R.string.button_deregister));
      builder.setMessage(getString(R.string.deregister_confirmation));

      builder.setNegativeButton(getString(R.string.yes),
          new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
              String deregistrationUrl = ContentDataHolder.getSetting(SettingKey.mobile_deregistration_link);
              CustomerController.instance().logOut();
              NavigationHelper.launchBrowser(ProfileActivity.this, deregistrationUrl, true);
            }
          });

      builder.setPositiveButton(getString(R.string.no), null);

      McdDialogHelper.createAndShow(builder);

  }
  
  /**
   * Asks the server to start verifying the given channel. Only after that succeeds does it open
   * the verification screen, passing the channel id as the CHANNEL_ID extra; on failure it shows
   * the error.
   */
  public void verifySecondaryChannel(final int channelId) {
	  
	  AsyncTaskResultListener listener =
	            new AsyncTaskResultListener<Void>(ProfileActivity.this) {

	              @Override
	              protected void doExecutionEnds(Throwable exception, Void result) {
	            	  
	                if (exception != null) {
	                  Toast.makeText(ProfileActivity.this, StringTools.getErrorMessage(exception),
	                      Toast.LENGTH_LONG).show();
	                } else {
	                  
	                  Intent intent = new Intent(getBaseContext(), VerifyNotificationChannelActivity.class);

	                  intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	                  intent.putExtra(Constants.IntentExtra.CHANNEL_ID.name(), channelId);
	                  startActivity(intent);
	                  
	                }
	              }
	            };

	        VerifySecondaryChannelAsyncTask verifyUserChannel = new VerifySecondaryChannelAsyncTask(listener);
	        verifyUserChannel.execute(channelId);

	    }

  /**
   * Opens a birth-date picker limited to dates from the start of 1900 up to today minus the
   * market's minimum age. The picker starts at that latest allowed date.
   */
  public void showDatePickerDialog(View v) {
    Calendar minDate = DateTimeTools.getCalendarWithMonthAdjustment(1900, 1, 1);
    Calendar maxDate = DateTimeTools.getCalendarInstance();  // today

    Market market =
        Constants.getEnum(Market.class, ContentDataHolder.getIntegerSetting(SettingKey.market_id));

    // The age defaults to 25 and is replaced by the market constant only for Singapore or Taiwan.
    // For example, with the default, the latest selectable date is the same day 25 years before
    // today.
    int MINAGE = 25;
    if (market == Market.SINGAPORE) MINAGE = Constants.MarketMinimumAge.SINGAPORE.getCode();
    else if (market == Market.TAIWAN) MINAGE = Constants.MarketMinimumAge.TAIWAN.getCode();

    maxDate.set(Calendar.YEAR, maxDate.get(java.util.Calendar.YEAR) - MINAGE);

    // The time of day is cleared so the latest date covers that whole calendar day rather than
    // depending on the current time.
    maxDate.set(Calendar.HOUR_OF_DAY, 0);
    maxDate.set(Calendar.MINUTE, 0);
    maxDate.set(Calendar.SECOND, 0);

    int year = maxDate.get(Calendar.YEAR);
    int month = maxDate.get(Calendar.MONTH);
    int day = maxDate.get(Calendar.DAY_OF_MONTH);

    net.simonvt.datepicker.DatePickerDialog dialog = new net.simonvt.datepicker.DatePickerDialog(this, R.style.Dialog_Mcd, this, year, month, day);
    dialog.setCancelable(true);
    dialog.setCanceledOnTouchOutside(true);
    dialog.setTitle(getString(R.string.title_dialog_date_of_birth));
    dialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
    dialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
    McdDialogHelper.showAlertDialog(dialog);
  }

  /**
   * The chosen date is set to midnight and written to the birth-date field in the display format
   * that saveProfile parses back; any earlier error on the field is cleared.
   */
  @Override
  public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    java.util.Calendar selectedTime =
        DateTimeTools.getCalendar(year, monthOfYear, dayOfMonth);
    selectedTime.set(Calendar.HOUR_OF_DAY, 0);
    selectedTime.set(Calendar.MINUTE, 0);
    selectedTime.set(Calendar.SECOND, 0);
    selectedTime.set(Calendar.MILLISECOND, 0);

    Date date = selectedTime.getTime();
    EditText editText = (EditText) findViewById(R.id.my_profile_edit_yearOfBirth);
    editText.setText(ConversionUtils.getDateStringFromDate(date));
    editText.setError(null);
  }
  
  /**
   * Button counterpart of the save menu action, running the same saveProfile.
   */
  public void profileBtnClick(View v) {
    saveProfile();
  }
}
