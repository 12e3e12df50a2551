package sg.com.brabera.mcdonalds.activity.order;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.util.List;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.app.AbstractFragmentActivity;
import sg.com.brabera.mcdonalds.app.McdExecutor;
import sg.com.brabera.mcdonalds.dataholder.ContentDataHolder;
import sg.com.brabera.mcdonalds.tasks.AsyncTaskResultListener;
import sg.com.brabera.mcdonalds.tasks.SearchTrackOrderAsyncTask;
import sg.com.brabera.mcdonalds.util.Constants;
import sg.com.brabera.mcdonalds.util.ConversionUtils;
import sg.com.brabera.mcdonalds.util.FormValidator;
import sg.com.brabera.mcdonalds.util.Log;
import sg.com.brabera.mcdonalds.util.StringTools;
import sg.com.brabera.wos.rests.v2.data.business.TrackOrderInfo;

/**
 * Order tracking. The search form asks for an order number; the orders found are then listed with
 * their status and expected delivery time. An unknown number shows the server's message.
 */
public class TrackOrderActivity extends AbstractFragmentActivity {

    /**
     * Order status codes with their texts.
     */
    private static final int[][] ORDER_STATUS_TEXTS = {
            { 50, R.string.order_status_50 },
            { 100, R.string.order_status_100 },
            { 150, R.string.order_status_150 },
            { 180, R.string.order_status_180 },
            { 199, R.string.order_status_199 },
            { 200, R.string.order_status_200 },
            { 250, R.string.order_status_250 },
            { 300, R.string.order_status_300 },
            { 350, R.string.order_status_350 },
            { 400, R.string.order_status_400 },
            { 1000, R.string.order_status_1000 } };

    @Override
    protected void doOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_track_order);
        getActionBar().setDisplayHomeAsUpEnabled(true);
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

    public void searchBtnClick(View view) {
        dismissKeyboard();

        EditText orderNumberField = (EditText) findViewById(R.id.text_box);
        String orderNumber = orderNumberField.getText().toString().trim();
        String result = FormValidator.instance().validateForNonEmptyField(orderNumber);
        if (!result.equals(FormValidator.SUCCESS)) {
            orderNumberField.setError(result);
            orderNumberField.requestFocus();
            return;
        }

        AsyncTaskResultListener<List<TrackOrderInfo>> listener = new AsyncTaskResultListener<List<TrackOrderInfo>>(this) {
            @Override
            protected void doExecutionEnds(Throwable error, List<TrackOrderInfo> orders) {
                if (error != null) {
                    Toast.makeText(TrackOrderActivity.this, StringTools.getErrorMessage(error), Toast.LENGTH_LONG).show();
                } else if (orders == null || orders.isEmpty()) {
                    Toast.makeText(TrackOrderActivity.this, getString(R.string.track_order_empty_list_view), Toast.LENGTH_LONG).show();
                } else {
                    showOrders(orders);
                }
            }
        };
        McdExecutor.executeHttp(new SearchTrackOrderAsyncTask(listener), orderNumber);
    }

    private void showOrders(List<TrackOrderInfo> orders) {
        setContentView(R.layout.activity_track_order);
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new TrackOrderAdapter(this, orders));
    }

    /**
     * Returns the text of a status code, or null for an unknown code.
     */
    private String getStatusText(Integer status) {
        if (status != null) {
            for (int[] statusText : ORDER_STATUS_TEXTS) {
                if (statusText[0] == status) {
                    return getString(statusText[1]);
                }
            }
        }
        return null;
    }

    /**
     * The expected delivery time comes as ISO 8601 text; text that does not parse is shown as it
     * is.
     */
    private String getDeliveryTimeText(String expectedDeliveryTime) {
        if (StringTools.isNullOrEmpty(expectedDeliveryTime)) {
            return null;
        }
        try {
            return ConversionUtils.getEstimatedDeliveryDateTimeStringFromDate1Line(
                    ConversionUtils.getDateFromISO8601String(expectedDeliveryTime));
        } catch (ParseException e) {
            Log.w(getClass(), "Unparsable delivery time " + expectedDeliveryTime);
            return expectedDeliveryTime;
        }
    }

    private class TrackOrderAdapter extends ArrayAdapter<TrackOrderInfo> {
        private final LayoutInflater mLayoutInflater;

        public TrackOrderAdapter(Context context, List<TrackOrderInfo> items) {
            super(context, 0, items);
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = mLayoutInflater.inflate(R.layout.track_order_list_item, parent, false);
            TrackOrderInfo order = getItem(position);

            ((TextView) view.findViewById(R.id.track_order_order_number)).setText(order.getOrderNumber());
            ((TextView) view.findViewById(R.id.track_order_order_status)).setText(getStatusText(order.getOrderStatus()));

            TextView deliveryTime = (TextView) view.findViewById(R.id.track_order_order_date_time);
            // The expected delivery time is shown only when the setting allows it.
            if (ContentDataHolder.getBooleanSetting(Constants.SettingKey.track_order_edt_display)) {
                deliveryTime.setText(getDeliveryTimeText(order.getExpectedDeliveryTime()));
                deliveryTime.setVisibility(View.VISIBLE);
            } else {
                deliveryTime.setVisibility(View.GONE);
            }
            return view;
        }
    }
}
