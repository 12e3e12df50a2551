package sg.com.brabera.wos.rests.v2.data.business;

/**
 * An order the customer saved as a favourite, under a name.
 */
public class FavouriteOrder {

    private Long favouriteOrderId;
    private String favouriteName;

    public Long getFavouriteOrderId() {
        return favouriteOrderId;
    }

    public void setFavouriteOrderId(Long favouriteOrderId) {
        this.favouriteOrderId = favouriteOrderId;
    }

    public String getFavouriteName() {
        return favouriteName;
    }

    public void setFavouriteName(String favouriteName) {
        this.favouriteName = favouriteName;
    }
}
