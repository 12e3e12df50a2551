package sg.com.brabera.mcdonalds.activity.orderConfirmation;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.com.brabera.cashless.CashlessProvider;
import sg.com.brabera.cashless.alipay.AliPayOrderInfo;
import sg.com.brabera.cashless.alipay.AliPayOrderResponse;
import sg.com.brabera.cashless.alipay.Rsa;
import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.activity.order.OrderProductActivity;
import sg.com.brabera.mcdonalds.app.AbstractFragmentActivityWithCaptcha;
import sg.com.brabera.mcdonalds.app.McdExecutor;
import sg.com.brabera.mcdonalds.app.NavigationHelper;
import sg.com.brabera.mcdonalds.backend.OrderRestProxy;
import sg.com.brabera.mcdonalds.backend.RestServiceException;
import sg.com.brabera.mcdonalds.backend.UtilityRestProxy;
import sg.com.brabera.mcdonalds.controller.OrderController;
import sg.com.brabera.mcdonalds.dataholder.ContentDataHolder;
import sg.com.brabera.mcdonalds.dataholder.FavouriteDataHolder;
import sg.com.brabera.mcdonalds.dataholder.OrderDataHolder;
import sg.com.brabera.mcdonalds.dataholder.OrderMenuDataHolder;
import sg.com.brabera.mcdonalds.dataholder.UserSessionDataHolder;
import sg.com.brabera.mcdonalds.tasks.AsyncTaskResultListener;
import sg.com.brabera.mcdonalds.tasks.CheckoutAsyncTask;
import sg.com.brabera.mcdonalds.tasks.DeleteCustomerTokenAsyncTask;
import sg.com.brabera.mcdonalds.tasks.FinalizeOrderAsyncTask;
import sg.com.brabera.mcdonalds.tasks.GetCustomerTokenAsyncTask;
import sg.com.brabera.mcdonalds.tasks.GetCustomerTokenUrlAsyncTask;
import sg.com.brabera.mcdonalds.tasks.GetTempOrderStatusAsyncTask;
import sg.com.brabera.mcdonalds.tasks.PreparePaymentForDeliveryAsyncTask;
import sg.com.brabera.mcdonalds.tasks.SendOTPAsyncTask;
import sg.com.brabera.mcdonalds.util.ConfigurationTools;
import sg.com.brabera.mcdonalds.util.Constants;
import sg.com.brabera.mcdonalds.util.Constants.IntentExtra;
import sg.com.brabera.mcdonalds.util.Constants.MaintenanceType;
import sg.com.brabera.mcdonalds.util.Constants.Market;
import sg.com.brabera.mcdonalds.util.Constants.PlatformIdKey;
import sg.com.brabera.mcdonalds.util.Constants.PlatformIdString;
import sg.com.brabera.mcdonalds.util.Constants.SettingKey;
import sg.com.brabera.mcdonalds.util.ConversionUtils;
import sg.com.brabera.mcdonalds.util.FormValidator;
import sg.com.brabera.mcdonalds.util.Log;
import sg.com.brabera.mcdonalds.util.ResourceHelper;
import sg.com.brabera.mcdonalds.util.StringTools;
import sg.com.brabera.wos.rests.v2.data.StaticPage;
import sg.com.brabera.wos.rests.v2.data.business.AddressInfo;
import sg.com.brabera.wos.rests.v2.data.response.order.CheckoutOrderResponse;
import sg.com.brabera.wos.rests.v2.data.business.CustomerInfo;
import sg.com.brabera.wos.rests.v2.data.business.CustomerTokenInfo;
import sg.com.brabera.wos.rests.v2.data.business.TrackOrderInfo;
import sg.com.brabera.wos.rests.v2.data.response.customer.GetCustomerTokenURLResponse;
import sg.com.brabera.wos.rests.v2.data.response.order.TemporaryOrderStatusResponse;

public class OrderPaymentVerificationActivity extends AbstractFragmentActivityWithCaptcha {

    private class CashlessProviderWrapper {

        public CashlessProvider mProvider;
        public int              mPlatformId;
    }

    private class CashlessDetailsWrapper {

        public int mChoice;
    }

    // Views
    private RadioGroup              paymentTypeRadioGroup;
    private RadioGroup              cashless_sub_radio_group;
    private RadioButton             paymentType_cash;
    private RadioButton             paymentType_cashless;

    // Stuff to remember for the URL callback
    private String                  mCashlessUrl;
    private String                  mCashlessUrlParams;
    private boolean                 mHasCashlessToken;
    private CustomerTokenInfo       mTokenChosen;
    private int                     mPlatformChosen;
    private boolean                 mPayment;          // Distinguish the 2 different flows

    boolean                         mOtpEnabled;
    private int                     mOtpTries;
    private int                     mMaxOtpTries;

