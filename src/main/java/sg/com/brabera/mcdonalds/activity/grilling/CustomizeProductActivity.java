/*
 * Lets the user change the ingredient and extra quantities of one product and hands the changes
 * back to the screen that started it. doOnCreate reads the ProductCustomizations extra, looks the
 * product up by its code and keeps it in mProduct. getComponents turns each ingredient and extra
 * option of that product into a CustomizationInfoComponent seeded with the passed quantity.
 * onClick collects the quantities that differ from each option's default into a new
 * ProductCustomizations and returns it with RESULT_OK, together with the list position it was
 * given.
 */
package sg.com.brabera.mcdonalds.activity.grilling;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.activity.components.ButtonComponent;
import sg.com.brabera.mcdonalds.activity.components.CustomizationInfoComponent;
import sg.com.brabera.mcdonalds.activity.components.DividerComponent;
import sg.com.brabera.mcdonalds.activity.components.ImageComponent;
import sg.com.brabera.mcdonalds.activity.components.SectionHeaderComponent;
import sg.com.brabera.mcdonalds.app.AbstractComponentListActivity;
import sg.com.brabera.mcdonalds.dataholder.OrderMenuInstanceHolder;
import sg.com.brabera.mcdonalds.util.Constants;
import sg.com.brabera.mcdonalds.util.Log;
import sg.com.brabera.wos.rests.v2.data.business.CustomizationInfo;
import sg.com.brabera.wos.rests.v2.data.business.CustomizationsInfo;
import sg.com.brabera.wos.rests.v2.data.business.Product;

public class CustomizeProductActivity extends AbstractComponentListActivity implements View.OnClickListener {
	public static int REQUEST_CUSTOMIZE = 1;
	/**
	 * Key of the ProductCustomizations extra, used both in the starting intent and in the result
	 * intent.
	 */
	public static String EXTRA_CUSTOMIZATIONS="customizations";

	private Product mProduct;
	private List<CustomizationInfoComponent> mIngredientCustomizations;
	private List<CustomizationInfoComponent> mExtraCustomizations;
	/**
	 * List position taken from the starting intent and returned unchanged with the result.
	 */
	private int mPositionInList;

	@Override
	protected void doOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order_menu_product);
    	ProductCustomizations customizations = (ProductCustomizations) getIntent().getSerializableExtra(EXTRA_CUSTOMIZATIONS);
    	String productCode = customizations.getProductCode();
    	// The product is looked up in the shared order menu by code; getComponents and onClick
    	// both rely on mProduct being set here first.
    	mProduct = OrderMenuInstanceHolder.getOrderMenuInstance().getProduct(productCode);
    	
    	// Falls back to -1 when the starting intent carries no position.
    	mPositionInList = getIntent().getIntExtra(Constants.IntentExtra.POSITION_IN_LIST.name(), -1);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle(mProduct.getCartName());
		
		reloadView();
	}
	
	@Override
	protected List<Component> getComponents() {
    	// The extra is read again here rather than kept in a field; only its quantity maps are
    	// used.
    	ProductCustomizations customizations = (ProductCustomizations) getIntent().getSerializableExtra(EXTRA_CUSTOMIZATIONS);
				
		Log.d(CustomizeProductActivity.class, "Customizing product :" + mProduct.getProductCode());
		CustomizationsInfo customizationsInfo = mProduct.getCustomizationsInfo();
		
		// Ingredients
		mIngredientCustomizations = new ArrayList<CustomizationInfoComponent>();
		if (customizationsInfo != null && customizationsInfo.getIngredients() != null) {
			for (CustomizationInfo customInfo: customizationsInfo.getIngredients()) {
				// The quantity is null when the incoming map has no entry for this code. Since
				// onClick stores only non-default quantities, an option left at its default comes
				// back with no entry.
				Integer quantity = customizations.getProductCustomizationsIngredients().get(customInfo.getCustomizationCode());
				Log.d(CustomizeProductActivity.class, "Customization Inredient :" + customInfo.getCustomizationCode() + " - Default:" + customInfo.getDefaultQuantity() + " - Min:" + customInfo.getMinQuantity() + " - Max:" + customInfo.getMaxQuantity());
				mIngredientCustomizations.add(new CustomizationInfoComponent(this, mProduct.getProductCode(), customInfo, quantity));
			}
		}
		
		// Extras
		mExtraCustomizations = new ArrayList<CustomizationInfoComponent>();
		if (customizationsInfo != null && customizationsInfo.getExtras() != null) {
			for (CustomizationInfo customInfo: customizationsInfo.getExtras()) {
				Integer quantity = customizations.getProductCustomizationsExtra().get(customInfo.getCustomizationCode());
				Log.d(CustomizeProductActivity.class, "Customization :" + customInfo.getCustomizationCode() + " - Default:" + customInfo.getDefaultQuantity() + " - Min:" + customInfo.getMinQuantity() + " - Max:" + customInfo.getMaxQuantity());
				mExtraCustomizations.add(new CustomizationInfoComponent(this, mProduct.getProductCode(), customInfo, quantity));
			}
		}
		
		// With no options of either kind, the user gets a toast and the activity finishes, but the
		// method still builds and returns the components below.
		if (mIngredientCustomizations.isEmpty() && mExtraCustomizations.isEmpty()) {
			Toast.makeText(this, getString(R.string.error_no_grilling_options), Toast.LENGTH_SHORT).show();
			finish();
		}
		
		// Order of the list: product image, header, ingredients, extras, then the Done button
		// between two dividers.
		List<Component> components = new ArrayList<Component>();
		components.add(new ImageComponent(this, mProduct));
		components.add(new SectionHeaderComponent(this, R.string.customize));
		components.addAll(mIngredientCustomizations);
		components.addAll(mExtraCustomizations);
		
		components.add(new DividerComponent(this));
		components.add(new ButtonComponent(this, R.string.done, this));
		components.add(new DividerComponent(this));
		
		return components;
	}

	@Override
	public void onClick(View v) {
		// Only quantities that differ from the default are kept, so the result holds changes only.
		// For example, default 1 and chosen 0 gives code→0, while chosen 1 adds no entry.
		HashMap<String, Integer> ingredientCustomization = new HashMap<String, Integer>();
		for (CustomizationInfoComponent customizationInfoComponent: mIngredientCustomizations) {
			if (customizationInfoComponent.getCustomization().getDefaultQuantity() != customizationInfoComponent.getQuantity())
				ingredientCustomization.put(customizationInfoComponent.getCustomization().getCustomizationCode(), customizationInfoComponent.getQuantity());
		}
		HashMap<String, Integer> extraCustomization = new HashMap<String, Integer>();
		for (CustomizationInfoComponent customizationInfoComponent: mExtraCustomizations) {
			if (customizationInfoComponent.getCustomization().getDefaultQuantity() != customizationInfoComponent.getQuantity())
				extraCustomization.put(customizationInfoComponent.getCustomization().getCustomizationCode(), customizationInfoComponent.getQuantity());
		}
		// The constructor takes the extras map before the ingredients map.
		ProductCustomizations result = new ProductCustomizations(mProduct.getProductCode(), extraCustomization, ingredientCustomization);
		Intent i = new Intent();
		i.putExtra(EXTRA_CUSTOMIZATIONS, result);
		i.putExtra(Constants.IntentExtra.POSITION_IN_LIST.name(), mPositionInList);
		setResult(RESULT_OK, i);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		
		switch (item.getItemId()) {
			// Up finishes without calling setResult, so the caller receives RESULT_CANCELED and no
			// data.
			case android.R.id.home:
				//Previous page
				finish();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		
		return result;
	}

}
