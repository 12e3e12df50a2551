/*
 * Caches the menu catalogue received as lists (products, choices, condiments, extra condiments,
 * customizations and item expiry dates) and indexes each by its code in a map for lookup. Most
 * setters append to the stored list and then rebuild the map from the whole list, so repeated
 * calls add to the catalogue rather than replace it. Ordered categories live in static lists
 * shared by every instance: setOrderedCategories groups them by category id, and
 * getOrderedCategories(timeGroupIds, dayPart) merges the matching time groups into display
 * categories. getDisplayCategory and getProductsForCategory search only that last merged result,
 * so they find nothing until a merge has run.
 */
package sg.com.brabera.mcdonalds.dataholder;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import sg.com.brabera.mcdonalds.controller.OrderMenuController;
import sg.com.brabera.mcdonalds.util.Constants;
import sg.com.brabera.mcdonalds.util.ConversionUtils;
import sg.com.brabera.mcdonalds.util.StringTools;
import sg.com.brabera.wos.rests.v2.data.business.Choice;
import sg.com.brabera.wos.rests.v2.data.business.Condiment;
import sg.com.brabera.wos.rests.v2.data.business.CondimentInfo;
import sg.com.brabera.wos.rests.v2.data.business.Customization;
import sg.com.brabera.wos.rests.v2.data.business.CustomizationInfo;
import sg.com.brabera.wos.rests.v2.data.business.CustomizationsInfo;
import sg.com.brabera.wos.rests.v2.data.business.DisplayCategory;
import sg.com.brabera.wos.rests.v2.data.business.Image;
import sg.com.brabera.wos.rests.v2.data.business.ItemValidity;
import sg.com.brabera.wos.rests.v2.data.business.OrderedCategory;
import sg.com.brabera.wos.rests.v2.data.business.OrderedCategoryExtended;
import sg.com.brabera.wos.rests.v2.data.business.Product;
import sg.com.brabera.wos.rests.v2.data.business.TimeGroup;

/**
 * A holder for the information related to order menu. This class makes use of the singleton pattern to store our information.
 */
public class OrderMenuDataHolder {

	private List<Product>	products;

	private List<Choice>	choices;

	private List<Condiment>	condiments;

	private Map<String, Condiment> condimentsMap;

	private Map<String, Choice> choicesMap;

	private Map<String, Product> productsMap;

	private Map<String, CondimentInfo> extraCondimentsMap;

	private List<CondimentInfo> extraCondiments;

	private Map<String, Date> itemValidities;

	private Map<String, Customization> customizationsMap = new HashMap<String, Customization>();

	static OrderMenuDataHolder instance = new OrderMenuDataHolder();

	/**
	 * Clearing the static lists here also empties them for any holder obtained before the reset,
	 * because all instances share them.
	 */
	public static OrderMenuDataHolder resetInstance() {

		instance = new OrderMenuDataHolder();
		
		displayCategoriesMerged.clear();
		orderedCategories.clear();
		orderedCategoriesExtended.clear();
		
		return instance;
	}

	/**
	 * Get the products.
	 */
	public List<Product> getProducts() {
		return products;
	}
	
	/**
     * Get a single product.
     * 
     * @param code
     *            the product code.
     */
    public Product getProduct(String code) {
        // Returns null for unknown codes and for products that setProducts skipped for having no
        // cart name; productsMap stays null until setProducts runs, so calling this earlier throws
        // NullPointerException.
        return productsMap.get(code);
    }
    
	/**
     * Get the available products for these productCodes.
     * 
     * @param productCodes
     *            List of productCodes.
     */
    public List<Product> getProductsForCodes(List<String> productCodes) {
        // Keeps the input order and drops codes with no product or whose product
        // OrderMenuController reports unavailable; e.g. codes A, B, C with B unknown give [A, C],
        // and a repeated code gives a repeated product.
        List<Product> _products = new ArrayList<Product>();
        Product _p;
        
        for(String code : productCodes) {
        	_p = getProduct(code);
        	if((_p != null) && OrderMenuController.instance().isProductAvailable(_p)) {
            	_products.add(_p);
            }
        }
        
        return _products;        
    }

	/**
	 * Set the products.
	 */
	public void setProducts(List<Product> newProducts) {
		// Products accumulate across calls; the map below is rebuilt from the whole accumulated
		// list each time.
		if (products == null) {
			products = new ArrayList<Product>();
		}
		if (newProducts != null) {
			products.addAll(newProducts);
		}
		// Only products with a non-empty cart name are indexed, so a product can appear in
		// getProducts() yet give null from getProduct; when two products share a code, the later
		// one wins.
		productsMap = new HashMap<String, Product>(products.size());
		
		for(Product product : products) {
			if(product.getCartName() != null && !product.getCartName().isEmpty()){
				productsMap.put(product.getProductCode(), product);
			}
		}		
	}

