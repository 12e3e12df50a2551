package sg.com.brabera.wos.rests.v2.data.response.customer;

import sg.com.brabera.wos.rests.v2.data.response.GenericResponse;

/**
 * Response bean for the card token pages: the page that registers a new card and the page that
 * changes the stored one, each with the parameters to post to it.
 */
public class GetCustomerTokenURLResponse extends GenericResponse {
	private String registerURL;
	private String registerParameters;
	private String changeURL;
	private String changeParameters;

	public String getRegisterURL() {
		return registerURL;
	}

	public void setRegisterURL(String registerURL) {
		this.registerURL = registerURL;
	}

	public String getRegisterParameters() {
		return registerParameters;
	}

	public void setRegisterParameters(String registerParameters) {
		this.registerParameters = registerParameters;
	}

	public String getChangeURL() {
		return changeURL;
	}

	public void setChangeURL(String changeURL) {
		this.changeURL = changeURL;
	}

	public String getChangeParameters() {
		return changeParameters;
	}

	public void setChangeParameters(String changeParameters) {
		this.changeParameters = changeParameters;
	}
}
