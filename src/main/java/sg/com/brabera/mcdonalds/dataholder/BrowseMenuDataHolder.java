/*
 * Keeps the store picked for menu browsing in a static field, so every instance, including one
 * made by resetInstance, reads and writes the same StoreInfo.
 */
package sg.com.brabera.mcdonalds.dataholder;

import sg.com.brabera.wos.rests.v2.data.business.StoreInfo;

public class BrowseMenuDataHolder extends OrderMenuDataHolder {

    //store details that were selected
    private static StoreInfo storeInfo;

    static BrowseMenuDataHolder instance = new BrowseMenuDataHolder();

	public static BrowseMenuDataHolder resetInstance() {
		instance = new BrowseMenuDataHolder();
		return instance;
	}
    
        public StoreInfo getStoreInfo() {
            return storeInfo;
        }

        public void setStoreInfo(StoreInfo storeInfo) {
            BrowseMenuDataHolder.storeInfo = storeInfo;
        }
}