	/**
	 * Gets the itemValidity.
	 *
	 * @return itemValidity value as Date
	 */
	public Date getItemValidity(String itemCode) {
		// Null for an item with no recorded validity; itemValidities stays null until
		// setItemValidities runs, so calling this earlier throws NullPointerException.
		return itemValidities.get(itemCode);
	}

	/**
	 * Set the itemValidities.
	 */
	public void setItemValidities(List<ItemValidity> newItemValidities)
			throws ParseException {
		// Entries accumulate across calls and a repeated item code overwrites its earlier date; a
		// ParseException from the date conversion propagates, leaving entries put before the
		// failing one in place.
		if (itemValidities == null) {
			itemValidities = new HashMap<String, Date>();
		}
		if (newItemValidities != null) {
			for (ItemValidity itemValidity : newItemValidities) {
				itemValidities.put(itemValidity.getItemCode(),
						ConversionUtils.getDateFromISO8601String(itemValidity
								.getExpiryDate()));
			}
		}
	}

	/**
	 * Get a single choice.
	 * 
	 * @param choiceId
	 *            the choice id
	 */
	public Choice getChoice(String choiceId) {
		return choicesMap.get(choiceId);
	}

	/**
	 * Get the default solution for a choice.
	 * 
	 * @param solutionsId the choice id
	 * @return the default solution product
	 */
	public Product getDefaultChoiceProduct(String solutionsId) {

		// An unknown choice id gives a null Choice here, and the next line then throws
		// NullPointerException.
		Choice choice = getChoice(solutionsId);

		return getProduct(choice.getDefaultSolutionCode());
	}

	/**
	 * Set the choices.
	 * 
	 * @param newChoices
	 *            the list of choices.
	 */
	public void setChoices(List<Choice> newChoices) {

		// Choices accumulate and every choice is indexed by id, with later duplicates replacing
		// earlier ones.
		if (choices == null) {
			choices = new ArrayList<Choice>();
		}
		if (newChoices != null) {
			choices.addAll(newChoices);
		}

		choicesMap = new HashMap<String, Choice>(choices.size());

		for (Choice choice : choices) {
			choicesMap.put(choice.getChoiceId(), choice);
		}

	}

	/**
	 * Unlike the other setters it keeps no list; the map exists from construction, so entries are
	 * added or overwritten by customization code and getCustomization returns null rather than
	 * failing before any call.
	 */
	public void setCustomizations(List<Customization> newCustomizations) {

		if (newCustomizations != null) {
			for (Customization customization : newCustomizations) {
				customizationsMap.put(customization.getCustomizationCode(),
						customization);
			}
		}

	}
	
	public Customization getCustomization(String code) {
		return customizationsMap.get(code);
	}

	/**
	 * Get the details for a particular customization given the product.
	 * Ingredients are searched first, then extras.
	 * 
	 * @param productCode
	 * @param customizationCode
	 * @return the matching customization info, or null
	 */
	public CustomizationInfo getProductCustomizationInfo(String productCode,
			String customizationCode) {

		// The product code must be indexed, since a null product here throws NullPointerException.
		CustomizationsInfo customizationsInfo = getProduct(productCode)
				.getCustomizationsInfo();
		CustomizationInfo customizationInfo = null;

		if (customizationsInfo != null) {
			if (customizationsInfo.getIngredients() != null) {

				// Ingredients are searched before extras, so a code present in both resolves to
				// the ingredient entry; null is returned when neither contains it.
				for (CustomizationInfo loopCustomizationInfo : customizationsInfo
						.getIngredients()) {
					if (loopCustomizationInfo.getCustomizationCode().equals(
							customizationCode)) {
						customizationInfo = loopCustomizationInfo;
						break;
					}
				}

			}
			if (customizationInfo == null) {
				if (customizationsInfo.getExtras() != null) {
					for (CustomizationInfo loopCustomizationInfo : customizationsInfo
							.getExtras()) {

						if (loopCustomizationInfo.getCustomizationCode()
								.equals(customizationCode)) {
							customizationInfo = loopCustomizationInfo;
							break;
						}
					}

				}
			}
		}

		return customizationInfo;

	}

	/**
	 * Set the condiments.
	 */
	public void setCondiments(List<Condiment> newCondiments) {
		if (condiments == null) {
			condiments = new ArrayList<Condiment>();
		}
		if (newCondiments != null) {
			condiments.addAll(newCondiments);
		}

		condimentsMap = new HashMap<String, Condiment>(condiments.size());

		// Condiments are keyed by product code, with later duplicates replacing earlier ones.
		for (Condiment condiment : condiments) {
			condimentsMap.put(condiment.getProductCode(), condiment);
		}

	}

