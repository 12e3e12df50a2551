package sg.com.brabera.wos.rests.v2.data.response;

/**
 * Base of the response beans. returnCode is a Constants.ResponseCodes code, 1 for success.
 * A reply without one reads as 0.
 */
public class GenericResponse {
	private int returnCode;

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}
}
