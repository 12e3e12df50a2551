/*
 * Carries the list of active maintenance codes, as integers, on top of the shared fields from
 * GenericResponse; the list stays null until set.
 */
package sg.com.brabera.wos.rests.v2.data.response.content;

import java.util.List;

import sg.com.brabera.wos.rests.v2.data.response.GenericResponse;

/**
 * Bean for getAllActiveMaintenance response
 */
public class GetAllActiveMaintenanceResponse extends GenericResponse {
	private List<Integer> activeCodes;

	public List<Integer> getActiveCodes() {
		return activeCodes;
	}

	public void setActiveCodes(List<Integer> activeCodes) {
		this.activeCodes = activeCodes;
	}
}