	/**
	 * Get the extra condiments.
	 */
	public List<CondimentInfo> getExtraCondiments() {
		return extraCondiments;
	}

	/**
	 * Set the extra condiments.
	 */
	public void setExtraCondiments(List<CondimentInfo> newExtraCondiments) {

		if (extraCondiments == null) {
			extraCondiments = new ArrayList<CondimentInfo>();
		}

		if (newExtraCondiments != null) {
			extraCondiments.addAll(newExtraCondiments);
		}

		extraCondimentsMap = new HashMap<String, CondimentInfo>(
				extraCondiments.size());

		for (CondimentInfo condiment : extraCondiments) {
			// Extra condiments are keyed by condiment code rather than product code.
			extraCondimentsMap.put(condiment.getCondimentCode(), condiment);
		}

	}

	/**
	 * These three lists are static, so every instance shares them and resetInstance empties them.
	 */
	private static List<DisplayCategory> displayCategoriesMerged = new ArrayList<DisplayCategory>();
	private static List<OrderedCategory> orderedCategories = new ArrayList<OrderedCategory>();
	private static List<OrderedCategoryExtended>	orderedCategoriesExtended = new ArrayList<OrderedCategoryExtended>();

	/**
	 * Get category.
	 *
	 * @param catId , dayPart
	 * @return DisplayCategory
	 */
	public DisplayCategory getDisplayCategory(Integer catId, int dayPart) {
		DisplayCategory category = null;

		// Linear scan of the last merge; returns the first category matching both id and day part,
		// or null.
		for (DisplayCategory cat : displayCategoriesMerged) {
			if(cat.getCategoryId().equals(catId) && cat.getDayPart().equals(dayPart)){
				category = cat;
				break;
			}
		}

		return category;
	}

	/**
	 * Get products for a category.
	 *
	 * @param catId , dayPart
	 * @return products list
	 */
	public List<Product> getProductsForCategory(int catId, int dayPart) {
		// When no category matches, null is passed on and the overload below throws
		// NullPointerException.
		DisplayCategory category = getDisplayCategory(catId, dayPart);
		return getProductsForCategory(category);
	}
	
	/**
	 * Get products for a category.
	 *
	 * @param category
	 * @return products list
	 */

	public List<Product> getProductsForCategory(DisplayCategory category) {
		List<Product> products = new ArrayList<Product>();

		// Repeated codes are kept once in first-seen order and codes not indexed by getProduct are
		// skipped; unlike getProductsForCodes, no availability check is applied.
		for (String productCode : StringTools.removeDuplicatesRetainOrder(category.getProductCodes())) {
			if(getProduct(productCode) != null) {
				products.add(getProduct(productCode));
			}
		}
		
		return products;
	}

	/**
	 * Get the product's image of the given type.
	 */
	public Image getImage(Product product, Constants.ImageType imageType) {
		if (product == null || product.getImages() == null) {
			return null;
		}
		
		// Returns the first image whose type equals the requested type's code, or null when none
		// matches.
		for (Image image : product.getImages()) {
			if (imageType.getCode() == image.getImageType()) {
				return image;
			}
			
		}
		return null;

	}

	/**
	 * Get the acceptable dimensions for a single product. Each dimension is a
	 * separate product in the catalog.
	 *
	 * @return the accepted dimensions.
	 */
	public List<Product> getDimensionsForProduct(Product product) {

		List<String> dimensions = product.getDimensions();
		List<Product> result = new ArrayList<Product>();

		if (dimensions != null) {

            Product _p;

            // Each dimension code is looked up as its own product; unknown or unavailable ones are
            // dropped and the order is kept.
            for(String dim : dimensions) {
                _p = getProduct(dim);
                if(_p != null && OrderMenuController.instance().isProductAvailable(_p)) {
                    result.add(_p);
                }
            }
		}
		return result;
	}

	public List<OrderedCategory> getOrderedCategories() {
		return orderedCategories;
	}

	/**
	 * Set the orderedCategories.
	 *
	 * @param orderedCategories
	 */
	public void setOrderedCategories(List<OrderedCategory> orderedCategories) {
		// Stores the caller's list in the shared static field and rebuilds the grouping at once,
		// so the grouped view matches only lists set through this method.
		OrderMenuDataHolder.orderedCategories = orderedCategories;
		initOrderedCategoriesExtended();
	}


