/*
 * Caches nutrition reference data: classifications, per-product nutrition info, nutrition types,
 * allergens and ingredients. Each setter stores the given list and builds an index keyed by code,
 * and the lookups by code read only that index, so a setter must run before its lookups. The
 * per-product helpers find a product's info by code, then resolve its allergen and ingredient
 * codes through the allergen and ingredient indexes. resetInstance discards everything, leaving
 * all lists and indexes null.
 */
package sg.com.brabera.mcdonalds.dataholder;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.com.brabera.mcdonalds.util.Constants;
import sg.com.brabera.wos.rests.v2.data.business.Allergen;
import sg.com.brabera.wos.rests.v2.data.business.Image;
import sg.com.brabera.wos.rests.v2.data.business.Ingredient;
import sg.com.brabera.wos.rests.v2.data.business.NutritionClassification;
import sg.com.brabera.wos.rests.v2.data.business.NutritionType;
import sg.com.brabera.wos.rests.v2.data.business.ProductNutritionInfo;

public class NutritionMenuDataHolder {

	static NutritionMenuDataHolder instance = new NutritionMenuDataHolder();
	private List<NutritionClassification> nutritionClassifications;
	private SparseArray<NutritionClassification> nutritionClassificationsArray;

	private List<ProductNutritionInfo> productNutritionInfos;
	private Map<String, ProductNutritionInfo> productNutritionInfosMap;

	private List<NutritionType> nutritionTypes;
	private SparseArray<NutritionType> nutritionTypesArray;

	private List<Allergen> allergens;
	private SparseArray<Allergen> allergensArray;

	private List<Ingredient> ingredients;
	private SparseArray<Ingredient> ingredientsArray;
	
	public static NutritionMenuDataHolder instance() {

		return instance;
	}
	
	public static NutritionMenuDataHolder resetInstance() {

		instance = new NutritionMenuDataHolder();
		return instance;
	}
	
	public List<NutritionType> getNutritionTypes() {
		return nutritionTypes;
	}
	
	/**
	 * SparseArray.get returns null for an unknown code; a null code fails on unboxing, and calling
	 * before setNutritionTypes throws because the index is null.
	 */
	public NutritionType getNutritionType(Integer nutritionCode) {
		return nutritionTypesArray.get(nutritionCode);
	}

	/**
	 * The index is rebuilt from scratch; with duplicate codes the later entry replaces the earlier
	 * one. A null list throws on size().
	 */
	public void setNutritionTypes(List<NutritionType> nutritionTypes) {
		this.nutritionTypes = nutritionTypes;
		nutritionTypesArray = new SparseArray<NutritionType>(nutritionTypes.size());
        for (NutritionType nutritionType : nutritionTypes) {
        	nutritionTypesArray.put(nutritionType.getNutritionTypeCode(), nutritionType);
        }
	}

	public List<Allergen> getAllergens() {
		return allergens;
	}
	
	/**
	 * Same rules as getNutritionType: null for an unknown code, exception before setAllergens or
	 * for a null code.
	 */
	public Allergen getAllergen(Integer allergenCode) {
		return allergensArray.get(allergenCode);
	}

	/**
	 * Duplicate allergen codes keep the later allergen; the list itself is kept as given.
	 */
	public void setAllergens(List<Allergen> allergens) {
		this.allergens = allergens;
		allergensArray = new SparseArray<Allergen>(allergens.size());
        for (Allergen allergen : allergens) {
        	allergensArray.put(allergen.getAllergenCode(), allergen);
        }
	}

	public List<Ingredient> getIngredients() {
		return ingredients;
	}

	/**
	 * Null for an unknown code; throws before setIngredients has built the index or for a null
	 * code.
	 */
	public Ingredient getIngredient(Integer ingredientCode) {
		return ingredientsArray.get(ingredientCode);
	}

	public void setIngredients(List<Ingredient> ingredients) {
		this.ingredients = ingredients;
		ingredientsArray = new SparseArray<Ingredient>(ingredients.size());
        for (Ingredient ingredient : ingredients) {
        	ingredientsArray.put(ingredient.getIngredientCode(), ingredient);
        }
	}

	public List<ProductNutritionInfo> getProductNutritionInfos() {
		return productNutritionInfos;
	}
	
	/**
	 * Unlike the other lookups this checks its index, so it returns null rather than throwing
	 * before setProductNutritionInfos runs.
	 */
	public ProductNutritionInfo getProductNutritionInfos(String productCode) {
		return productNutritionInfosMap != null ? productNutritionInfosMap.get(productCode) : null;
	}

	/**
	 * HashMap sized to the list; products sharing a code keep the later entry in the map while
	 * both stay in the list.
	 */
	public void setProductNutritionInfos(List<ProductNutritionInfo> productNutritionInfos) {
		this.productNutritionInfos = productNutritionInfos;
		this.productNutritionInfosMap = new HashMap<String, ProductNutritionInfo>(productNutritionInfos.size());
        for (ProductNutritionInfo productNutritionInfo : productNutritionInfos) {
			this.productNutritionInfosMap.put(productNutritionInfo.getProductCode(), productNutritionInfo);
		}
	}
	public List<NutritionClassification> getNutritionClassifications(){
		return nutritionClassifications;
	}
	public void setNutritionClassifications(List<NutritionClassification> nutritionClassifications){
		this.nutritionClassifications = nutritionClassifications;
		nutritionClassificationsArray = new SparseArray<NutritionClassification>(nutritionClassifications.size());
        for (NutritionClassification nutritionClassification : nutritionClassifications) {
        	nutritionClassificationsArray.put(nutritionClassification.getClassCode(), nutritionClassification);
        }
	}

	/**
	 * Returns the first image whose type code matches, or null when none does; an image with a
	 * null type throws on intValue.
	 */
	public Image getImage(ProductNutritionInfo productNutritionInfo, Constants.ImageType imageType) {
		Image resultImage = null;
        for (Image image : productNutritionInfo.getImages()) {
            if (imageType.getCode() == image.getImageType().intValue()) {
               resultImage = image;
               break;
            }
        }
		return resultImage;
	}
	
	/**
	 * The product must already be loaded, otherwise its info is null and this throws. Every code
	 * adds an entry, so unknown codes add nulls: codes [3, 7] with only allergen 3 loaded give
	 * [allergen 3, null].
	 */
	public List<Allergen> getAllergensForProduct(String productCode) {
		ProductNutritionInfo productNutritionInfo = getProductNutritionInfos(productCode);
		List<Allergen> allergenObjs = new ArrayList<Allergen>();
		List<Integer> allergenCodes = productNutritionInfo.getAllergenCodes();
		if (allergenCodes.size() > 0) {
			for (Integer allergenCode : allergenCodes) {
				allergenObjs.add(getAllergen(allergenCode));
			}
		}
		
		return allergenObjs;
	}
	
	/**
	 * Mirrors getAllergensForProduct: an unknown product throws, and each ingredient code missing
	 * from the index contributes a null entry in order.
	 */
	public List<Ingredient> getIngredientsForProduct(String productCode) {
		ProductNutritionInfo productNutritionInfo = getProductNutritionInfos(productCode);
		List<Ingredient> ingredientObjs = new ArrayList<Ingredient>();
		List<Integer> ingredientCodes = productNutritionInfo.getIngredientCodes();
		if (ingredientCodes.size() > 0) {
			for (Integer ingredientCode : ingredientCodes) {
				ingredientObjs.add(getIngredient(ingredientCode));
			}
		}
		
		return ingredientObjs;
	}
}
