/*
 * A response bean. Its fields are meaningful only when the inherited return code signals success,
 * which is 1; a reply that lacks the code reads as 0. Each getter returns the value its setter
 * stored.
 */
package sg.com.brabera.wos.rests.v2.data.response.store;

import java.util.List;

import sg.com.brabera.wos.rests.v2.data.business.StoreInfo;
import sg.com.brabera.wos.rests.v2.data.business.UnavailableProductInfo;
import sg.com.brabera.wos.rests.v2.data.response.GenericResponse;

/**
 * Response bean for the delivery store of an address: the store, the address point and the
 * products the store cannot supply.
 */
public class GetDeliveryStoreResponse extends GenericResponse {
	/**
	 * Kept as text as given, and not parsed here.
	 */
	private String addressPointId;
	private StoreInfo storeInfo;
	/**
	 * May be null or empty when every product is available. A caller should treat both cases alike
	 * before iterating.
	 */
	private List<UnavailableProductInfo> unavailableProductInfo;

	public String getAddressPointId() {
		return addressPointId;
	}

	public void setAddressPointId(String addressPointId) {
		this.addressPointId = addressPointId;
	}

	public StoreInfo getStoreInfo() {
		return storeInfo;
	}

	public void setStoreInfo(StoreInfo storeInfo) {
		this.storeInfo = storeInfo;
	}

	public List<UnavailableProductInfo> getUnavailableProductInfo() {
		return unavailableProductInfo;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through the getter.
	 */
	public void setUnavailableProductInfo(List<UnavailableProductInfo> unavailableProductInfo) {
		this.unavailableProductInfo = unavailableProductInfo;
	}
}