	public void initOrderedCategoriesExtended() {
        
		// A non-empty list is cleared in place, which keeps the list reference returned earlier by
		// getOrderedCategoriesExtended valid; otherwise a new list is created.
		if((orderedCategoriesExtended != null) && !orderedCategoriesExtended.isEmpty()) {
			orderedCategoriesExtended.clear();
		} else {
			orderedCategoriesExtended = new ArrayList<OrderedCategoryExtended>();
		}

		// The TreeMap groups entries by category id and orders them by it; e.g. entries with ids
		// 5, 2, 5 give two extended categories, 2 then 5, with 5 holding both time groups, and
		// only the first entry for an id seeds the constructor.
		SortedMap<Integer, OrderedCategoryExtended> tempOrderedCategoriesMap = new TreeMap<Integer, OrderedCategoryExtended>();
		OrderedCategoryExtended tempOrderedCategoryExtended;

		for(OrderedCategory orderedCategory : orderedCategories) {
			if(tempOrderedCategoriesMap.containsKey(orderedCategory.getCategoryId())){
				tempOrderedCategoryExtended = tempOrderedCategoriesMap.get(orderedCategory.getCategoryId());
			} else {
				tempOrderedCategoryExtended = new OrderedCategoryExtended(orderedCategory);
			}

			tempOrderedCategoryExtended.addTimeGroup(orderedCategory);            
			tempOrderedCategoriesMap.put(tempOrderedCategoryExtended.getCategoryId(),tempOrderedCategoryExtended);
		}

		orderedCategoriesExtended.addAll(tempOrderedCategoriesMap.values());        
	}


	/**
	 * Merge OrderedCategories with only the timegroups input.
	 *
	 * @param timeGroupIds List of TimeGroup Ids.
	 * @return List of the merged ordered categories represented as DisplayCategories.
	 */

	public List<DisplayCategory> getOrderedCategories(List<Integer> timeGroupIds, int  dayPart) {
        
		List<DisplayCategory> response = new ArrayList<DisplayCategory>();

		OrderedCategory tempOrderedCategory;
		TimeGroup tempTimeGroup;
		Map<Integer, TimeGroup> timeGroupIdToTimeGroupMap;

		// For each category with an active time group in the ids, a fresh category takes its name
		// and image from the first matching time group and its products from every listed time
		// group present, in the order of timeGroupIds.
		for(OrderedCategoryExtended orderedCategoryExtended : getOrderedCategoriesExtended()) {
			if(orderedCategoryExtended.containsActiveTimeGroup(timeGroupIds)) {
				tempOrderedCategory = new OrderedCategory();
				tempOrderedCategory.setCategoryId(orderedCategoryExtended.getCategoryId());
				tempOrderedCategory.setColorCode(orderedCategoryExtended.getColorCode());

				tempTimeGroup = orderedCategoryExtended.getFirstMatchingTimeGroup(timeGroupIds);

				if(tempTimeGroup != null) {
					tempOrderedCategory.setCategoryName(tempTimeGroup.getCategoryName());
					tempOrderedCategory.setImageUrl(tempTimeGroup.getImageUrl());
                    
					timeGroupIdToTimeGroupMap = orderedCategoryExtended.getTimeGroupIdToTimeGroupMap();                    

					for(Integer timeGroupId : timeGroupIds){
						tempTimeGroup = timeGroupIdToTimeGroupMap.get(timeGroupId);

						if(tempTimeGroup != null) {
							tempOrderedCategory.addProducts(tempTimeGroup.getProducts());
						}
					}

					response.add(convertOrderedCategoryToDisplayCategory(tempOrderedCategory,dayPart));
				}
			}
		}
        
		// The result replaces the merged list that getDisplayCategory searches, even when it is
		// empty.
		displayCategoriesMerged = response;

		return response;
	}

	public static List<OrderedCategoryExtended> getOrderedCategoriesExtended() {
		return orderedCategoriesExtended;
	}
	
	/**
     * create DisplayCategory from OrderedCategory
     * 
     * @return DisplayCategory
     */
	public DisplayCategory convertOrderedCategoryToDisplayCategory(OrderedCategory orderedCategory,int dayPart){
		DisplayCategory dispCategory = new DisplayCategory();

		dispCategory.setCategoryId(orderedCategory.getCategoryId());
		// The day part comes from the caller, since OrderedCategory carries none here.
		dispCategory.setDayPart(dayPart);
		dispCategory.setColorCode(orderedCategory.getColorCode());
		dispCategory.setImageUrl(orderedCategory.getImageUrl());
		dispCategory.setCategoryName(orderedCategory.getCategoryName());
		dispCategory.setProductCodes(orderedCategory.retrieveAllProductCodes());

		return dispCategory;
	}
}
