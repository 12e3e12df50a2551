/*
 * Singleton holding the list of store locations; resetInstance installs a fresh holder with no
 * list, while references from earlier instance() calls keep the old one.
 */
package sg.com.brabera.mcdonalds.dataholder;

import java.util.List;

import sg.com.brabera.wos.rests.v2.data.business.StoreLocationInfo;

public class StoreLocatorDataHolder {

	static StoreLocatorDataHolder instance = new StoreLocatorDataHolder();
    
	 private List<StoreLocationInfo>  storeLocationInfos;

    public static StoreLocatorDataHolder instance() {
        return instance;
    }
    
    public static StoreLocatorDataHolder resetInstance() {
    	instance = new StoreLocatorDataHolder();
    	return instance;
    }

	public List<StoreLocationInfo> getStoreLocationInfos() {
		return storeLocationInfos;
	}

	public void setStoreLocationInfos(List<StoreLocationInfo> storeLocationInfos) {
		this.storeLocationInfos = storeLocationInfos;
	}

    
    
}
