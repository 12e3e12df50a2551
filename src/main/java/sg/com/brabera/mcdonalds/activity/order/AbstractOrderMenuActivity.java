/*
 * Base for the order menu screens. Each subclass passes its action bar menu and popup menu
 * resources to the constructor. Every choice, whether from the action bar, the popup or the
 * hardware menu key, ends in onActionSelected, which maps the item id to a screen. In browse mode
 * no action bar menu is inflated and the menu key gets the default handling. The cart icon is set
 * again from OrderMenuController each time the menu is prepared.
 */
package sg.com.brabera.mcdonalds.activity.order;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.app.AbstractFragmentActivity;
import sg.com.brabera.mcdonalds.app.NavigationHelper;
import sg.com.brabera.mcdonalds.controller.OrderMenuController;
import sg.com.brabera.mcdonalds.dataholder.ContentDataHolder;
import sg.com.brabera.mcdonalds.util.Constants;

/**
 * The order menu screens' action bar: the cart with its item count and the overflow popup (change
 * of delivery details and, when enabled, favourites). Browse mode has no cart, so no order actions.
 */
public abstract class AbstractOrderMenuActivity extends AbstractFragmentActivity {

    /**
     * Fixed per subclass by the constructor: mMenuRes fills the action bar, mPopupMenuRes fills
     * the overflow popup.
     */
    private final int mMenuRes;
    private final int mPopupMenuRes;

    protected AbstractOrderMenuActivity(int menuRes, int popupMenuRes) {
        mMenuRes = menuRes;
        mPopupMenuRes = popupMenuRes;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // In browse mode nothing is inflated, so the bar shows no cart and no overflow button.
        if (!OrderMenuController.isBrowseMode()) {
            getMenuInflater().inflate(mMenuRes, menu);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // findItem gives null when the menu has no cart item, as in browse mode, so the icon is
        // only set when the item is there.
        MenuItem cartItem = menu.findItem(R.id.action_cart);
        if (cartItem != null) {
            cartItem.setIcon(OrderMenuController.instance().getShoppingCartIcon());
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Every item counts as handled here, even ids onActionSelected does not match, so no item
        // reaches the superclass handler.
        onActionSelected(menuItem.getItemId());
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware menu key opens the same popup as the overflow button.
        if (keyCode == KeyEvent.KEYCODE_MENU && !OrderMenuController.isBrowseMode()) {
            showPopup(findViewById(R.id.action_overflow));
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void showPopup(View v) {
        PopupMenu popupMenu = new PopupMenu(this, v);
        popupMenu.getMenuInflater().inflate(mPopupMenuRes, popupMenu.getMenu());
        // The favourites entry shows only while the mobile_android_enable_favourite_order setting
        // is true. A popup resource without that entry is left unchanged.
        MenuItem favourites = popupMenu.getMenu().findItem(R.id.action_favourites);
        if (favourites != null) {
            favourites.setVisible(ContentDataHolder
                    .getBooleanSetting(Constants.SettingKey.mobile_android_enable_favourite_order));
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Popup choices go through the same dispatch as action bar items.
                onActionSelected(menuItem.getItemId());
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Up goes back to the previous screen.
     */
    protected void onHomeSelected() {
        // Subclasses override this; by default Up only closes the screen.
        finish();
    }

    public void onActionSelected(int itemId) {
        // Ids not listed here are ignored. The overflow id reopens the popup, anchored to the view
        // that has that same id.
        if (itemId == android.R.id.home) {
            onHomeSelected();
        } else if (itemId == R.id.action_cart) {
            NavigationHelper.goToShoppingCart(this);
        } else if (itemId == R.id.action_change_delivery) {
            NavigationHelper.goToSelectDeliveryDetails(this);
        } else if (itemId == R.id.action_favourites) {
            NavigationHelper.goToFavourites(this);
        } else if (itemId == R.id.action_overflow) {
            showPopup(findViewById(itemId));
        }
    }
}
