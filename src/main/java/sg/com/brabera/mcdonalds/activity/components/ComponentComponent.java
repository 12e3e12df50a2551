/*
 * A list row for a fixed component of a cart item, built once in getView with the product's name,
 * thumbnail, optional details and customize buttons, and its customizations line. A product code
 * that is not found in the order menu hides the row entirely. Unlike a choice row it is not
 * clickable, since isEnabled returns false; only its buttons act. updateView refreshes just the
 * customizations line, so the name, image and buttons stay as getView set them.
 */
package sg.com.brabera.mcdonalds.activity.components;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.activity.grilling.CustomizeProductActivity;
import sg.com.brabera.mcdonalds.activity.grilling.ProductCustomizations;
import sg.com.brabera.mcdonalds.app.AbstractComponentListActivity;
import sg.com.brabera.mcdonalds.app.NavigationHelper;
import sg.com.brabera.mcdonalds.controller.OrderMenuController;
import sg.com.brabera.mcdonalds.dataholder.ContentDataHolder;
import sg.com.brabera.mcdonalds.dataholder.NutritionMenuDataHolder;
import sg.com.brabera.mcdonalds.dataholder.OrderMenuInstanceHolder;
import sg.com.brabera.mcdonalds.util.Constants;
import sg.com.brabera.mcdonalds.util.MenuLoaderImageView;
import sg.com.brabera.mcdonalds.util.StringTools;
import sg.com.brabera.wos.rests.v2.data.business.Product;
import sg.com.brabera.wos.rests.v2.data.business.ShoppingCartItem;
import sg.com.brabera.wos.rests.v2.data.business.ShoppingCartItemCustomization;

/**
 * mPosition is sent with the customize request so the result can be matched back to this row.
 */
public class ComponentComponent extends AbstractComponentListActivity.Component {
    private final ShoppingCartItem mItem;
    private View mView;
    private final int mPosition;

	public ComponentComponent(AbstractComponentListActivity activity, ShoppingCartItem item, int position) {
		super(activity);
		this.mItem = item;
		this.mPosition = position;
	}

	@Override
    public View getView(LayoutInflater inflater) {
        // Reuses the choice row layout; the choice icon is hidden further down.
        mView = inflater.inflate(R.layout.component_choice, null);

        TextView dimenDescText = (TextView) mView.findViewById(R.id.dimenDesc);
        final Product product = OrderMenuInstanceHolder.getOrderMenuInstance().getProduct(mItem.getProductCode());
        // An unknown product leaves the row inflated but hidden, with no listeners and no
        // description set.
        if (product == null){
            mView.setVisibility(View.GONE);
            return mView;
        }

        // The menu name is preferred. An empty one falls back to the cart name with newlines
        // removed and trimmed, so "Big\nMeal " becomes "BigMeal".
        String productName = product.getMenuName();
        if (StringTools.isNullOrEmpty(productName)) {
           productName = product.getCartName().replace("\n", "").trim();
        }
        dimenDescText.setText(productName);

        ((MenuLoaderImageView) mView.findViewById(R.id.order_product_image)).setImageDrawable(new MenuLoaderImageView.ProductImage(
                        product, Constants.ImageType.THUMB));

        // Same visibility rules as the choice row: dividers and buttons depend on grillability,
        // the grilling setting and whether nutrition info exists.
        mView.findViewById(R.id.divider).setVisibility(View.VISIBLE);

        if (product.getGrillable() && ContentDataHolder
                .getBooleanSetting(Constants.SettingKey.grilling_enabled)) {
            // grilling_enabled
            mView.findViewById(R.id.divider_customize).setVisibility(
                    View.VISIBLE);
            mView.findViewById(R.id.button_customize).setVisibility(
                    View.VISIBLE);
        } else {
            mView.findViewById(R.id.divider_customize).setVisibility(
                    View.GONE);
            mView.findViewById(R.id.button_customize).setVisibility(
                    View.GONE);
        }

        if (NutritionMenuDataHolder.instance().getProductNutritionInfos(
                product.getProductCode()) == null) {
            // nutritionInfo Not Available
            mView.findViewById(R.id.divider_customize).setVisibility(
                    View.GONE);
            mView.findViewById(R.id.button_details).setVisibility(
                    View.GONE);

            if (product.getGrillable() && ContentDataHolder
                    .getBooleanSetting(Constants.SettingKey.grilling_enabled)){
                // grilling enabled: keep the divider
            } else {
                mView.findViewById(R.id.divider).setVisibility(
                        View.GONE);
            }
        } else {
            // nutritionInfo is Available
            mView.findViewById(R.id.button_details).setVisibility(
                    View.VISIBLE);
        }

        // Hidden because a fixed component offers no alternatives to pick.
        mView.findViewById(R.id.dimenIcon).setVisibility(View.GONE);

        ((Button) mView.findViewById(R.id.button_details))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Uses the product captured in getView, which is fine here since a
                        // component row never changes its product.
                        NavigationHelper.goToMenuProduct(getActivity(),
                                product.getProductCode());
                    }
                });

        if (product.getGrillable() && ContentDataHolder
                    .getBooleanSetting(Constants.SettingKey.grilling_enabled)) {
            ((Button) mView.findViewById(R.id.button_customize)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Current ingredient and extra quantities are copied into code-to-quantity
                    // maps; a repeated code keeps the last quantity.
                    HashMap<String, Integer> ingredients = new HashMap<String, Integer>();
                    HashMap<String, Integer> extras = new HashMap<String, Integer>();

                    // Init the Maps with Existing Customizations
                    if (mItem.getCustomizations() != null) {
                        if (mItem.getCustomizations().getIngredients() != null) {
                            for (ShoppingCartItemCustomization shoppingCartItemCustomization : mItem.getCustomizations().getIngredients()) {
                                ingredients.put(shoppingCartItemCustomization.getCustomizationCode(), shoppingCartItemCustomization.getQuantity());
                            }
                        }
                        if (mItem.getCustomizations().getExtras() != null) {
                            for (ShoppingCartItemCustomization shoppingCartItemCustomization : mItem.getCustomizations().getExtras()) {
                                extras.put(shoppingCartItemCustomization.getCustomizationCode(), shoppingCartItemCustomization.getQuantity());
                            }
                        }
                    }

                    // The constructor takes extras before ingredients, the same argument order as
                    // in ChoiceComponent.
                    ProductCustomizations customizations = new ProductCustomizations(product.getProductCode(), extras, ingredients);

                    Intent customizeIntent = new Intent(getActivity(), CustomizeProductActivity.class);

                    customizeIntent.putExtra(CustomizeProductActivity.EXTRA_CUSTOMIZATIONS, customizations);
                    customizeIntent.putExtra(Constants.IntentExtra.POSITION_IN_LIST.name(), mPosition);
                    getActivity().startActivityForResult(customizeIntent, CustomizeProductActivity.REQUEST_CUSTOMIZE);
                }
            });

        }

        // The description line is filled through updateView so the first draw and later refreshes
        // produce the same text.
        updateView();
        return mView;
    }

    @Override
    public void updateView() {
        if (mView != null) {
            TextView dimenDescText2 = (TextView) mView
                    .findViewById(R.id.dimenDescLine2);
            dimenDescText2.setText(OrderMenuController.instance()
                    .getCustomizationsDescription(mItem));
        }
    }

    @Override
    public boolean isEnabled() {
        // Returning false makes the row itself not clickable; clicks go only through the details
        // and customize buttons.
        return false;
    }

    public ShoppingCartItem getItem() {
        return mItem;
    }
}
