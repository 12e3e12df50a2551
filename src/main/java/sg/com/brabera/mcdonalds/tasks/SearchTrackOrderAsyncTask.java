package sg.com.brabera.mcdonalds.tasks;

import java.util.ArrayList;
import java.util.List;

import sg.com.brabera.mcdonalds.backend.OrderRestProxy;
import sg.com.brabera.wos.rests.v2.data.business.TrackOrderInfo;

/**
 * Gets a list of guest track order based on provided code.
 */
public class SearchTrackOrderAsyncTask extends AbstractAsyncTask<String, Void, List<TrackOrderInfo>> {

    /**
     * Constructor of SearchTrackOrderAsyncTask
     * 
     * @param listener
     *            to which results are returned
     */
    public SearchTrackOrderAsyncTask(AsyncTaskResultListener<List<TrackOrderInfo>> listener) {
        super(listener);
    }

    /**
     * Only the first code is searched. Called with no code, it returns an empty list without
     * contacting the backend, so a listener gets a list instead of a failure.
     */
    @Override
    protected List<TrackOrderInfo> doDoInBackground(String... params) throws Exception {
        if (params.length > 0) {
            return OrderRestProxy.trackOrder(params[0]);
        } else {
            return new ArrayList<>();
        }
    }
}
