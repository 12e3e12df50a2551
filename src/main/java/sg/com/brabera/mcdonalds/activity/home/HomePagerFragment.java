package sg.com.brabera.mcdonalds.activity.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.app.AbstractFragment;
import sg.com.brabera.mcdonalds.dataholder.ContentDataHolder;
import sg.com.brabera.mcdonalds.util.LoaderImageView;
import sg.com.brabera.mcdonalds.util.StringTools;
import sg.com.brabera.wos.rests.v2.data.business.Advertisement;

/**
 * One carousel page that shows the promotion at its page number.
 */
public class HomePagerFragment extends AbstractFragment {
    /**
     * The fragment argument representing the page number for a Fragment.
     */
    private static final String ARG_PAGE = "page";

    /**
     * The fragment's page number, which is set to the argument value for {@link #ARG_PAGE}.
     */
    private int mPageNumber;

    /**
     * Factory method for this fragment class. Constructs a new fragment for the given page number.
     */
    public static HomePagerFragment create(int pageNumber) {
        // The page number goes into the arguments bundle, so it survives when the framework
        // recreates the fragment.
        HomePagerFragment fragment = new HomePagerFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    private Advertisement mAdvertisment;

    @Override
    public void doOnCreate(Bundle savedInstanceState) {
        mPageNumber = getArguments().getInt(ARG_PAGE);
    }

    @Override
    protected View doOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the page layout.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.activity_home_pager_page, container, false);

        LoaderImageView imageBanner = (LoaderImageView) rootView.findViewById(R.id.banner);

        // the promotion may not exist for this page, so check it first
        mAdvertisment = ContentDataHolder.instance().getPromoAdvertisement(mPageNumber);
        // When no promotion exists at this index, the page keeps its bare layout and its button
        // gets no label or action.
        if (mAdvertisment != null) {
            imageBanner.setImageDrawable(mAdvertisment.getImageUrl());

            Button button = (Button) rootView.findViewById(R.id.button_action);
            button.setText(StringTools.getButtonLabel(mAdvertisment));

            // The cast assumes the host is always HomePagerActivity.
            HomePagerActivity activity = (HomePagerActivity) getActivity();
            activity.setButtonOnClickAction(button, mAdvertisment);
        }

        return rootView;
    }
}
