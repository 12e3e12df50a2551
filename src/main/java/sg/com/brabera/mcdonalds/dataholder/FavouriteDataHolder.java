/*
 * Keeps the user's favourite orders as a replaceable singleton list with lookup and removal by id.
 * The list is stored as given, and both lookup and removal need setFavouriteOrders called first.
 */
package sg.com.brabera.mcdonalds.dataholder;

import java.util.Iterator;
import java.util.List;

import sg.com.brabera.wos.rests.v2.data.business.FavouriteOrder;

/**
 * Singleton that hold favourite orders
 *
 */
public class FavouriteDataHolder {
	
	static FavouriteDataHolder instance = new FavouriteDataHolder();
	
	private List<FavouriteOrder> favouriteOrders;
	
	
	public static FavouriteDataHolder instance() {
		return instance;
	}
	
	public static FavouriteDataHolder resetInstance() {
		instance = new FavouriteDataHolder();
		return instance;
	}
	
	public List<FavouriteOrder> getFavouriteOrders() {
		return favouriteOrders;
	}

	public void setFavouriteOrders(List<FavouriteOrder> favouriteOrders) {
		this.favouriteOrders = favouriteOrders;
	}
	
	/**
	 * Returns the first order whose id equals the argument, or null; an unset list or an order
	 * with a null id throws.
	 */
	public FavouriteOrder getFavouriteOrder(Long favouriteOrderId) {
		FavouriteOrder foundOrder = null;
		for (FavouriteOrder favouriteOrder : favouriteOrders) {
			if (favouriteOrder.getFavouriteOrderId().equals(favouriteOrderId)) {
				foundOrder = favouriteOrder;
				break;
			}
		}
		return foundOrder;
	}
	
	/**
	 * Removes every matching entry, not only the first, through the iterator, so the stored list
	 * must support removal.
	 */
	public void removeFavouriteOrder(Long favouriteOrderId){
		Iterator<FavouriteOrder> iterator = favouriteOrders.iterator();
		while (iterator.hasNext()){
			FavouriteOrder order = iterator.next();
			if (order.getFavouriteOrderId().equals(favouriteOrderId)){
				iterator.remove();
			}
		}
	}

}
