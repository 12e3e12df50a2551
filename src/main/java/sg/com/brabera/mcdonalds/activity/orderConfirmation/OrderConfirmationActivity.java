package sg.com.brabera.mcdonalds.activity.orderConfirmation;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.app.AbstractFragmentActivity;
import sg.com.brabera.mcdonalds.app.NavigationHelper;
import sg.com.brabera.mcdonalds.util.Constants.IntentExtra;
import sg.com.brabera.mcdonalds.util.ConversionUtils;
import sg.com.brabera.mcdonalds.util.Log;

/**
 * Confirms a placed order with its number (ORDER_NUMBER extra) and estimated delivery time
 * (ESTIMATED_DELIVERY_DATETIME extra, an ISO 8601 string or a Date). Leaving the screen ends the
 * order and goes home.
 */
public class OrderConfirmationActivity extends AbstractFragmentActivity {

    @Override
    protected void doOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_confirmation);

        ((TextView) findViewById(R.id.order_number_text))
                .setText(getIntent().getStringExtra(IntentExtra.ORDER_NUMBER.name()));

        Date deliveryTime = getEstimatedDeliveryTime();
        if (deliveryTime != null) {
            ((TextView) findViewById(R.id.order_estimate_delivery_datetime_text))
                    .setText(ConversionUtils.getEstimatedDeliveryDateTimeStringFromDate2Lines(deliveryTime));
        }
    }

    /**
     * The payment screen passes the time either as ISO 8601 text or as a Date. Null when missing
     * or unparsable.
     */
    private Date getEstimatedDeliveryTime() {
        Serializable extra = getIntent().getSerializableExtra(IntentExtra.ESTIMATED_DELIVERY_DATETIME.name());
        if (extra instanceof Date) {
            return (Date) extra;
        }
        if (extra instanceof String && !((String) extra).isEmpty()) {
            try {
                return ConversionUtils.getDateFromISO8601String((String) extra);
            } catch (ParseException e) {
                Log.e(getClass(), "Unparsable delivery time " + extra, e);
            }
        }
        return null;
    }

    public void doneBtnClick(View view) {
        NavigationHelper.endOfOrderAndGoToHome(this);
    }

    @Override
    public void onBackPressed() {
        // The order is placed, so there is nothing to go back to.
        NavigationHelper.endOfOrderAndGoToHome(this);
    }
}
