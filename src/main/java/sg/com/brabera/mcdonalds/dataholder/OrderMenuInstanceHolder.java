/*
 * Keeps one shared order-menu holder and one browse-menu holder in static fields, creating each on
 * first request. getOrderMenuInstance picks between them by OrderMenuController.isBrowseMode() at
 * call time. resetInstance replaces both through their own resetInstance methods, which also
 * empties the shared category lists.
 */
package sg.com.brabera.mcdonalds.dataholder;

import sg.com.brabera.mcdonalds.controller.OrderMenuController;

/**
 * A holder for the information related to order menu. This class makes use of
 * the singleton pattern to store our information.
 */
public class OrderMenuInstanceHolder {

	static OrderMenuInstanceHolder instance = new OrderMenuInstanceHolder();
	/**
	 * Static, so the instance getters and setters read and replace the same holders whichever
	 * instance they are called on.
	 */
	private static OrderMenuDataHolder orderMenuDataHolder;
	private static BrowseMenuDataHolder browseMenuDataHolder;
    
    public static OrderMenuInstanceHolder instance() {
        return instance;
    }
    
    public static OrderMenuInstanceHolder resetInstance (){
    	
    	instance = new OrderMenuInstanceHolder();
    	orderMenuDataHolder = OrderMenuDataHolder.resetInstance();
    	browseMenuDataHolder = BrowseMenuDataHolder.resetInstance();
    	return instance;
    	
    }
    
	   /**
     * Get the current instance of the OrderMenuDataHolder.
     */
    public OrderMenuDataHolder getOrderMenuDataHolder() {
    	
        if (orderMenuDataHolder == null) {
        	orderMenuDataHolder = new OrderMenuDataHolder();
        }
        
        return orderMenuDataHolder;
    }
    
    /**
     * Set the OrderMenuDataHolder.
     */
    public void setOrderMenuDataHolder(OrderMenuDataHolder dataHolder) {
    	orderMenuDataHolder = dataHolder;
    	
    }
    
    /**
     * Get the current instance of the BrowseMenuDataHolder.
     */
    public BrowseMenuDataHolder getBrowseMenuDataHolder() {
    	
        if (browseMenuDataHolder == null) {
        	browseMenuDataHolder = new BrowseMenuDataHolder();
        }
        
        return browseMenuDataHolder;
    }
    
    /**
     * Set the BrowseMenuDataHolder.
     */
    public void setBrowseMenuDataHolder(BrowseMenuDataHolder dataHolder) {
    	
    	browseMenuDataHolder = dataHolder;
    }
    
    public static OrderMenuDataHolder getOrderMenuInstance(){
    	
    	OrderMenuDataHolder menuDataHolder;
    	
    	if (OrderMenuController.isBrowseMode()){
    	
	        // The browse holder is returned through the OrderMenuDataHolder type, so callers use
	        // the same methods in both modes.
	        if (browseMenuDataHolder == null) {
	        	browseMenuDataHolder = new BrowseMenuDataHolder();
	    }
    	
    		menuDataHolder =  browseMenuDataHolder;
    	
    	}else{
    		
    	if (orderMenuDataHolder == null) {
    		orderMenuDataHolder = new OrderMenuDataHolder();
    	}
    	menuDataHolder = orderMenuDataHolder;
    	
    	}
    	
    	return menuDataHolder;
    }
    
}