    @Override
    protected void doOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_payment_verification);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        paymentTypeRadioGroup = (RadioGroup) findViewById(R.id.payment_type_radio_group);
        paymentType_cash = (RadioButton) findViewById(R.id.radio_cash);
        paymentType_cashless = (RadioButton) findViewById(R.id.radio_cashless);
        mPayment = false;
        
        cashless_sub_radio_group = (RadioGroup) findViewById(R.id.cashless_sub_radio_group);
        prepCashlessOptions();
        
        prepDiscountCoupon();
        prepFapiao();
        prepGiftCert();
        prepCaptcha();
        prepOTP();
        updateAlipayPaymentUI();

        mOtpTries = 0;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.order_confirmation, menu);
        return true;
    }

    @Override
    public void doOnResume() {
        reloadCaptcha(findViewById(R.id.captchaImg));

        updateAlipayPaymentUI();

        checkCashlessOrderStatus();

    }

    @Override
    public void onDestroy() {
        // Kept while the screen is only stopped, so that onResume checks the payment made outside it.
        OrderController.instance().clearTempOrderId();
        super.onDestroy();
    }

    private void checkCashlessOrderStatus() {
        final String tempOrderId = OrderController.instance().getTempOrderId();
        if (!StringTools.isNullOrEmpty(tempOrderId)) {
            AsyncTaskResultListener<TemporaryOrderStatusResponse> taskResultListener;

            taskResultListener = new AsyncTaskResultListener<TemporaryOrderStatusResponse>(this) {
                @Override
                protected void doExecutionEnds(Throwable taskError, TemporaryOrderStatusResponse taskResult) {
                    if (taskError != null) {
                        Toast.makeText(OrderPaymentVerificationActivity.this, StringTools.getErrorMessage(taskError), Toast.LENGTH_LONG).show();
                    } else {

                        // Clear the temporary order id
                        OrderController.instance().clearTempOrderId();

                        if (Constants.CashlessStatus.CASHLESS_PAYMENT_PAID.getStatus().equalsIgnoreCase(taskResult.getOrderStatus())) {
                            Integer largeOrderStatus = OrderDataHolder.instance().getLargeOrderStatus();
                            Log.d(OrderProductActivity.class, "Large order status: " + largeOrderStatus);
                            if (largeOrderStatus == Constants.LargeOrderStatus.LARGE_ORDER_PROCEED.getCode()) {
                                Intent intent = new Intent(OrderPaymentVerificationActivity.this, LargeOrderConfirmationActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(OrderPaymentVerificationActivity.this, OrderConfirmationActivity.class);
                                intent.putExtra(IntentExtra.ORDER_NUMBER.name(), taskResult.getOrderNumber());
                                try {

                                    intent.putExtra(IntentExtra.ESTIMATED_DELIVERY_DATETIME.name(), ConversionUtils
                                            .getDateFromISO8601String(taskResult.getConfirmedDeliveryTime()));
                                    Log.d(getClass(), "payment success in checkCashlessOrderStatus() use confirmedDeliveryTime : "
                                            + ConversionUtils.getDateFromISO8601String(taskResult.getConfirmedDeliveryTime()));

                                    Calendar c = Calendar.getInstance();
                                    c.setTime(ConversionUtils.getDateFromISO8601String(taskResult.getConfirmedDeliveryTime()));
                                    OrderDataHolder.instance().setExpectedDeliveryTime(c);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        } else if (Constants.CashlessStatus.CASHLESS_PAYMENT_PENDING.getStatus().equalsIgnoreCase(taskResult.getOrderStatus())) {
                            Toast.makeText(OrderPaymentVerificationActivity.this, "Online payment pending", Toast.LENGTH_LONG).show();
                        } else if (Constants.CashlessStatus.CASHLESS_PAYMENT_CANCEL.getStatus().equalsIgnoreCase(taskResult.getOrderStatus())) {
                            Toast.makeText(OrderPaymentVerificationActivity.this, "Order was cancelled", Toast.LENGTH_LONG).show();
                        } else if (Constants.CashlessStatus.CASHLESS_PAYMENT_TIMEOUT.getStatus().equalsIgnoreCase(taskResult.getOrderStatus())) {
                            Toast.makeText(OrderPaymentVerificationActivity.this, "Order was not completed", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            };
            McdExecutor.executeHttp(new GetTempOrderStatusAsyncTask(taskResultListener), tempOrderId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
        case android.R.id.home:
            NavigationHelper.navigateUpToOrderMenu(this);
            break;
        default:
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    private void prepOTP() {
        // Check if OTP needs to be turned on
        mOtpEnabled = ContentDataHolder.getBooleanSetting(SettingKey.checkout_noncc_otp_required);
        LinearLayout otpRow = (LinearLayout) findViewById(R.id.group_otp);
        if (!mOtpEnabled) {
            otpRow.setVisibility(View.GONE);
        } else {
            if (ContentDataHolder.instance().isInMaintenance(MaintenanceType.OTP)) {
                otpRow.setVisibility(View.GONE);
            } else {
                otpRow.setVisibility(View.VISIBLE);

                final EditText phoneNumField = (EditText) findViewById(R.id.editText_otp_phone);
                phoneNumField.setText(UserSessionDataHolder.instance().getCustomerInfo().getDefaultPhoneNumber());

                if (isTAndCNeeded()) {
                    setupTAndC();
                }

                mMaxOtpTries = ContentDataHolder.getIntegerSetting(SettingKey.order_checkout_maximum_auth_tries);

                final TextView phonePrefix = (TextView) findViewById(R.id.reusable_otp_phone_prefix);
                phonePrefix.setText(R.string.text_otp_phone_prefix);
            }
        }
    }

    private boolean isTAndCNeeded() {
        String showTandC = ConfigurationTools.getProperty(ConfigurationTools.ConfigKey.show_t_and_c_on_order_verfication);
        return (showTandC != null && showTandC.equals("TRUE"));
    }

    private void setupTAndC() {
        setTermsOfUseLinkButtons();
        findViewById(R.id.group_terms_and_conditions).setVisibility(View.VISIBLE);
    }

    private boolean isTAndCChecked() {
        boolean result = false;
        CheckBox tAndCEditTou = (CheckBox) findViewById(R.id.reusable_terms_and_conditions_edit_tou);
        if (!tAndCEditTou.isChecked()) {
            Toast.makeText(this, getString(R.string.text_agree_tou_error_prompt), Toast.LENGTH_LONG).show();
        } else {
            result = true;
        }
        return result;
    }

    private void setTermsOfUseLinkButtons() {
        final int[] pageIds = getResources().getIntArray(R.array.otp_tou);
        if (pageIds.length > 0) {
            LinearLayout touLinkLayout = (LinearLayout) findViewById(R.id.reusable_terms_and_conditions_tou_link_layout);
            touLinkLayout.removeAllViews();
            for (final int pageId : pageIds) {
                final StaticPage page = ContentDataHolder.instance().getStaticPage(pageId);
                if (page != null) {
                    View view = View.inflate(this, R.layout.fragment_register_tou_link, null);
                    TextView touLinkItem = (TextView) view.findViewById(R.id.tou_link);
                    touLinkItem.setText(StringTools.makeTextUnderlined(page.getDescription()));
                    touLinkItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NavigationHelper.goToAbout(OrderPaymentVerificationActivity.this, page.getPageCode());
                        }
                    });
                    touLinkLayout.addView(view);
                }
            }
        }
    }

    @Override
    public boolean isCaptchaEnabled() {
        return ContentDataHolder.getBooleanSetting(SettingKey.captcha_order_enabled_rest);
    }

    private void prepCaptcha() {
        if (!isCaptchaEnabled()) {
            findViewById(R.id.group_captcha).setVisibility(View.GONE);
        }
    }

    private void prepGiftCert() {
        RelativeLayout giftcert_layout = (RelativeLayout) findViewById(R.id.giftcert_layout);
        if (Constants.giftCertMarket()) {
            giftcert_layout.setVisibility(View.VISIBLE);

            final TextView giftcert_caption = (TextView) findViewById(R.id.giftcert_caption);
            final CheckBox giftcert_check_box = (CheckBox) findViewById(R.id.giftcert_checkBox);
            final EditText giftcert_edit_text = (EditText) findViewById(R.id.giftcert_edit_text);

            int visible = giftcert_check_box.isChecked() ? View.VISIBLE : View.GONE;
            giftcert_caption.setVisibility(visible);
            giftcert_edit_text.setVisibility(visible);

            giftcert_check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int visible = isChecked ? View.VISIBLE : View.GONE;
                    giftcert_caption.setVisibility(visible);
                    giftcert_edit_text.setVisibility(visible);
                }

            });
        } else {
            giftcert_layout.setVisibility(View.GONE);
        }
    }

    private void prepFapiao() {
        RelativeLayout fapiao_layout = (RelativeLayout) findViewById(R.id.fapiao_layout);
        if (Constants.faPiaoMarket()) {
            fapiao_layout.setVisibility(View.VISIBLE);

            final TextView fapiao_caption = (TextView) findViewById(R.id.fapiao_caption);
            final EditText fapiao_edit_text = (EditText) findViewById(R.id.fapiao_edit_text);
            final CheckBox fapiao_check_box = (CheckBox) findViewById(R.id.fapiao_checkBox);
            int visible = fapiao_check_box.isChecked() ? View.VISIBLE : View.GONE;
            fapiao_caption.setVisibility(visible);
            fapiao_edit_text.setVisibility(visible);

            fapiao_check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    TextView fapiao_caption = (TextView) findViewById(R.id.fapiao_caption);
                    EditText fapiao_edit_text = (EditText) findViewById(R.id.fapiao_edit_text);

                    fapiao_edit_text.setError(null);
                    if (Constants.getEnum(Market.class, ContentDataHolder.getIntegerSetting(SettingKey.market_id)) == Market.TAIWAN) {
                        fapiao_edit_text.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
                    }

                    int visible = isChecked ? View.VISIBLE : View.GONE;
                    fapiao_caption.setVisibility(visible);
                    fapiao_edit_text.setVisibility(visible);
                }

            });
        } else {
            fapiao_layout.setVisibility(View.GONE);
        }
    }

    private void prepDiscountCoupon() {
        boolean discountCouponEnabled = ContentDataHolder.getBooleanSetting(SettingKey.apply_discount_coupon, false);
        RelativeLayout discountCoupon_layout = (RelativeLayout) findViewById(R.id.discountCoupon_layout);
        if (discountCouponEnabled) {
            discountCoupon_layout.setVisibility(View.VISIBLE);
        } else {
            discountCoupon_layout.setVisibility(View.GONE);
        }
    }

    private void prepCashlessOptions() {
        // Handle cashless (credit card)
        if (Constants.cashlessMarket() && ContentDataHolder.getBooleanSetting(SettingKey.mobile_cashless_external_enabled, false)) {
            if (!ContentDataHolder.instance().isInMaintenance(MaintenanceType.CREDIT_CARD)) {
                paymentType_cash.setEnabled(true);
                paymentType_cashless.setEnabled(true);

                paymentType_cashless.setVisibility(View.VISIBLE);
                cashless_sub_radio_group.setVisibility(View.VISIBLE);

                if (isTAndCNeeded()) {
                    setupTAndC();
                }

                List<CashlessProviderWrapper> cashlessProviders = getCashlessProviders();

                Integer timeoutInMins = ContentDataHolder.getIntegerSetting(SettingKey.cashless_partner_notify_timeout_mins);
                if (timeoutInMins == null) {
                    timeoutInMins = 10;
                }
                final String description = getString(R.string.tender_choice_credit_card_c1_desc, timeoutInMins);
                float pixels = getResources().getDimension(R.dimen.fontS) / getResources().getDisplayMetrics().density;
                final int fontSize = (int) pixels;
                float padding = getResources().getDimension(R.dimen.double_spacing) / getResources().getDisplayMetrics().density;
                final int drawablePadding = (int) padding;

                boolean showElipay = false;
                for (final CashlessProviderWrapper wrapper : cashlessProviders) {

                    if (wrapper.mPlatformId == PlatformIdKey.ALIPAY.getCode()) {
                        showElipay = true;
                    }

                    RadioButton radioButton = new RadioButton(this);
                    StringBuilder builder = new StringBuilder();
                    builder.append(wrapper.mProvider.getName());
                    builder.append(" ");
                    builder.append(description);
                    radioButton.setText(builder.toString());
                    radioButton.setTextSize(fontSize);
                    if (!StringTools.isNullOrEmpty(wrapper.mProvider.getIconName())) {
                        radioButton.setCompoundDrawablesWithIntrinsicBounds(ResourceHelper.getResourceIdByName(getClass(), this, "drawable",
                                wrapper.mProvider.getIconName()), 0, 0, 0);
                        radioButton.setCompoundDrawablePadding(drawablePadding);
                    }

                    radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            paymentType_cashless.setChecked(true);

                            if (isChecked) {
                                mPlatformChosen = wrapper.mPlatformId;
                                mHasCashlessToken = true;

                                if (mPlatformChosen == PlatformIdKey.CYBERSOURCE.getCode()) {
                                    showCashlessUI(true);
                                    mHasCashlessToken = false;
                                    getCustomerToken();
                                }
                            } else {
                                showCashlessUI(false);
                            }
                        }
                    });

                    radioButton.setTag(new Integer(wrapper.mPlatformId));
                    cashless_sub_radio_group.addView(radioButton);
                }
                paymentType_cash.setChecked(true);
                paymentType_cash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                        	cashless_sub_radio_group.clearCheck();
                            showCashUI(true);
                        } else {
                            if (cashless_sub_radio_group.getChildCount() > 0) {
                                View view = cashless_sub_radio_group.getChildAt(0);
                                if (view instanceof RadioButton) {
                                    ((RadioButton) view).setChecked(true);
                                }
                            }

                            showCashUI(false);
                        }
                    }
                });

                // Check if the number of providers is still above 0 again (some may not have been enabled)
                if (cashlessProviders.isEmpty()) {
                    hideCashlessSelection(true);
                } else {
                    // If Alipay is not there, we will just use platform Id and go forward
                    if (!showElipay) {
                        mPlatformChosen = cashlessProviders.get(0).mPlatformId;
                        cashless_sub_radio_group.setVisibility(View.GONE);
                        paymentType_cashless.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                                if (isChecked) {
                                    showCashlessUI(true);
                                    mHasCashlessToken = false;
                                    getCustomerToken();
                                }
                            }
                        });
                    } else {
                        mHasCashlessToken = true;
                    }
                }

            } else {
                paymentType_cash.setEnabled(false);
                paymentType_cashless.setEnabled(false);
                cashless_sub_radio_group.setEnabled(false);

                paymentType_cash.setChecked(true);
            }
        } else {
            hideCashlessSelection(true);
        }
    }

    private void showCashUI(boolean visible) {
        if (mOtpEnabled) {
            View otpRow = findViewById(R.id.group_otp);
            if (otpRow != null) {
                otpRow.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void showCashlessUI(boolean visible) {
        View creditCardDetailsRow = findViewById(R.id.group_credit_card);
        if (creditCardDetailsRow != null) {
            creditCardDetailsRow.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void getCustomerToken() {
        AsyncTaskResultListener<List<CustomerTokenInfo>> taskResultListener = new AsyncTaskResultListener<List<CustomerTokenInfo>>(this) {
            @Override
            protected void doExecutionEnds(Throwable taskError, List<CustomerTokenInfo> taskResult) {
                if (taskError != null) {
                    // Just do not show the cashless in case of an error
                    showCashlessUI(false);
                } else {
                    mTokenChosen = null;
                    if ((taskResult != null) && (taskResult.size() > 0)) {
                        for (CustomerTokenInfo customerTokenInfo : taskResult) {
                            if (customerTokenInfo.getPlatformId().intValue() == mPlatformChosen) {
                                mHasCashlessToken = true;
                                mTokenChosen = customerTokenInfo;
                                break;
                            }
                        }
                    }

                    if (mTokenChosen != null) {
                        ((TextView) findViewById(R.id.credit_card_textview_details)).setText(StringTools.getString(
                                R.string.text_credit_card_number, mTokenChosen.getMaskedPan()));

                    } else {
                        ((TextView) findViewById(R.id.credit_card_textview_details)).setText(R.string.text_credit_card_none);
                    }
                    getCustomerTokenUrl(UserSessionDataHolder.instance().getCustomerInfo(), UserSessionDataHolder.instance()
                            .getSelectedDeliveryAddress());
                }
            }
        };
        new GetCustomerTokenAsyncTask(taskResultListener).execute();
    }

    private void getCustomerTokenUrl(CustomerInfo customer, AddressInfo deliveryAddress) {
        AsyncTaskResultListener<GetCustomerTokenURLResponse> taskResultListener = new AsyncTaskResultListener<GetCustomerTokenURLResponse>(
                this) {
            @Override
            protected void doExecutionEnds(Throwable taskError, GetCustomerTokenURLResponse taskResult) {
                if (taskError == null) {
                    if (mHasCashlessToken) {
                        mCashlessUrl = taskResult.getChangeURL();
                        mCashlessUrlParams = taskResult.getChangeParameters();
                    } else {
                        mCashlessUrl = taskResult.getRegisterURL();
                        mCashlessUrlParams = taskResult.getRegisterParameters();
                    }
                }
            }
        };

        new GetCustomerTokenUrlAsyncTask(taskResultListener, customer, deliveryAddress, mPlatformChosen).execute();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void createCashlessSite(String cashlessURL, String cashlessPostParams) {
        setContentView(R.layout.activity_credit_card_external);
        WebView myWebView = (WebView) findViewById(R.id.credit_card_external_webview);
        myWebView.setWebViewClient(new MyWebViewClient());
        myWebView.getSettings().setJavaScriptEnabled(true);
        try {
            myWebView.postUrl(cashlessURL, cashlessPostParams.replaceAll("\\+", "%2B").getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {

        }
    }

    private void deleteCustomerToken() {
        AsyncTaskResultListener<Void> taskResultListener = new AsyncTaskResultListener<Void>(this) {
            @Override
            protected void doExecutionEnds(Throwable taskError, Void taskResult) {
                doOnCreate(null);
            }
        };
        new DeleteCustomerTokenAsyncTask(taskResultListener, mTokenChosen).execute();
    }

    public void creditCardDialogBtnOnClick(View view) {
        final CashlessDetailsWrapper wrapper = new CashlessDetailsWrapper();

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog_Mcd);

        builder.setTitle(R.string.text_credit_card_details);
        builder.setPositiveButton(R.string.text_credit_card_details_positive_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if ((mCashlessUrl != null) && (mCashlessUrlParams != null)) {
                    if (mHasCashlessToken) {
                        if (wrapper.mChoice == 0) {
                            mPayment = false;
                            createCashlessSite(mCashlessUrl, mCashlessUrlParams);
                        } else {
                            deleteCustomerToken();
                        }
                    } else {
                        mPayment = false;
                        createCashlessSite(mCashlessUrl, mCashlessUrlParams);
                    }
                }
            }
        });
        builder.setNegativeButton(R.string.text_credit_card_details_negative_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        builder.setSingleChoiceItems((mHasCashlessToken ? R.array.credit_card_registered : R.array.credit_card_new), 0,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        wrapper.mChoice = i;
                    }
                });

        builder.show();
    }

    public void reloadCaptcha(View v) {
        dismissKeyboard();
        doReloadCaptcha(findViewById(R.id.captchaImg), isCaptchaEnabled(), getCaptcha());
    }

    public void sendOtp(View view) {
        if (mOtpEnabled && (!isTAndCNeeded() || isTAndCChecked())) {
            final EditText phoneNumberView = (EditText) findViewById(R.id.editText_otp_phone);
            final String phoneNumber = phoneNumberView.getText().toString();

            AsyncTaskResultListener<Void> taskResultListener = new AsyncTaskResultListener<Void>(this) {

                @Override
                protected void doExecutionEnds(Throwable taskError, Void taskResult) {
                    if (taskError != null) {
                        Toast.makeText(OrderPaymentVerificationActivity.this, StringTools.getErrorMessage(taskError), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(OrderPaymentVerificationActivity.this, StringTools.getString(R.string.text_otp_sent, phoneNumber),
                                Toast.LENGTH_LONG).show();
                    }
                }
            };

            McdExecutor.executeHttp(new SendOTPAsyncTask(taskResultListener), phoneNumber);

            Button otpSendButton = (Button) view;
            otpSendButton.setText(R.string.text_resend_otp);
        }
    }

    public void confirmOrder(View view) {

        dismissKeyboard(view);

        OrderDataHolder orderDH = OrderDataHolder.instance();

        int selectedRadio = paymentTypeRadioGroup.getCheckedRadioButtonId();
        if (selectedRadio == R.id.radio_cash) {
            orderDH.setTenderType(Constants.TenderType.CASH.getCode());
        } else {
            orderDH.setTenderType(Constants.TenderType.CREDIT_CARD.getCode());
        }

        if (orderDH.getTenderType() == null || orderDH.getTenderType() == 0) {
            orderDH.setTenderType(Constants.TenderType.CASH.getCode());
        }

        if (orderDH.getTenderType() == Constants.TenderType.CREDIT_CARD.getCode() && !mHasCashlessToken) {
            return;
        }

        if (orderDH.getTenderType() == Constants.TenderType.CREDIT_CARD.getCode()) {
            orderDH.setPlatformId(mPlatformChosen);
        }

        // copy values: coupon quantity
        final EditText couponView = (EditText) findViewById(R.id.coupon_quantity);
        if (couponView != null) {
            String quantity = couponView.getText().toString();
            if (quantity.length() > 0) {
                orderDH.setCouponQuantity(quantity);
            }
        }

        // copy values: captcha
        final EditText captchaView = (EditText) findViewById(R.id.editText_captcha);
        String captchaCode = captchaView.getText().toString();
        if (isCaptchaEnabled()) {
            UtilityRestProxy.Captcha captchaToUse = getCaptcha();
            String fieldValidated = FormValidator.instance().validateForNonEmptyField(captchaView.getText().toString());
            if (fieldValidated != FormValidator.SUCCESS) {
                captchaView.setError(fieldValidated);
                return;
            } else {
                if (captchaToUse == null) {
                    captchaView.setError(getString(R.string.text_this_field_is_required));
                    return;
                } else {
                    captchaView.setError(null);
                    orderDH.setCaptchaCode(captchaCode);
                    orderDH.setCaptchaHash(captchaToUse.getDigest());
                }
            }
        }

        // confirm otp
        if (mOtpEnabled && orderDH.getTenderType() == Constants.TenderType.CASH.getCode()) {
            if (!ContentDataHolder.instance().isInMaintenance(MaintenanceType.OTP)) {
                final EditText otpView = (EditText) findViewById(R.id.editText_otp);

                String fieldValidated = FormValidator.instance().validateForNonEmptyField(otpView.getText().toString());
                if (fieldValidated != FormValidator.SUCCESS) {
                    otpView.setError(fieldValidated);
                    return;
                } else {
                    otpView.setError(null);
                    orderDH.setOtp(otpView.getText().toString());
                }
            }
        }

        // faPiao

        if (Constants.faPiaoMarket()) {
            final CheckBox fapiao_check_box = (CheckBox) findViewById(R.id.fapiao_checkBox);
            if (fapiao_check_box.isChecked()) {
                final EditText fapiao_edit_text = (EditText) findViewById(R.id.fapiao_edit_text);
                boolean valid = true;
                String fapiao = fapiao_edit_text.getText().toString();
                if (fapiao_check_box.isChecked()) {
                    if (Constants.getEnum(Market.class, ContentDataHolder.getIntegerSetting(SettingKey.market_id)) == Market.TAIWAN) {
                        valid = (fapiao.length() == 8 && StringTools.isDigits(fapiao));
                    } else {
                        if (fapiao.isEmpty())
                            fapiao = getString(R.string.payment_fapiao_default);
                        valid = (!fapiao.isEmpty());
                    }
                }
                if (!valid) {
                    if (Constants.getEnum(Market.class, ContentDataHolder.getIntegerSetting(SettingKey.market_id)) == Market.TAIWAN) {
                        if (fapiao.isEmpty()) {
                            fapiao_edit_text.setError(getString(R.string.payment_error_company_reg_no_required));
                        } else {
                            fapiao_edit_text.setError(getString(R.string.payment_error_company_reg_no_invalid));
                        }
                    } else {
                        Toast.makeText(this, getString(R.string.payment_fapiao_prompt), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                orderDH.setPayer(fapiao);
            }
        }

        // Gift certificate

        if (Constants.giftCertMarket()) {
            CheckBox giftcert_check_box = (CheckBox) findViewById(R.id.giftcert_checkBox);
            if (giftcert_check_box.isChecked()) {
                String giftcert_val = "";
                EditText giftcert_edit_text = (EditText) findViewById(R.id.giftcert_edit_text);
                giftcert_val = giftcert_edit_text.getText().toString();
                if (giftcert_val.isEmpty()) {
                    Toast.makeText(this, getString(R.string.payment_gift_cert_prompt), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    try {
                        int value = Integer.parseInt(giftcert_val);
                        orderDH.setGiftCertValue(value);
                    } catch (NumberFormatException nfe) {
                        Toast.makeText(this, getString(R.string.payment_gift_cert_error), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        }

        if (isTAndCNeeded() && !isTAndCChecked()) {
            return;
        }

        // Alipay
        if (OrderDataHolder.instance().getTenderType() == Constants.TenderType.CREDIT_CARD.getCode()
                && mPlatformChosen == Constants.PlatformIdKey.ALIPAY.getCode()) {
            AsyncTaskResultListener<Map<String, Object>> taskResultListener = new AsyncTaskResultListener<Map<String, Object>>(this) {
                @Override
                protected void doExecutionEnds(Throwable taskError, Map<String, Object> taskResult) {
                    if (taskError == null) {
                        if (taskResult == null || taskResult.get("Data") == null) {
                            Toast.makeText(OrderPaymentVerificationActivity.this, getString(R.string.error_1000), Toast.LENGTH_LONG).show();
                        } else {
                            Map<String, Object> data = (Map<String, Object>) taskResult.get("Data");

                            if (data.get("PaymentCustomData") == null || data.get("OrderView") == null) {
                                Toast.makeText(OrderPaymentVerificationActivity.this, getString(R.string.error_1000), Toast.LENGTH_LONG).show();
                            } else {
                                List<Map<String, Object>> paymentCustomDataList = (List<Map<String, Object>>) data.get("PaymentCustomData");
                                if (paymentCustomDataList == null || paymentCustomDataList.size() <= 0) {
                                    Toast.makeText(OrderPaymentVerificationActivity.this, getString(R.string.error_1000), Toast.LENGTH_LONG).show();
                                } else {
                                    // Each entry is a { "Key": ..., "Value": ... } pair
                                    final Map<String, String> paymentCustomData = new HashMap<String, String>();
                                    for (Map<String, Object> dataMap : paymentCustomDataList) {
                                        paymentCustomData.put((String) dataMap.get("Key"), (String) dataMap.get("Value"));
                                    }
                                    paymentCustomData.put("OrderPaymentId", (String) ((Map<String, Object>) data.get("OrderView"))
                                            .get("OrderPaymentId"));

                                    OrderDataHolder.instance().setPaymentCustomData(paymentCustomData);
                                    executeCashlessPayment();
                                }
                            }
                        }
                    } else {
                        Toast.makeText(OrderPaymentVerificationActivity.this, taskError.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            };

            McdExecutor.executeHttp(new PreparePaymentForDeliveryAsyncTask(taskResultListener));
        } else {
            checkout();
        }
    }

    private void checkout() {
        AsyncTaskResultListener<CheckoutOrderResponse> taskResultListener = new AsyncTaskResultListener<CheckoutOrderResponse>(this) {
            @Override
            protected void doExecutionEnds(Throwable taskError, CheckoutOrderResponse taskResult) {
                if (taskError != null) {
                    if (taskError instanceof RestServiceException) {
                        RestServiceException restException = ((RestServiceException) taskError);
                        if (restException.getCode() == Constants.ResponseCodes.GIFT_CERT_AMT_WRONG_DENOMINATION.getCode()) {
                            Toast.makeText(OrderPaymentVerificationActivity.this, getString(R.string.error_5018), Toast.LENGTH_LONG).show();
                        } else if (restException.getCode() == Constants.ResponseCodes.CODE_CAPTCHA_VERIFICATION_FAILED.getCode()) {
                            Toast.makeText(OrderPaymentVerificationActivity.this, getString(R.string.error_10000), Toast.LENGTH_LONG).show();
                        } else if (restException.getCode() == Constants.ResponseCodes.OTP_AUTHENTICATION_FAIL.getCode()) {
                            mOtpTries++;
                            showOtpTriesDialog();
                        } else {
                            Toast.makeText(OrderPaymentVerificationActivity.this, StringTools.getErrorMessage(taskError), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(OrderPaymentVerificationActivity.this, StringTools.getErrorMessage(taskError), Toast.LENGTH_LONG).show();
                    }
                    reloadCaptcha(findViewById(R.id.captchaImg));
                } else {
                    if (taskResult.getReturnCode() == Constants.ResponseCodes.CREDIT_CARD_BACKEND_TEMP_ORDER_CREATED.getCode()) {
                        if (mPlatformChosen == Constants.PlatformIdKey.CYBERSOURCE.getCode()) {
                            String url = taskResult.getPayURL();
                            String params = taskResult.getPayParameters();
                            mPayment = true;
                            createCashlessSite(url, params);
                        } else {
                            // Save the temporary order ID
                            OrderController.instance().keepTempOrderId(taskResult.getOrderNumber());
                        }
                    } else {
                        Integer largeOrderStatus = OrderDataHolder.instance().getLargeOrderStatus();
                        Log.d(OrderProductActivity.class, "Large order status: " + largeOrderStatus);
                        if (largeOrderStatus == Constants.LargeOrderStatus.LARGE_ORDER_PROCEED.getCode()) {
                            Intent intent = new Intent(getBaseContext(), LargeOrderConfirmationActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } else {
                            String nowEDT = "";
                            List<TrackOrderInfo> trackOrderInfos = new ArrayList<TrackOrderInfo>();
                            try {
                                trackOrderInfos = OrderRestProxy.trackOrder(taskResult.getOrderNumber());
                            } catch (RestServiceException e) {
                                Log.d(OrderPaymentVerificationActivity.class, "Error getting the trackOrderInfo from REST");
                            }
                            for(TrackOrderInfo trackOrderInfo: trackOrderInfos){
                                nowEDT = trackOrderInfo.getExpectedDeliveryTime();
                            }
                            Intent intent = new Intent(getBaseContext(), OrderConfirmationActivity.class);
                            intent.putExtra(IntentExtra.ORDER_NUMBER.name(), taskResult.getOrderNumber());
                            if(!nowEDT.isEmpty()){
                                intent.putExtra(IntentExtra.ESTIMATED_DELIVERY_DATETIME.name(), nowEDT);
                                Log.d(getClass(), "payment success in checkout() use nowEDT : " + nowEDT);
                            } else {
                                intent.putExtra(IntentExtra.ESTIMATED_DELIVERY_DATETIME.name(), taskResult.getEstimatedDeliveryTime());
                                Log.d(getClass(), "payment success in checkout() use taskResult : " + taskResult.getEstimatedDeliveryTime());
                            }
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    }
                }
            }

        };
        McdExecutor.executeHttp(new CheckoutAsyncTask(taskResultListener));
    }

    private void showOtpTriesDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog_Mcd);
        builder.setCancelable(false);
        if (mOtpTries < mMaxOtpTries) {
            builder.setMessage(String.format(getString(R.string.text_otp_retry), mMaxOtpTries));
        } else {
            builder.setMessage(R.string.text_otp_retry_exceeded);
        }
        builder.setPositiveButton(R.string.text_pdpa_dialog_positive_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mOtpTries >= mMaxOtpTries) {
                    // exit
                    OrderMenuDataHolder.resetInstance();
                    OrderDataHolder.resetInstance();
                    FavouriteDataHolder.resetInstance();

                    NavigationHelper.endOfOrderAndGoToHome(OrderPaymentVerificationActivity.this);
                }
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * To execute the cashless payment activity
     */
    private void executeCashlessPayment() {
        /********************
         * Call AliPay task
         */
        new Thread() {
            public void run() {
                Map<String, String> paymentCustomData = OrderDataHolder.instance().getPaymentCustomData();
                String partner = paymentCustomData.get("partner_id");
                String seller = paymentCustomData.get("seller_id");
                String rsa_private = paymentCustomData.get("merchant_private_key");
                String notifyUrl = paymentCustomData.get("notify_url");

                com.alipay.sdk.app.PayTask aLiPayTask = new com.alipay.sdk.app.PayTask(OrderPaymentVerificationActivity.this);

                Log.d(getClass(), "[DEBUG] executeCashlessPayment : notifyUrl = " + notifyUrl);
                AliPayOrderInfo orderInfo = new AliPayOrderInfo(partner, seller, StringTools.getAppName(), notifyUrl);
                orderInfo.setOut_trade_no(paymentCustomData.get("OrderPaymentId"));
                orderInfo.setBody("-");
                orderInfo.setTotal_fee(OrderDataHolder.instance().getDeliveryCharge().add(OrderDataHolder.instance().getTotalOrder())
                        .toString());

                Log.d(OrderPaymentVerificationActivity.class, "totalOrder: " + orderInfo.getTotal_fee());

                String orderInfoStr = orderInfo.toString();
                String signMsg = Rsa.sign(orderInfoStr, rsa_private);

                orderInfo.setSign(signMsg);
                orderInfo.setSign_type(Constants.RSA);

                Log.d(getClass(), "[DEBUG] executeCashlessPayment: orderInfo.toString() = " + orderInfo.toString());
                String rawPayResult = aLiPayTask.pay(orderInfo.toString());

                class SaveCashlessLogTask implements Runnable {

                    String alipayResult;
                    String outTradeNo;

                    SaveCashlessLogTask(String alipayResult, String outTradeNo) {
                        this.alipayResult = alipayResult;
                        this.outTradeNo = outTradeNo;
                    }

                    @Override
                    public void run() {
                        try {
                            OrderRestProxy.SaveCashlessLog(alipayResult, outTradeNo);
                        } catch (RestServiceException e) {
                            Log.e(getClass(), "Exception", e);
                        }
                    }

                }

                new Thread(new SaveCashlessLogTask(rawPayResult, paymentCustomData.get("OrderPaymentId"))).start();

                AliPayOrderResponse fullPayResult = new AliPayOrderResponse(rawPayResult);

                if (fullPayResult.isSuccess()) {
                    // Clear the temporary order id
                    OrderController.instance().clearTempOrderId();
                }

                Message msg = new Message();
                msg.what = fullPayResult.getResultStatus();
                List<Object> listResult = new ArrayList<Object>();
                listResult.add(fullPayResult);
                String result = rawPayResult.substring(rawPayResult.indexOf("result={") + 8);
                result = result.substring(0, result.indexOf("}"));
                result = result.replaceAll("\\\\", "").replaceAll("\"", ""); // re-format result
                listResult.add(result);
                msg.obj = listResult;
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * To hide the cashless selection
     */
    private void hideCashlessSelection(boolean hide) {
        paymentType_cash.setEnabled(true);
        paymentType_cashless.setEnabled(!hide);
        paymentType_cash.setChecked(true);

        int showOrHide = hide ? View.GONE : View.VISIBLE;
        paymentType_cashless.setVisibility(showOrHide);
        cashless_sub_radio_group.setVisibility(showOrHide);
    }

    /**
     * 
     * To hide/show Alipay buttons.
     * 
     * @param show
     */
    private void showAlipayButton(boolean show) {
        if (cashless_sub_radio_group != null) {
            int count = cashless_sub_radio_group.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = cashless_sub_radio_group.getChildAt(i);
                if (view != null) {
                    Integer value = (Integer) view.getTag();
                    if (value != null && value == PlatformIdKey.ALIPAY.getCode()) {
                        view.setVisibility(show ? View.VISIBLE : View.GONE);

                        if (!show && count == 1) {
                            paymentType_cashless.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * 
     * To check if the Alipay exists in the cashless providers. If exists, show the Alipay button.
     * 
     */
    private void updateAlipayPaymentUI() {

        List<CashlessProviderWrapper> cashlessProviders = getCashlessProviders();
        boolean showElipay = false;

        for (final CashlessProviderWrapper wrapper : cashlessProviders) {
            if (wrapper.mPlatformId == PlatformIdKey.ALIPAY.getCode()) {
                showElipay = true;
                break;
            }
        }

        if (showElipay) {
            showAlipayButton(true);
        }
    }

    /**
     * 
     * To get cashless providers from local configuration.
     * 
     * @return List<CashlessProviderWrapper>
     */
    private List<CashlessProviderWrapper> getCashlessProviders() {

        List<CashlessProviderWrapper> cashlessProviderWrappers = new ArrayList<CashlessProviderWrapper>();

        String[] providerNames = getResources().getStringArray(R.array.cashlessProviderNames);
        String[] drawableNames = getResources().getStringArray(R.array.cashlessProviderDrawableNames);
        int[] platformIds = getResources().getIntArray(R.array.cashlessProviderPlatformIds);

        // getting list of platforms from setting
        int[] availablePlatforms = getAvailablePlatformsFromSettings();

        if (providerNames.length <= 0 || drawableNames.length <= 0 || providerNames.length != drawableNames.length
                || providerNames.length != platformIds.length) {
            return cashlessProviderWrappers;
        }
        for (int idx = 0; idx < drawableNames.length; idx++) {
            if (platformAvailable(availablePlatforms, platformIds[idx])) {
                String providerName = providerNames[idx];
                String drawable = drawableNames[idx];

                CashlessProviderWrapper wrapper = new CashlessProviderWrapper();
                CashlessProvider provider = new CashlessProvider();
                provider.setName(providerName);
                provider.setIconName(drawable);

                wrapper.mProvider = provider;
                wrapper.mPlatformId = platformIds[idx];

                cashlessProviderWrappers.add(wrapper);
            }
        }
        return cashlessProviderWrappers;
    }

    /**
     * 
     * Return the platform configured in settings, as an array (empty if none)
     * 
     * @return int[]
     */
    private int[] getAvailablePlatformsFromSettings() {
        String platforms_str = ContentDataHolder.getSetting(SettingKey.cashless_external_platform);
        
        if (platforms_str == null) {
        		return new int[0];
		}
        else {
        		return new int[]{PlatformIdString.getIdFromString(platforms_str)};
		}
    }

    /**
     * 
     * Check whether the particular platform is available to use.
     * 
     * @param availablePlatforms
     * @param value
     * @return
     */
    private boolean platformAvailable(int[] availablePlatforms, int value) {
        boolean available = false;
        for (int item : availablePlatforms) {
            if (item == value) {
                available = true;
                break;
            }
        }
        return available;
    }

    private void launchOrderConfirmation(String orderNumber, String estimatedDeliveryTime) {
        Integer largeOrderStatus = OrderDataHolder.instance().getLargeOrderStatus();
        Log.d(OrderProductActivity.class, "Large order status: " + largeOrderStatus);
        if (largeOrderStatus == Constants.LargeOrderStatus.LARGE_ORDER_PROCEED.getCode()) {
            Intent intent = new Intent(this, LargeOrderConfirmationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            // Goto confirmation activity
            Intent intent = new Intent(this, OrderConfirmationActivity.class);
            intent.putExtra(IntentExtra.ORDER_NUMBER.name(), orderNumber);

            String editedDeliveryTime = "";
            if (!StringTools.isNullOrEmpty(estimatedDeliveryTime)) {
                intent.putExtra(IntentExtra.ESTIMATED_DELIVERY_DATETIME.name(), estimatedDeliveryTime);
                Log.d(getClass(), "payment success in handler use taskResult : " + estimatedDeliveryTime);
            } else {
                // Fall back to the expected delivery time kept in the order data
                editedDeliveryTime = ConversionUtils
                        .getDateAsISO8601String(OrderDataHolder.instance().getExpectedDeliveryTime().getTime());
                intent.putExtra(IntentExtra.ESTIMATED_DELIVERY_DATETIME.name(), editedDeliveryTime);
            }

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }
    
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(final WebView view, String url) {
            String decoded;
            try {
                decoded = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                decoded = url;
            }
            url = decoded;
            if (url.contains("/order/CybersourceTokenProcess")
                    || (url.contains("/cashless-mobile-process.html") && !mPayment)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.stopLoading();
                        doOnCreate(null);
                        if (paymentType_cashless != null) {
                        	paymentType_cashless.setChecked(true);
						}
                    }
                });
            } else if (url.contains("/jsp-mobile/cashless/genericCashlessPaymentAndroid.jsp")
                    || url.contains("/jsp-desktop/cashless/genericCashlessPaymentAndroid.jsp")
                    || (url.contains("/cashless-mobile-process.html") && mPayment)) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.stopLoading();
                    }
                });

                String result = null;
                String orderNumber = null;
                String confirmedDeliveryTime = null;
                String key, value;

                String starter = null;
                if (url.contains("/jsp-mobile/cashless/genericCashlessPaymentAndroid.jsp")) {
                    starter = "/jsp-mobile/cashless/genericCashlessPaymentAndroid.jsp";
                } else if (url.contains("/jsp-desktop/cashless/genericCashlessPaymentAndroid.jsp")) {
                    starter = "/jsp-desktop/cashless/genericCashlessPaymentAndroid.jsp";
                } else {
                    starter = "/cashless-mobile-process.html";
                }

                int starterIndex = url.indexOf(starter);
                if (!(starterIndex + starter.length() + 1 <= url.length())) {
                    return;
                }

                url = url.substring(starterIndex + starter.length() + 1);
                String[] terms = url.split("&");
                for (String term : terms) {
                    url = term;
                    String[] frags = url.split("=");
                    if (frags.length == 2 && !frags[1].equals("null")) {
                        key = frags[0];
                        value = frags[1];
                        if (key.equals("returnCode")) {
                            result = value;
                        } else if (key.equals("orderNumber")) {
                            orderNumber = value;
                        } else if (key.equals("confirmedDeliveryTime")) {
                            confirmedDeliveryTime = value;
                        }
                    }
                }
                if (result != null && Integer.valueOf(result) > 0 && orderNumber != null) {
                    // Run on UI thread
                    final String finalOrderNumber = orderNumber;
                    final String finalConfirmedDeliveryTime = confirmedDeliveryTime;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            launchOrderConfirmation(finalOrderNumber, finalConfirmedDeliveryTime);
                        }
                    });

                } else {
                    // Error... back to page
                    reloadCaptcha(findViewById(R.id.captchaImg));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(OrderPaymentVerificationActivity.this, "Payment was not completed", Toast.LENGTH_SHORT).show();
                        }
                    });
                    doOnCreate(null);
                }
            }
    	}
    }
    
    //To receive alipay result
    Handler mHandler = new Handler() {
    	public void handleMessage(Message msg) {
    		List<Object> listResult =(List<Object>) msg.obj;
    		handleMessage((AliPayOrderResponse) listResult.get(0), (String) listResult.get(1));
    	}
    	
		public void handleMessage(final AliPayOrderResponse payResult, String result) {
			if (payResult.isSuccessOrUnknown()) {
				Log.d(AliPayOrderResponse.class, "AliPayOrderResponse: " + result);
				
				AsyncTaskResultListener<Map<String, Object>> taskResultListener = new AsyncTaskResultListener<Map<String, Object>>(
						OrderPaymentVerificationActivity.this) {

					@Override
					protected void doExecutionEnds(Throwable taskError, Map<String, Object> taskResult) {
						boolean success = true;
						String orderNumber = null;
						String confirmedDeliveryTime = null;

						if (taskError != null || taskResult == null || taskResult.get("Data") == null) {
							success = false;
						} else {
							// Clear the temporary order id
							OrderController.instance().clearTempOrderId();

							Map<String, Object> data = (Map<String, Object>) taskResult.get("Data");

							orderNumber = data.get("OrderNumber").toString();
							confirmedDeliveryTime = data.get("EstimatedDeliveryTimeInStoreLocalTime").toString();
						}

						if (success && orderNumber != null && confirmedDeliveryTime != null) {
							launchOrderConfirmation(orderNumber, confirmedDeliveryTime);
						} else {
							reloadCaptcha(findViewById(R.id.captchaImg));
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(OrderPaymentVerificationActivity.this, StringTools.getErrorMessage(taskError), Toast.LENGTH_LONG)
											.show();
								}
							});
						}
					}
				};
				McdExecutor.executeHttp(new FinalizeOrderAsyncTask(taskResultListener), result);
			} else {
				final int statusCode = payResult.getResultStatus();
				reloadCaptcha(findViewById(R.id.captchaImg));
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(OrderPaymentVerificationActivity.this, StringTools.getErrorMessage(statusCode), Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	};
}
