package sg.com.brabera.mcdonalds.tasks;

import sg.com.brabera.mcdonalds.backend.ContentRestProxy;
import sg.com.brabera.mcdonalds.dataholder.ContentDataHolder;

/**
 * Asynchronous task for loading the static pages (about, terms, privacy...) into the content holder.
 */
public class LoadStaticPagesAsyncTask extends AbstractAsyncTask<Void, Void, Void> {

    /**
     * Constructor.
     * 
     * @param listener
     *            to which results are returned
     */
    public LoadStaticPagesAsyncTask(AsyncTaskResultListener<Void> listener) {
        super(listener);
    }

    @Override
    protected Void doDoInBackground(Void... params) throws Exception {
        ContentDataHolder.instance().setStaticPages(ContentRestProxy.getStaticPages());
        return null;
    }
}
