package sg.com.brabera.mcdonalds.controller;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.dataholder.OrderDataHolder;
import sg.com.brabera.mcdonalds.dataholder.OrderMenuDataHolder;
import sg.com.brabera.mcdonalds.dataholder.OrderMenuInstanceHolder;
import sg.com.brabera.mcdonalds.util.Constants.ProductAvailabilityAttribute;
import sg.com.brabera.mcdonalds.util.StringTools;
import sg.com.brabera.wos.rests.v2.data.business.Choice;
import sg.com.brabera.wos.rests.v2.data.business.Customization;
import sg.com.brabera.wos.rests.v2.data.business.CustomizationInfo;
import sg.com.brabera.wos.rests.v2.data.business.Product;
import sg.com.brabera.wos.rests.v2.data.business.ShoppingCartItem;
import sg.com.brabera.wos.rests.v2.data.business.ShoppingCartItemCustomization;

/**
 * The order menu as the screens see it. In browse mode the same screens show the menu without an
 * order (OrderMenuInstanceHolder then hands out the browse menu), so availability in the delivery
 * store does not apply.
 */
public class OrderMenuController {

    private static OrderMenuController sInstance = new OrderMenuController();

    /** Shared by every screen; home switches it off whenever it is shown. */
    private static boolean sBrowseMode = false;

    public static OrderMenuController instance() {
        return sInstance;
    }

    public static boolean isBrowseMode() {
        return sBrowseMode;
    }

    public static void setBrowseMode(boolean browseMode) {
        sBrowseMode = browseMode;
    }

    /**
     * True once the order menu is ready: delivery details chosen and the menu products (which load
     * in the background after that) are there.
     */
    public boolean isLoaded() {
        List<Product> products = OrderMenuInstanceHolder.instance().getOrderMenuDataHolder().getProducts();
        return OrderController.instance().isOrderModeSelected() && products != null && !products.isEmpty();
    }

    /**
     * The cart icon showing the number of paid items in the cart: the plain cart when empty, a
     * numbered cart up to 10 and "10+" above.
     */
    public int getShoppingCartIcon() {
        int count = OrderDataHolder.instance().getShoppingCartItemCount();
        switch (count) {
        case 0:
            return R.drawable.ic_action_shopping_cart;
        case 1:
            return R.drawable.ic_cart_1;
        case 2:
            return R.drawable.ic_cart_2;
        case 3:
            return R.drawable.ic_cart_3;
        case 4:
            return R.drawable.ic_cart_4;
        case 5:
            return R.drawable.ic_cart_5;
        case 6:
            return R.drawable.ic_cart_6;
        case 7:
            return R.drawable.ic_cart_7;
        case 8:
            return R.drawable.ic_cart_8;
        case 9:
            return R.drawable.ic_cart_9;
        case 10:
            return R.drawable.ic_cart_10;
        default:
            return R.drawable.ic_cart_10plus;
        }
    }

    /**
     * The sticker telling why a product cannot be ordered in the delivery store now, or null when
     * it can (and always in browse mode).
     */
    public Integer getStickerResource(Product product) {
        if (isBrowseMode() || product == null) {
            return null;
        }
        ProductAvailabilityAttribute availability = OrderDataHolder.instance().getProductAvailability(product.getProductCode());
        if (availability == ProductAvailabilityAttribute.AVAILABLE) {
            return null;
        }
        if (availability == ProductAvailabilityAttribute.OUTAGE) {
            return R.drawable.mc_sticker_unavailable_out;
        }
        if (availability == ProductAvailabilityAttribute.NOT_SOLD) {
            return R.drawable.mc_sticker_unavailable_ns;
        }
        if (availability == ProductAvailabilityAttribute.DAYPART
                || availability == ProductAvailabilityAttribute.TIME_RESTRICTION
                || availability == ProductAvailabilityAttribute.TOD_TIME_RESTRICTION_CONFLICT) {
            return R.drawable.mc_sticker_unavailable_tod;
        }
        // INVALID, or a code without a constant
        return R.drawable.mc_sticker_unavailable;
    }

    /**
     * True when the product can be ordered in the delivery store now; every product is in browse
     * mode.
     */
    public boolean isProductAvailable(Product product) {
        if (isBrowseMode()) {
            return true;
        }
        return OrderDataHolder.instance().getProductAvailability(product.getProductCode()) == ProductAvailabilityAttribute.AVAILABLE;
    }

    /**
     * One line describing the item's customizations, ingredients first, e.g. "No Onions, Extra
     * Cheese": each against its default quantity for the product (none, light, regular, extra).
     * Empty without customizations.
     */
    public String getCustomizationsDescription(ShoppingCartItem item) {
        if (item == null || item.getCustomizations() == null) {
            return "";
        }
        OrderMenuDataHolder menu = OrderMenuInstanceHolder.getOrderMenuInstance();
        List<String> descriptions = new ArrayList<String>();
        addCustomizationsDescriptions(descriptions, menu, item.getProductCode(), item.getCustomizations().getIngredients());
        addCustomizationsDescriptions(descriptions, menu, item.getProductCode(), item.getCustomizations().getExtras());
        return TextUtils.join(", ", descriptions);
    }

    private void addCustomizationsDescriptions(List<String> descriptions, OrderMenuDataHolder menu, String productCode,
            List<ShoppingCartItemCustomization> customizations) {
        if (customizations == null) {
            return;
        }
        for (ShoppingCartItemCustomization customization : customizations) {
            String code = customization.getCustomizationCode();
            int quantity = customization.getQuantity() != null ? customization.getQuantity() : 0;

            int defaultQuantity = 1;
            if (menu.getProduct(productCode) != null) {
                CustomizationInfo info = menu.getProductCustomizationInfo(productCode, code);
                if (info != null && info.getDefaultQuantity() != null) {
                    defaultQuantity = info.getDefaultQuantity();
                }
            }

            int level;
            if (quantity <= 0) {
                level = R.string.customization_none;
            } else if (quantity < defaultQuantity) {
                level = R.string.customization_light;
            } else if (quantity == defaultQuantity) {
                level = R.string.customization_regular;
            } else {
                level = R.string.customization_extra;
            }

            Customization named = menu.getCustomization(code);
            String name = named != null ? named.getName() : code;
            descriptions.add(StringTools.getString(level) + " " + name);
        }
    }

    /**
     * The available products that can fill the choice, as a new list the caller may change.
     */
    public List<Product> getChoiceSolutions(String choiceCode) {
        OrderMenuDataHolder menu = OrderMenuInstanceHolder.getOrderMenuInstance();
        List<Product> solutions = new ArrayList<Product>();
        Choice choice = menu.getChoice(choiceCode);
        if (choice != null && choice.getSolutionCodes() != null) {
            solutions.addAll(menu.getProductsForCodes(choice.getSolutionCodes()));
        }
        return solutions;
    }
}
