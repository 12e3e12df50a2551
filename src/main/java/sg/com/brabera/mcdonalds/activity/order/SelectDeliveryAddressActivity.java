package sg.com.brabera.mcdonalds.activity.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.view.MenuItem;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.activity.address.AddressBookActivity;
import sg.com.brabera.mcdonalds.controller.OrderController;
import sg.com.brabera.mcdonalds.dataholder.FavouriteDataHolder;
import sg.com.brabera.mcdonalds.dataholder.OrderDataHolder;
import sg.com.brabera.mcdonalds.dataholder.OrderMenuDataHolder;
import sg.com.brabera.mcdonalds.util.McdDialogHelper;

/**
 * Address book used to pick the delivery address. The chosen position goes back to the caller as
 * the activity result.
 */
public class SelectDeliveryAddressActivity extends AddressBookActivity {

    @Override
    protected void doOnCreate(Bundle savedInstanceState) {
        super.doOnCreate(savedInstanceState);

        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
        case android.R.id.home: {
            Intent upIntent = new Intent(this, SelectDeliveryDetailsActivity.class);
            upIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // Up goes to the delivery details screen. A back stack is built only when this screen
            // runs outside the app's own task.
            if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                // This activity is NOT part of this app's task, so create a
                // new task when navigating up, with a synthesized back stack.
                TaskStackBuilder.create(this)
                // Add all of this activity's parents to the back stack
                        .addNextIntentWithParentStack(upIntent).startActivities();

            } else {
                // This activity is part of this app's task, so simply
                // navigate up to the logical parent activity.
                NavUtils.navigateUpTo(this, upIntent);

            }
            handled = true;
            break;
        }

        default:
            handled = super.onOptionsItemSelected(item);
            break;
        }
        return handled;
    }

    @Override
    protected void onItemSelected(final int addressPosition) {
        // The delivery address can change directly only while the cart is empty. Otherwise the
        // user must confirm, because the menu, order and favourites data are all discarded.
        if (!OrderController.instance().isShoppingCartEmpty()) {
            // If the user already added some items, need to make sure user
            // wants to change the delivery details since all the items will be
            // cleared.
            AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.Dialog_Mcd);
            alert.setIcon(R.drawable.ic_dialog_alert);
            alert.setTitle(getString(R.string.action_change_delivery));
            alert.setMessage(getString(R.string.text_shopping_cart_will_be_lost));

            // "Yes" sits on the negative button and resets the data holders before the result is
            // returned. "No" on the positive button only dismisses the dialog.
            alert.setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // User really want to delete all items! So can delete all
                    // shopping cart items.
                    OrderMenuDataHolder.resetInstance();
                    OrderDataHolder.resetInstance();
                    FavouriteDataHolder.resetInstance();
                    selectAddressAndFinish(addressPosition);
                }
            });

            alert.setPositiveButton(getString(R.string.no), null);

            McdDialogHelper.createAndShow(alert);
        } else {
            selectAddressAndFinish(addressPosition);
        }
    }

    private void selectAddressAndFinish(int addressPosition) {
        Intent resultIntent = new Intent();
        // The result carries the chosen address index under "KEY_ADDRESS_SELECTED" with RESULT_OK.
        resultIntent.putExtra("KEY_ADDRESS_SELECTED", addressPosition);
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
