/*
 * Serializable holder of a product code plus two maps from customization code to quantity, one for
 * extras and one for ingredients. It is passed into CustomizeProductActivity and a new one is
 * returned from it. The maps are stored as given and not copied, so final fixes only the
 * references.
 */
package sg.com.brabera.mcdonalds.activity.grilling;

import java.io.Serializable;
import java.util.HashMap;

/**
 * This object is used to pass customization to the CustomizeProductActivity, and will be used too to return the customization.
 *
 */
public class ProductCustomizations implements Serializable {

	final String productCode;
	final HashMap<String, Integer> productCustomizationsExtra;
	final HashMap<String, Integer> productCustomizationsIngredients;
	
	/**
	 * Argument order is extras then ingredients; swapping them silently mixes the two kinds.
	 */
	public ProductCustomizations(
			String productCode,
			HashMap<String, Integer> productCustomizationsExtra,
			HashMap<String, Integer> productCustomizationsIngredients) {
		super();
		this.productCode = productCode;
		this.productCustomizationsExtra = productCustomizationsExtra;
		this.productCustomizationsIngredients = productCustomizationsIngredients;
	}

	public String getProductCode() {
		return productCode;
	}

	public HashMap<String, Integer> getProductCustomizationsExtra() {
		return productCustomizationsExtra;
	}

	public HashMap<String, Integer> getProductCustomizationsIngredients() {
		return productCustomizationsIngredients;
	}
	
}
