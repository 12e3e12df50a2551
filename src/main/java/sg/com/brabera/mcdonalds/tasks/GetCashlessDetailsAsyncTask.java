/*
 * Looks up cashless details for the first string argument through the OrderController singleton,
 * as the background step of an AbstractAsyncTask built with a result listener.
 */
package sg.com.brabera.mcdonalds.tasks;

import sg.com.brabera.mcdonalds.controller.OrderController;
import sg.com.brabera.wos.rests.v2.data.business.CashlessDetails;

public class GetCashlessDetailsAsyncTask extends AbstractAsyncTask<String, Void, CashlessDetails> {

    public GetCashlessDetailsAsyncTask(AsyncTaskResultListener<CashlessDetails> listener) {
        super(listener);
    }

    @Override
    protected CashlessDetails doDoInBackground(final String... params) throws Exception {
        // With no arguments this returns null instead of indexing an empty array, and any
        // arguments after the first are ignored.
        return params.length > 0 ? OrderController.instance().getCashlessDetails(params[0]) : null;
    }
}
