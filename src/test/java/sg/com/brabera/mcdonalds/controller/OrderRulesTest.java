/*
 * Checks the order controllers against the menu and prices the server returns. A helper first
 * loads the seed customer's data from stored credentials, picks the first saved address and an
 * immediate delivery time, and waits for the menu to load. The tests then build cart items from
 * that menu. The controllers and data holders keep cart, order and menu state in static instances,
 * so the helper resets them before each test. One test traces a meal's defaults, totals, delivery
 * charge and cart icon; the other covers the text of customizations and the choice lists.
 */
package sg.com.brabera.mcdonalds.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

import sg.com.brabera.mcdonalds.AppTest;
import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.app.McdExecutor;
import sg.com.brabera.mcdonalds.dataholder.OrderDataHolder;
import sg.com.brabera.mcdonalds.dataholder.OrderMenuDataHolder;
import sg.com.brabera.mcdonalds.dataholder.OrderMenuInstanceHolder;
import sg.com.brabera.mcdonalds.dataholder.UserSessionDataHolder;
import sg.com.brabera.mcdonalds.tasks.LoadCustomerDataAsyncTask;
import sg.com.brabera.mcdonalds.tasks.SelectDeliveryDetailsAsyncTask;
import sg.com.brabera.mcdonalds.util.Constants;
import sg.com.brabera.mcdonalds.util.DateTimeTools;
import sg.com.brabera.mcdonalds.util.PreferenceTools;
import sg.com.brabera.mcdonalds.util.PreferenceTools.Pref;
import sg.com.brabera.wos.rests.v2.data.business.Product;
import sg.com.brabera.wos.rests.v2.data.business.ShoppingCartItem;
import sg.com.brabera.wos.rests.v2.data.business.ShoppingCartItemCustomization;
import sg.com.brabera.wos.rests.v2.data.business.ShoppingCartItemCustomizations;

/**
 * The cart and menu rules of the order controllers, on the menu and prices of the stub backend,
 * once the delivery details are chosen as the app does.
 */
public class OrderRulesTest extends AppTest {

    /**
     * Returns the menu only after both HTTP tasks have finished. Each settle() lets the queued
     * task complete before the next step reads what it loaded.
     */
    private OrderMenuDataHolder chooseDeliveryDetails() {
        startApp();
        OrderMenuController.setBrowseMode(false);
        // Resetting both holders drops any menu or order left by an earlier test, since they are
        // shared static instances.
        OrderMenuInstanceHolder.resetInstance();
        OrderDataHolder.resetInstance();
        PreferenceTools.setStringPreference(Pref.username, USER);
        PreferenceTools.setStringPreference(Pref.password, PASSWORD);
        // The task is given no credentials, so they are stored in preferences first.
        McdExecutor.executeHttp(new LoadCustomerDataAsyncTask(null));
        settle();
        // The first entry of the loaded address book becomes the delivery address. This needs the
        // customer data from the previous task, so it must come after settle().
        CustomerController.instance().setSelectedDeliveryAddress(UserSessionDataHolder.instance().getCustomerAddressBook().get(0));
        // Selects delivery details of order type IMM at the current time. The menu this task loads
        // is what the following isLoaded assertion checks.
        McdExecutor.executeHttp(new SelectDeliveryDetailsAsyncTask(null), new SelectDeliveryDetailsAsyncTask.Params(Constants.OrderType.IMM, Calendar.getInstance()));
        settle();
        assertTrue(OrderMenuController.instance().isLoaded());
        return OrderMenuInstanceHolder.getOrderMenuInstance();
    }

    @Test
    public void cartItemsGetTheMenuDefaultsAndTheServersPrices() throws Exception {
        OrderMenuDataHolder menu = chooseDeliveryDetails();
        OrderController orders = OrderController.instance();
        // The cart starts empty because the helper reset the order holder.
        assertTrue(orders.isShoppingCartEmpty());
        // times are shown in the delivery store's zone
        assertEquals(8 * 3600000, DateTimeTools.getTimeZone().getRawOffset());

        // The default item takes its components and choice selection from the menu product in the
        // menu's order, so the indices asserted below depend on that order.
        ShoppingCartItem meal = orders.createDefaultShoppingCartItem(menu.getProduct("2001"));
        assertEquals("1001", meal.getComponents().get(0).getProductCode());
        assertEquals("4001", meal.getComponents().get(1).getProductCode());
        assertEquals("3001", meal.getChoiceSelections().get(0).getProductCode());
        // The quantity is set before the item is added, so the totals below are for four meals.
        meal.setQuantity(4);
        orders.addItemToShoppingCart(meal);
        // Validation is passed the cart's own item list. The order holder's totals, delivery
        // charge and large-order status are read only after it runs.
        orders.validateShoppingCart(orders.getShoppingCartItems());

        OrderDataHolder order = OrderDataHolder.instance();
        // BigDecimal.equals compares scale too, so an amount of 31.6 would not match the expected
        // 31.60.
        assertEquals(new BigDecimal("31.60"), order.getTotalOrder());
        assertEquals(new BigDecimal("3.00"), order.getDeliveryCharge());
        // The icon is chosen by the item count, here the one for four.
        assertEquals(R.drawable.ic_cart_4, OrderMenuController.instance().getShoppingCartIcon());
        assertFalse(order.isLargeOrderAndBlocked());

        // the cart items are the cart's own list
        orders.getShoppingCartItems().get(0).setQuantity(30);
        // Revalidating after the change to 30 sets large-order status 1 and switches to the
        // ten-plus icon, where at four the order was not blocked.
        orders.validateShoppingCart(orders.getShoppingCartItems());
        assertEquals(Integer.valueOf(1), order.getLargeOrderStatus());
        assertEquals(R.drawable.ic_cart_10plus, OrderMenuController.instance().getShoppingCartIcon());
    }

    @Test
    public void menuRulesDescribeCustomizationsAndChoices() throws Exception {
        // Only the menu load matters here; the rules are read from the controller, not from the
        // returned holder.
        chooseDeliveryDetails();
        // The burger is built by hand rather than from menu defaults, so only the customizations
        // set here are described.
        ShoppingCartItem burger = new ShoppingCartItem();
        burger.setProductCode("1001");
        ShoppingCartItemCustomizations customizations = new ShoppingCartItemCustomizations();
        // Ingredient C02 at quantity 0 and extra C03 at quantity 1 are expected to read as None
        // and Extra, with the ingredients first and a comma between them.
        customizations.setIngredients(Arrays.asList(customization("C02", 0)));
        customizations.setExtras(Arrays.asList(customization("C03", 1)));
        burger.setCustomizations(customizations);
        assertEquals("None Onions, Extra Cheese", OrderMenuController.instance().getCustomizationsDescription(burger));

        List<Product> solutions = OrderMenuController.instance().getChoiceSolutions("CH01");
        assertEquals(2, solutions.size());
        // Clearing the returned list and asking again still gives two, so each call hands back a
        // list the caller can change without affecting the menu.
        solutions.clear();
        assertEquals(2, OrderMenuController.instance().getChoiceSolutions("CH01").size());
    }

    /**
     * Builds one customization entry with a code and quantity. Both the ingredients list and the
     * extras list take this form.
     */
    private static ShoppingCartItemCustomization customization(String code, int quantity) {
        ShoppingCartItemCustomization customization = new ShoppingCartItemCustomization();
        customization.setCustomizationCode(code);
        customization.setQuantity(quantity);
        return customization;
    }
}
