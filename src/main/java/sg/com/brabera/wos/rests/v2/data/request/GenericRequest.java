package sg.com.brabera.wos.rests.v2.data.request;

/**
 * Base of the request beans.
 */
public class GenericRequest {
}
