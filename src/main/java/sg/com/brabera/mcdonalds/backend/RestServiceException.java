package sg.com.brabera.mcdonalds.backend;

import sg.com.brabera.mcdonalds.util.Constants;

/**
 * Thrown when a REST call fails. It carries either the code the server (or the app itself) gave
 * for the failure, or the cause of a failure that never produced such a code, e.g. a network or
 * parsing error.
 */
public class RestServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * An HTTP status code, a backend return code or one of the app's own
     * {@link Constants.ResponseCodes}.
     */
    private final int code;

    public RestServiceException(int code) {
        super("REST service error, code " + code);
        this.code = code;
    }

    /**
     * The code of a wrapped failure is {@link Constants.ResponseCodes#FAILURE}.
     */
    public RestServiceException(Throwable cause) {
        super(cause);
        this.code = Constants.ResponseCodes.FAILURE.getCode();
    }

    public int getCode() {
        return code;
    }
}
