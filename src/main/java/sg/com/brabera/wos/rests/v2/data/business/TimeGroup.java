package sg.com.brabera.wos.rests.v2.data.business;

import java.util.List;

/**
 * The part of a category that belongs to one time group: the name and image it shows then, and
 * its products.
 */
public class TimeGroup {

    private Integer timeGroupId;
    private String categoryName;
    private String imageUrl;
    private List<ProductWithPriority> products;

    public Integer getTimeGroupId() {
        return timeGroupId;
    }

    public void setTimeGroupId(Integer timeGroupId) {
        this.timeGroupId = timeGroupId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<ProductWithPriority> getProducts() {
        return products;
    }

    public void setProducts(List<ProductWithPriority> products) {
        this.products = products;
    }
}
