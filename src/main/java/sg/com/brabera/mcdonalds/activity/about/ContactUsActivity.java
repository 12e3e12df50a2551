package sg.com.brabera.mcdonalds.activity.about;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.Arrays;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.activity.preferences.SpinnerSimpleStringAdapter;
import sg.com.brabera.mcdonalds.app.AbstractFragmentActivityWithCaptcha;
import sg.com.brabera.mcdonalds.app.McdExecutor;
import sg.com.brabera.mcdonalds.backend.UtilityRestProxy;
import sg.com.brabera.mcdonalds.dataholder.ContentDataHolder;
import sg.com.brabera.mcdonalds.tasks.AsyncTaskResultListener;
import sg.com.brabera.mcdonalds.tasks.SendUserFeedbackAsyncTask;
import sg.com.brabera.mcdonalds.util.Constants;
import sg.com.brabera.mcdonalds.util.FormValidator;
import sg.com.brabera.mcdonalds.util.StringTools;
import sg.com.brabera.wos.rests.v2.data.request.utility.SendUserFeedbackRequest;

/**
 * Feedback form. Name, email and message are required; the feedback type and subject are picked
 * from fixed lists. A captcha is asked when the feedback captcha setting is on.
 */
public class ContactUsActivity extends AbstractFragmentActivityWithCaptcha {

    @Override
    protected void doOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_contact_us);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        ((Spinner) findViewById(R.id.feedback_edit_feedbackType)).setAdapter(new SpinnerSimpleStringAdapter(this,
                Arrays.asList(getResources().getStringArray(R.array.feedback_type_options))));
        ((Spinner) findViewById(R.id.feedback_edit_subject)).setAdapter(new SpinnerSimpleStringAdapter(this,
                Arrays.asList(getResources().getStringArray(R.array.subject_options))));

        if (!isCaptchaEnabled()) {
            findViewById(R.id.group_captcha).setVisibility(View.GONE);
        }
    }

    @Override
    protected void doOnResume() {
        reloadCaptcha(findViewById(R.id.captchaImg));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            handled = true;
            break;
        default:
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public boolean isCaptchaEnabled() {
        return ContentDataHolder.getBooleanSetting(Constants.SettingKey.captcha_feedback_enabled_rest);
    }

    public void reloadCaptcha(View v) {
        dismissKeyboard();
        doReloadCaptcha(findViewById(R.id.captchaImg), isCaptchaEnabled(), getCaptcha());
    }

    public void sendFeedbackBtnClick(View view) {
        dismissKeyboard();

        EditText nameField = (EditText) findViewById(R.id.feedback_edit_name);
        EditText emailField = (EditText) findViewById(R.id.feedback_edit_email);
        EditText phoneField = (EditText) findViewById(R.id.feedback_edit_phone_number);
        EditText addressField = (EditText) findViewById(R.id.feedback_edit_address);
        EditText messageField = (EditText) findViewById(R.id.feedback_edit_message);
        EditText captchaField = (EditText) findViewById(R.id.editText_captcha);

        FormValidator validator = FormValidator.instance();
        boolean valid = true;

        String result = validator.validateForNonEmptyField(nameField.getText().toString());
        nameField.setError(result.equals(FormValidator.SUCCESS) ? null : result);
        valid &= result.equals(FormValidator.SUCCESS);

        result = validator.validateEmailAddress(emailField.getText().toString().trim(),
                Constants.CustomerInfoFieldPermission.REQUIRED);
        emailField.setError(result.equals(FormValidator.SUCCESS) ? null : result);
        valid &= result.equals(FormValidator.SUCCESS);

        result = validator.validateForNonEmptyField(messageField.getText().toString());
        messageField.setError(result.equals(FormValidator.SUCCESS) ? null : result);
        valid &= result.equals(FormValidator.SUCCESS);

        if (isCaptchaEnabled()) {
            result = validator.validateForNonEmptyField(captchaField.getText().toString());
            captchaField.setError(result.equals(FormValidator.SUCCESS) ? null : result);
            valid &= result.equals(FormValidator.SUCCESS);
        }

        if (!valid) {
            return;
        }

        SendUserFeedbackRequest request = new SendUserFeedbackRequest();
        request.setFeedbackType((String) ((Spinner) findViewById(R.id.feedback_edit_feedbackType)).getSelectedItem());
        request.setEmailSubject((String) ((Spinner) findViewById(R.id.feedback_edit_subject)).getSelectedItem());
        request.setSenderName(nameField.getText().toString().trim());
        request.setSenderEmail(emailField.getText().toString().trim());
        request.setSenderPhoneNumber(phoneField.getText().toString().trim());
        request.setSenderPostalAddress(addressField.getText().toString().trim());
        request.setEmailMessage(messageField.getText().toString());
        if (isCaptchaEnabled()) {
            UtilityRestProxy.Captcha captcha = getCaptcha();
            request.setCaptchaCode(captchaField.getText().toString().trim());
            request.setCaptchaHash(captcha.getDigest());
        }

        AsyncTaskResultListener<Integer> listener = new AsyncTaskResultListener<Integer>(this) {
            @Override
            protected void doExecutionEnds(Throwable error, Integer result) {
                if (error == null) {
                    Toast.makeText(ContactUsActivity.this, getString(R.string.contact_success), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(ContactUsActivity.this, StringTools.getErrorMessage(error), Toast.LENGTH_LONG).show();
                    // A captcha is good for one attempt only.
                    reloadCaptcha(findViewById(R.id.captchaImg));
                }
            }
        };
        McdExecutor.executeHttp(new SendUserFeedbackAsyncTask(listener), request);
    }
}
