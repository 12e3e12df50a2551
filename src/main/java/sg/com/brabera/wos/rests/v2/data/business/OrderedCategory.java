/*
 * Groups products under one category and time group, with no duplicate product codes and a sorted
 * order. addProducts creates both the product list and a parallel list of accepted codes when they
 * are first needed. It appends only products whose code has not been seen, then re-sorts the whole
 * list by ascending priority, using product code to break ties. retrieveAllProductCodes reads the
 * codes back in that order, so products must first be set or added.
 */
package sg.com.brabera.wos.rests.v2.data.business;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OrderedCategory {

    private Integer categoryId;
    private Integer timeGroupId;
    private String categoryName;
    private String imageUrl;
    private String colorCode;

    // codes of the products already added, used to skip duplicates
    private List<String> productCodes;

    public Integer getTimeGroupId() {
        return timeGroupId;
    }

    public void setTimeGroupId(Integer timeGroupId) {
        this.timeGroupId = timeGroupId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public List<ProductWithPriority> getProducts() {
        return products;
    }

    public void setProducts(List<ProductWithPriority> products) {
        this.products = products;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public String getColorCode() {
        return colorCode;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    /**
     * A list given to setProducts is stored as is: it is not sorted, and its codes are not
     * recorded in productCodes. A later addProducts can therefore add a code that this list
     * already holds.
     */
    @JsonProperty("products")
    private List<ProductWithPriority> products;

    /**
     * Each accepted code is recorded straight away, so a code repeated within newProducts is added
     * only once. The check is a linear List.contains scan. A null newProducts throws
     * NullPointerException at the loop.
     */
    public void addProducts(List<ProductWithPriority> newProducts) {
        if (products == null) {
            products = new ArrayList<>();
        }

        if (productCodes == null) {
            productCodes = new ArrayList<>();
        }

        for (ProductWithPriority newProduct : newProducts) {
            if (!productCodes.contains(newProduct.getProductCode())) {
                products.add(newProduct);
                productCodes.add(newProduct.getProductCode());
            }
        }

        // sort by priority, then product code
        Collections.sort(products, new Comparator<ProductWithPriority>() {
            @Override
            public int compare(ProductWithPriority o1, ProductWithPriority o2) {
                int p1 = o1.getPriority();
                int p2 = o2.getPriority();

                // Lower priority sorts first, and equal priorities fall back to lexicographic code
                // order. For example, (A,2), (B,1), (C,1) sorts to B, C, A.
                return p1 == p2 ? o1.getProductCode().compareTo(o2.getProductCode()) : p1 - p2;
            }
        });

    }


    /**
     * Throws NullPointerException if neither setProducts nor addProducts has run, because products
     * starts null. Otherwise it returns a new list of codes in the current order.
     */
    public List<String> retrieveAllProductCodes() {
        List<String> codes = new ArrayList<>();
        for (ProductWithPriority product : products) {
            codes.add(product.getProductCode());
        }
        return codes;
    }
}
