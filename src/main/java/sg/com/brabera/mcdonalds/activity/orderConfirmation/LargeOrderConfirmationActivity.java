package sg.com.brabera.mcdonalds.activity.orderConfirmation;

import android.os.Bundle;
import android.view.View;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.app.AbstractFragmentActivity;
import sg.com.brabera.mcdonalds.app.NavigationHelper;

/**
 * Shown after a large order was placed: such an order is confirmed by the store later, so only a
 * notice is shown. Leaving the screen ends the order and goes home.
 */
public class LargeOrderConfirmationActivity extends AbstractFragmentActivity {

    @Override
    protected void doOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_large_order_confirmation);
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
