package sg.com.brabera.wos.rests.v2.data.business;

/**
 * An image of a product. imageType is a Constants.ImageType code.
 */
public class Image {

    private Integer imageType;
    private String imageUrl;

    public Integer getImageType() {
        return imageType;
    }

    public void setImageType(Integer imageType) {
        this.imageType = imageType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
