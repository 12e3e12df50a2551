/*
 * A list row for one choice slot of a cart item, showing the chosen product's name, thumbnail,
 * optional details and customize buttons, and a description of its customizations. Clicking the
 * row opens a dialog of alternative products; picking one rewrites the item's product code, clears
 * its customizations and rebuilds its default components and choices. The host is then told to
 * reload everything when either the old or the new product has sub-items, and only this row is
 * refreshed otherwise. The customize button starts CustomizeProductActivity for a result, carrying
 * the current customizations and this row's position.
 */
package sg.com.brabera.mcdonalds.activity.components;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.activity.grilling.CustomizeProductActivity;
import sg.com.brabera.mcdonalds.activity.grilling.ProductCustomizations;
import sg.com.brabera.mcdonalds.app.AbstractComponentListActivity;
import sg.com.brabera.mcdonalds.app.NavigationHelper;
import sg.com.brabera.mcdonalds.controller.OrderController;
import sg.com.brabera.mcdonalds.controller.OrderMenuController;
import sg.com.brabera.mcdonalds.dataholder.ContentDataHolder;
import sg.com.brabera.mcdonalds.dataholder.NutritionMenuDataHolder;
import sg.com.brabera.mcdonalds.dataholder.OrderMenuInstanceHolder;
import sg.com.brabera.mcdonalds.util.Constants;
import sg.com.brabera.mcdonalds.util.McdDialogHelper;
import sg.com.brabera.mcdonalds.util.MenuLoaderImageView;
import sg.com.brabera.mcdonalds.util.StringTools;
import sg.com.brabera.wos.rests.v2.data.business.ChoiceShoppingCartItem;
import sg.com.brabera.wos.rests.v2.data.business.Product;
import sg.com.brabera.wos.rests.v2.data.business.ShoppingCartItemCustomization;
import sg.com.brabera.wos.rests.v2.data.business.ShoppingCartItemCustomizations;

/**
 * mPosition is sent with the customize request so the result can be matched back to this row.
 */
@SuppressLint("ViewConstructor")
public class ChoiceComponent extends AbstractComponentListActivity.Component {
    private final ChoiceShoppingCartItem mItem;
    private final int mPosition;
    /**
     * Null until getView runs; updateView does nothing before then.
     */
    private View mView;

    public ChoiceComponent(AbstractComponentListActivity activity,
            ChoiceShoppingCartItem item, int position) {
        super(activity);
        this.mItem = item;
        this.mPosition = position;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        mView = inflater.inflate(R.layout.component_choice, null);
        updateView();
        return mView;
    }

