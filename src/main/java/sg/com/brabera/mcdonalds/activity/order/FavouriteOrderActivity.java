/*
 * Shows the names of the saved favourite orders in a list. The list is built in doOnResume from
 * FavouriteDataHolder, not in doOnCreate, so it reflects the holder each time the screen comes
 * back. Up closes the screen.
 */
package sg.com.brabera.mcdonalds.activity.order;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.app.AbstractFragmentActivity;
import sg.com.brabera.mcdonalds.dataholder.FavouriteDataHolder;
import sg.com.brabera.wos.rests.v2.data.business.FavouriteOrder;

/**
 * Lists the customer's saved favourite orders held by FavouriteDataHolder.
 */
public class FavouriteOrderActivity extends AbstractFragmentActivity {

    @Override
    protected void doOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_favourite_order);
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void doOnResume() {
        // Read again on every resume, since orders may have been saved or removed meanwhile. No
        // list loaded yet shows as an empty list.
        List<FavouriteOrder> orders = FavouriteDataHolder.instance().getFavouriteOrders();
        if (orders == null) {
            orders = new ArrayList<FavouriteOrder>();
        }
        ListView listView = (ListView) findViewById(R.id.listView);
        // A new adapter is set on every resume, so rows never linger from an earlier visit.
        listView.setAdapter(new FavouriteOrderAdapter(this, orders));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // Up (home) closes this screen. Any other item is left to the base class.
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

    private static class FavouriteOrderAdapter extends ArrayAdapter<FavouriteOrder> {
        private final LayoutInflater mLayoutInflater;

        public FavouriteOrderAdapter(Context context, List<FavouriteOrder> items) {
            // Resource id 0 is passed because getView inflates its own cell layout and never uses
            // the ArrayAdapter's default view.
            super(context, 0, items);
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated anew without using convertView. The cell shows only the
            // favourite's name.
            View view = mLayoutInflater.inflate(R.layout.activity_favourite_order_cell, parent, false);
            ((TextView) view.findViewById(R.id.favourite_title)).setText(getItem(position).getFavouriteName());
            return view;
        }
    }
}
