/*
 * Shows one shopping cart item as a scrolling list of components: the product image, a header, one
 * row per nested component or choice selection, an optional quantity picker, and a select button.
 * The item is restored from saved JSON if there is any; otherwise the subclass supplies it.
 * Subclasses also set the quantity bounds and handle the button, because this activity is the
 * button's click listener. Customization results come back through onActivityResult with a row
 * index, so the order rows are built in must match the indices they were given.
 */
package sg.com.brabera.mcdonalds.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.activity.components.ButtonComponent;
import sg.com.brabera.mcdonalds.activity.components.ChoiceComponent;
import sg.com.brabera.mcdonalds.activity.components.ComponentComponent;
import sg.com.brabera.mcdonalds.activity.components.DividerComponent;
import sg.com.brabera.mcdonalds.activity.components.ImageComponent;
import sg.com.brabera.mcdonalds.activity.components.QuantityComponent;
import sg.com.brabera.mcdonalds.activity.components.SectionHeaderComponent;
import sg.com.brabera.mcdonalds.activity.grilling.CustomizeProductActivity;
import sg.com.brabera.mcdonalds.activity.grilling.ProductCustomizations;
import sg.com.brabera.mcdonalds.app.AbstractComponentListActivity;
import sg.com.brabera.mcdonalds.app.NavigationHelper;
import sg.com.brabera.mcdonalds.controller.OrderController;
import sg.com.brabera.mcdonalds.controller.OrderMenuController;
import sg.com.brabera.mcdonalds.dataholder.ContentDataHolder;
import sg.com.brabera.mcdonalds.dataholder.OrderMenuInstanceHolder;
import sg.com.brabera.mcdonalds.util.Constants;
import sg.com.brabera.mcdonalds.util.JsonHelper;
import sg.com.brabera.mcdonalds.util.Log;
import sg.com.brabera.wos.rests.v2.data.business.ChoiceShoppingCartItem;
import sg.com.brabera.wos.rests.v2.data.business.Product;
import sg.com.brabera.wos.rests.v2.data.business.ShoppingCartItem;
import sg.com.brabera.wos.rests.v2.data.business.ShoppingCartItemCustomization;
import sg.com.brabera.wos.rests.v2.data.business.ShoppingCartItemCustomizations;