    @Override
    public void updateView() {
        if (mView != null) {
            TextView dimenDescText = (TextView) mView
                    .findViewById(R.id.dimenDesc);
            Product product = OrderMenuInstanceHolder.getOrderMenuInstance()
                    .getProduct(mItem.getProductCode());

            dimenDescText.setText(product.getCartName());

            // order_product_image
            ((MenuLoaderImageView) mView
                    .findViewById(R.id.order_product_image))
                    .setImageDrawable(new MenuLoaderImageView.ProductImage(product,
                            Constants.ImageType.THUMB));

            // Reset to visible on each pass and hidden below only when neither the details nor the
            // customize button will show.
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

            // With no nutrition info, the details button and the customize divider are hidden. For
            // a grillable product with grilling enabled, the main divider stays for the customize
            // button; with neither button, every divider goes.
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
            ((Button) mView.findViewById(R.id.button_details))
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            NavigationHelper.goToMenuProduct(getActivity(),
                                    mItem.getProductCode());
                        }
                    });
            if (product.getGrillable() && ContentDataHolder
                    .getBooleanSetting(Constants.SettingKey.grilling_enabled)) {
	            ((Button) mView.findViewById(R.id.button_customize)).setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
			            // Existing customizations are copied into code-to-quantity maps; if a code
			            // appears twice, the later quantity overwrites the earlier one.
			            HashMap<String, Integer> extras = new HashMap<String, Integer>();
			            HashMap<String, Integer> ingredients = new HashMap<String, Integer>();

			            if (mItem.getCustomizations() != null) {
				            if (mItem.getCustomizations().getExtras() != null) {
					            for (ShoppingCartItemCustomization shoppingCartItemCustomization : mItem.getCustomizations().getExtras()) {
						            extras.put(shoppingCartItemCustomization.getCustomizationCode(), shoppingCartItemCustomization.getQuantity());
					            }
				            }
				            if (mItem.getCustomizations().getIngredients() != null) {
					            for (ShoppingCartItemCustomization shoppingCartItemCustomization : mItem.getCustomizations().getIngredients()) {
						            ingredients.put(shoppingCartItemCustomization.getCustomizationCode(), shoppingCartItemCustomization.getQuantity());
					            }
				            }
			            }

			            ProductCustomizations customizations = new ProductCustomizations(mItem.getProductCode(), extras, ingredients);

			            Intent customizeIntent = new Intent(getActivity(), CustomizeProductActivity.class);

			            customizeIntent.putExtra(CustomizeProductActivity.EXTRA_CUSTOMIZATIONS, customizations);
			            // The request is started from the host activity, so the result comes back
			            // to it together with this position.
			            customizeIntent.putExtra(Constants.IntentExtra.POSITION_IN_LIST.name(), mPosition);
			            getActivity().startActivityForResult(customizeIntent, CustomizeProductActivity.REQUEST_CUSTOMIZE);
		            }
	            });
            }

            TextView dimenDescText2 = (TextView) mView
                    .findViewById(R.id.dimenDescLine2);
            // The second line is refreshed on every update to show the current customizations.
            dimenDescText2.setText(OrderMenuController.instance()
                    .getCustomizationsDescription(mItem));
        }
    }

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public void onClick(View arg0) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                R.style.Dialog_Mcd);
        builder.setTitle(getActivity().getString(R.string.pick_one))
                .setIcon(R.drawable.drawer_icon_mcdelivery);

        List<Product> choices = OrderMenuController.instance()
                .getChoiceSolutions(mItem.getChoiceCode());

        // Products with no names at all are dropped through the iterator, so the dialog indexes
        // line up with the remaining list.
        Iterator<Product> productIter = choices.iterator();
        while(productIter.hasNext()) {
        	Product product = productIter.next();
        	if (StringTools.productHasNoNamesAtAll(product)) {
                productIter.remove();
        	}
        }

        final CharSequence[] CHOICES = new CharSequence[choices.size()];
        for (int i = 0; i < CHOICES.length; i++) {
            // String concatenation makes each entry a CharSequence; a null cart name shows as the
            // text "null".
            CHOICES[i] = "" + choices.get(i).getCartName();
        }

        // The listener keeps the same filtered list, so the dialog's index maps directly to a
        // product.
        builder.setItems(CHOICES, new ChoiceOnclickListener(choices));
        McdDialogHelper.createAndShow(builder);
	}

	public ChoiceShoppingCartItem getItem() {
	    return mItem;
	}

	public class ChoiceOnclickListener implements
	        android.content.DialogInterface.OnClickListener {
	    List<Product> choices;

	    public ChoiceOnclickListener(List<Product> choiceList) {
	        choices = choiceList;
	    }

	    @Override
	    public void onClick(DialogInterface dialog, int which) {
	        // which is the position in the filtered list built in onClick.
	        Product selectedProduct = choices.get(which);
	        mItem.setProductCode(selectedProduct.getProductCode());
	        // Old customizations are cleared because they belonged to the previous product.
	        mItem.setCustomizations(new ShoppingCartItemCustomizations());

	        // Checked before the components are replaced, so the old structure can still be
	        // compared with the new one.
	        boolean bigChangeBefore = OrderController.instance()
	                .shoppingCartItemHasSubItems(mItem);

	        // change this to the default sub-sub stuff
	        mItem.setComponents(OrderController.instance()
	                .createDefaultComponentShoppingCartItems(
	                        selectedProduct.getComponentInfos()));
	        mItem.setChoiceSelections(OrderController.instance()
	                .createDefaultChoiceShoppingCartItems(
	                        selectedProduct.getChoiceInfos()));

	        boolean bigChangeAfter = OrderController.instance()
	                .shoppingCartItemHasSubItems(mItem);
	        // If either the old or the new product has sub-items, the number of rows can change,
	        // so the whole list reloads; otherwise only this row is redrawn.
	        if (bigChangeBefore || bigChangeAfter) {
	            // we had sub-stuff before or after, we need to reflect the changes
	            getActivity().reloadView();
	        } else {
	            updateView();
	        }


	    }
	}
}
