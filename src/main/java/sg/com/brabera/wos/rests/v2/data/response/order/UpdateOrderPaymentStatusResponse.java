package sg.com.brabera.wos.rests.v2.data.response.order;

import sg.com.brabera.wos.rests.v2.data.response.GenericResponse;

/**
 * Response bean for a payment status update. Only the return code is read.
 */
public class UpdateOrderPaymentStatusResponse extends GenericResponse {
}
