/*
 * Carries one display category's identity, day part, look (colour text and image URL) and product
 * codes. It holds no product objects, so a caller looks up each code to get a product.
 */
package sg.com.brabera.wos.rests.v2.data.business;

import java.util.List;

/**
 * A menu category as displayed for one day part: the merge of its active time groups, with the
 * codes of its products in display order.
 */
public class DisplayCategory {

    private Integer categoryId;
    private Integer dayPart;
    /**
     * The colour is stored as text and is not parsed or validated here.
     */
    private String colorCode;
    private String imageUrl;
    private String categoryName;
    private List<String> productCodes;

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public Integer getDayPart() {
        return dayPart;
    }

    public void setDayPart(Integer dayPart) {
        this.dayPart = dayPart;
    }

    public String getColorCode() {
        return colorCode;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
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

    public List<String> getProductCodes() {
        return productCodes;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so its order and any later edits to it
     * carry straight through to this category.
     */
    public void setProductCodes(List<String> productCodes) {
        this.productCodes = productCodes;
    }
}