public abstract class OrderProductDetailAbstractActivity extends AbstractComponentListActivity implements
        View.OnClickListener {

    /**
     * Bundle key under which the whole item is kept as a JSON string across recreation.
     */
    private static String STATE_ITEM = "item";

    /**
     * Built once in doOnCreate and then changed in place: getItem and onSaveInstanceState copy the
     * picker quantity into it, and customization results are written onto it or its nested items.
     */
    private ShoppingCartItem mItem;
    /**
     * Created only outside browse mode, so in browse mode this stays null.
     */
    private QuantityComponent mQuantity;
    /**
     * Rows for nested component and choice items, in the order they were built. Each row's index
     * here equals the position handed to its constructor, and onActivityResult uses that index to
     * find the row again.
     */
    private List<Component> mComponents;

    @Override
    protected void doOnCreate(Bundle savedInstanceState) {
        // When not browsing and the order menu is not loaded, the activity finishes before any
        // layout or item is set up.
        if (!OrderMenuController.isBrowseMode() && !OrderMenuController.instance().isLoaded()) {
            finish();
        } else {
            setContentView(R.layout.activity_order_menu_product_detail);
            // Restoring from JSON keeps the quantity and customizations made before recreation. A
            // parse failure is only logged, and a fresh item from the subclass is used instead.
            if (savedInstanceState != null && savedInstanceState.getString(STATE_ITEM) != null) {
                try {
                    mItem = JsonHelper.getObject(savedInstanceState.getString(STATE_ITEM), ShoppingCartItem.class);
                } catch (Exception e) {
                    Log.e(getClass(), "Error occured", e);
                }
            }
            if (mItem == null) {
                mItem = getShoppingCartItem();
            }
            // The picker starts at the item's own quantity, bounded by the subclass minimum and
            // maximum.
            if (!OrderMenuController.isBrowseMode()) {
                mQuantity = new QuantityComponent(this, getMinQuantity(), getMaxQuantity(),
                        mItem.getQuantity());
            }
            Product product = OrderMenuInstanceHolder.getOrderMenuInstance()
                    .getProduct(mItem.getProductCode());
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setTitle(product.getCartName());
            reloadView();
        }
    }

    @Override
    protected void doOnResume() {

        // Outside browse mode, the screen closes once no order mode is selected.
        if (!OrderMenuController.isBrowseMode()) {
            if (!OrderController.instance().isOrderModeSelected()) {
                finish();
            } else {
                // It is important to invalidate so that the shopping cart
                // actionbar item will be refresh to reflect changes when user
                // navigates back to the home screen and then comes back selects
                // the shopping icon again.
                invalidateOptionsMenu();
            }
        } else {
            invalidateOptionsMenu();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The cart icon is set only outside browse mode. The lookup result is used directly, so
        // the inflated menu must contain action_cart in that mode.
        if (!OrderMenuController.isBrowseMode()) {
            int shoppingCartIcon = OrderMenuController.instance().getShoppingCartIcon();
            MenuItem cartItem = menu.findItem(R.id.action_cart);
            cartItem.setIcon(shoppingCartIcon);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // Every item is reported as handled. Routing goes through onActionSelected, which does
        // nothing for ids it does not know.
        onActionSelected(menuItem.getItemId());
        return true;
    }

    /**
     * Shows the popup actionbar
     */
    public void showPopup(View v) {
        final PopupMenu popupMenu = new PopupMenu(OrderProductDetailAbstractActivity.this, v);
        popupMenu.getMenuInflater().inflate(R.menu.order_menu_product_detail_child,
                popupMenu.getMenu());

        // The favourites entry is shown only when the matching boolean setting is on.
        boolean enableFavourite = ContentDataHolder
                .getBooleanSetting(Constants.SettingKey.mobile_android_enable_favourite_order);
        popupMenu.getMenu().findItem(R.id.action_favourites).setVisible(enableFavourite);

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                onActionSelected(menuItem.getItemId());
                return true;
            }
        });

        popupMenu.show();
    }

    /**
     * Shared by the action bar, the popup and the menu key. Home cancels and finishes, and the
     * overflow id reopens the popup anchored at that view.
     */
    public void onActionSelected(int itemId) {
        if (itemId == android.R.id.home) {
            NavigationHelper.cancelAndFinish(this);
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

    @Override
    public boolean onKeyUp(final int keyCode, final android.view.KeyEvent event) {
        boolean handled = false;
        // The hardware menu key opens the same popup as the overflow action, and the event is
        // consumed.
        if (keyCode == android.view.KeyEvent.KEYCODE_MENU) {
            showPopup(findViewById(R.id.action_overflow));
            handled = true;
        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The current picker value is copied into the item first, so the saved JSON carries the
        // user's latest quantity. In browse mode nothing is saved.
        if (!OrderMenuController.isBrowseMode()) {
            mItem.setQuantity(mQuantity.getCurrentQuantity());
            try {
                outState.putString(STATE_ITEM, JsonHelper.getJsonString(mItem));
            } catch (Exception e) {
                Log.e(getClass(), "onSaveInstanceState - Error", e);
            }
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected List<Component> getComponents() {
        Product product = OrderMenuInstanceHolder.getOrderMenuInstance()
                .getProduct(mItem.getProductCode());
        ImageComponent imageComponent = new ImageComponent(this, product);

        // The list is rebuilt on each call, so row indices start again at 0.
        mComponents = new ArrayList<Component>();

        createComponentsForComponentItems(mItem.getComponents());

        // An item with no nested components gets one row for itself. It is added at index 0,
        // before its choice rows: for example, two choices give item 0, choice 1 and choice 2.
        if (mItem.getComponents() == null || mItem.getComponents().isEmpty()) {
            mComponents.add(new ComponentComponent(this, mItem, mComponents.size()));
        }

        createComponentsForChoiceItems(mItem.getChoiceSelections());

        // In browse mode the button is labelled for placing an order instead of selecting.
        final int selectButtonTitle = OrderMenuController.isBrowseMode() ? R.string.tab_place_order
                : R.string.select;
        ButtonComponent buttonComponent = new ButtonComponent(this, selectButtonTitle, this);

        List<Component> components = new ArrayList<Component>();
        components.add(imageComponent);
        components.add(new SectionHeaderComponent(this, product.getVariationName()));
        components.addAll(mComponents);

        // The quantity section appears only for items with no promotion type and only outside
        // browse mode.
        if (OrderController.instance().isPromoTypeNone(mItem) && !OrderMenuController.isBrowseMode()) {
            components.add(new SectionHeaderComponent(this, R.string.quantity));
            components.add(mQuantity);
        }
        components.add(new DividerComponent(this));
        components.add(buttonComponent);
        components.add(new DividerComponent(this));
        components.add(new DividerComponent(this));
        return components;
    }

    /**
     * Builds rows depth first: each item's row comes before its nested components, which come
     * before its choices. For example, A with one choice c, then B, gives A=0, c=1, B=2.
     */
    private void createComponentsForComponentItems(List<ShoppingCartItem> items) {
        if (items != null) {
            for (ShoppingCartItem item : items) {
                mComponents.add(new ComponentComponent(this, item, mComponents.size()));
                createComponentsForComponentItems(item.getComponents());
                createComponentsForChoiceItems(item.getChoiceSelections());
            }
        }
    }

    /**
     * Follows the same depth-first order as component items, so choices can nest components and
     * further choices.
     */
    private void createComponentsForChoiceItems(List<ChoiceShoppingCartItem> items) {
        if (items != null) {
            for (ChoiceShoppingCartItem item : items) {
                mComponents.add(new ChoiceComponent(this, item, mComponents.size()));
                createComponentsForComponentItems(item.getComponents());
                createComponentsForChoiceItems(item.getChoiceSelections());
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only OK results are applied, and the data is expected to carry the customizations extra.
        if (resultCode == RESULT_OK) {
            ProductCustomizations productCustomizations = (ProductCustomizations) data
                    .getSerializableExtra(CustomizeProductActivity.EXTRA_CUSTOMIZATIONS);
            ArrayList<ShoppingCartItemCustomization> extra = new ArrayList<ShoppingCartItemCustomization>();
            // Each code-to-quantity entry becomes one customization. Extras and ingredients are
            // converted the same way into separate lists.
            for (String code : productCustomizations.getProductCustomizationsExtra().keySet()) {
                ShoppingCartItemCustomization customization = new ShoppingCartItemCustomization();
                customization.setCustomizationCode(code);
                customization.setQuantity(productCustomizations.getProductCustomizationsExtra().get(code));
                extra.add(customization);
            }

            ArrayList<ShoppingCartItemCustomization> ingredients = new ArrayList<ShoppingCartItemCustomization>();
            for (String code : productCustomizations.getProductCustomizationsIngredients().keySet()) {
                ShoppingCartItemCustomization customization = new ShoppingCartItemCustomization();
                customization.setCustomizationCode(code);
                customization.setQuantity(productCustomizations.getProductCustomizationsIngredients().get(code));
                ingredients.add(customization);
            }

            // The new object replaces any customizations the target item already had.
            ShoppingCartItemCustomizations cartItemCustomizations = new ShoppingCartItemCustomizations();
            cartItemCustomizations.setExtras(extra);
            cartItemCustomizations.setIngredients(ingredients);

            // A value of -1, also used when the extra is absent, targets the top-level item. Any
            // other value is a row index into mComponents as assigned in getComponents.
            int positionInCart = data.getIntExtra(Constants.IntentExtra.POSITION_IN_LIST.name(), -1);
            if (positionInCart == -1) {
                mItem.setCustomizations(cartItemCustomizations);
            } else {
                Component component = mComponents.get(positionInCart);
                // Every row in mComponents is either a ChoiceComponent or a ComponentComponent, so
                // the else branch covers the rest.
                if (component instanceof ChoiceComponent) {
                    ((ChoiceComponent) component).getItem().setCustomizations(cartItemCustomizations);
                } else {
                    ((ComponentComponent) component).getItem().setCustomizations(cartItemCustomizations);
                }

                // Only the changed row is redrawn. The top-level branch changes data without
                // refreshing any view.
                component.updateView();
            }
        }
    }

    /**
     * Copies the picker value into the item before returning it, so callers see the quantity
     * currently chosen. It reads mQuantity, which exists only outside browse mode.
     */
    protected ShoppingCartItem getItem() {
        mItem.setQuantity(mQuantity.getCurrentQuantity());

        return mItem;
    }

    /**
     * These bounds are passed straight to the QuantityComponent.
     */
    protected abstract int getMaxQuantity();

    protected abstract int getMinQuantity();

    /**
     * Called only when no item could be restored from saved state.
     */
    protected abstract ShoppingCartItem getShoppingCartItem();

}
