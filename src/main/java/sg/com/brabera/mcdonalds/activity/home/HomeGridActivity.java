/*
 * Lays out the promotional advertisements as tiles in a GridLayout sized from the screen width,
 * with the column count, margin and default spans read from settings or from string resources.
 * Each advertisement gets default spans where its own are null. It then goes to the first free
 * position found by scanning forward from the previous tile's position, while a boolean matrix
 * records the occupied cells. After the grid is built, a logged-in user whose privacy info has no
 * PDPA authorisation timestamp gets a non-cancelable dialog leading to the profile screen.
 */
package sg.com.brabera.mcdonalds.activity.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;

import java.util.List;
import java.util.Random;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.app.McdExecutor;
import sg.com.brabera.mcdonalds.app.NavigationHelper;
import sg.com.brabera.mcdonalds.controller.CustomerController;
import sg.com.brabera.mcdonalds.dataholder.ContentDataHolder;
import sg.com.brabera.mcdonalds.dataholder.UserSessionDataHolder;
import sg.com.brabera.mcdonalds.tasks.AsyncTaskResultListener;
import sg.com.brabera.mcdonalds.tasks.LoadCustomerDataAsyncTask;
import sg.com.brabera.mcdonalds.util.ConfigurationTools;
import sg.com.brabera.mcdonalds.util.Constants;
import sg.com.brabera.mcdonalds.util.LoaderImageView;
import sg.com.brabera.mcdonalds.util.StringTools;
import sg.com.brabera.wos.rests.v2.data.business.Advertisement;
import sg.com.brabera.wos.rests.v2.data.business.CustomerInfo;
import sg.com.brabera.wos.rests.v2.data.business.PrivacyInfo;

public class HomeGridActivity extends AbstractHomeActivity {

    private Integer mNbColumns;
    /**
     * Occupancy indexed [row][column], with a fixed 1024 rows and mNbColumns columns; any index
     * outside it makes advertisementCanFitAt report no fit. Cells are marked even for tiles that
     * got no view.
     */
    private boolean[][] mUsedCells;

    private int mScreenWidthPixels;
    private int mMarginPixels;

    private static final Random RANDOM = new Random();

    /**
     * Used for any advertisement whose own span is null.
     */
    private Integer mDefaultColumnSpan;
    private Integer mDefaultRowSpan;

    @Override
    protected int getTutorialLayoutId() {
        return R.layout.tutorial_home_grid;
    }

    @Override
    protected void doOnCreateContent(Bundle savedInstanceState) {
        // Initializing the screen measurements
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Retrieving the screen and the margin width in pixels
        mScreenWidthPixels = metrics.widthPixels;

        Integer configuredMarginDpi = ContentDataHolder.getIntegerSetting(Constants.SettingKey.homescreen_grid_margin_dpi);
        if (configuredMarginDpi == null) {
        	configuredMarginDpi = Integer.parseInt(getString(R.string.home_grid_margin_dip));
        }
        // Converts dp to pixels on the 160-dpi baseline: a value of 4 on a 480-dpi screen gives 4
        // * 3.0 = 12 px.
        mMarginPixels = (int) (configuredMarginDpi.intValue() * (metrics.densityDpi / 160f));

        // Retrieving the number of columns of the grid
        mNbColumns = ContentDataHolder.getIntegerSetting(Constants.SettingKey.homescreen_grid_columns);
        if (mNbColumns == null) {
            mNbColumns = Integer.parseInt(getString(R.string.home_grid_nb_columns));
        }

        // Initializing the grid of used cells
        mUsedCells = new boolean[1024][mNbColumns];

        mDefaultColumnSpan = ContentDataHolder.getIntegerSetting(Constants.SettingKey.homescreen_grid_default_columnspan);
        if (mDefaultColumnSpan == null) {
        	mDefaultColumnSpan = Integer.parseInt(StringTools.getString(R.string.home_grid_default_columnspan));
        }
        mDefaultRowSpan = ContentDataHolder.getIntegerSetting(Constants.SettingKey.homescreen_grid_default_rowspan);
        if (mDefaultRowSpan == null) {
        	mDefaultRowSpan = Integer.parseInt(StringTools.getString(R.string.home_grid_default_rowspan));
        }
        // Setting the layout
        setContentView(R.layout.activity_home_grid);

        // Retrieve the grid view
        GridLayout grid = (GridLayout) findViewById(R.id.grid);
        grid.setColumnCount(mNbColumns);

        // The scan position carries over between advertisements and never moves back, so each tile
        // lands at or after the previous one and earlier gaps stay empty.
        int numCol = 0;
        int numRow = 0;
        //adding the tiles in the grid
        List<Advertisement> advertisements = ContentDataHolder.instance().getPromoAdvertisements();
        for (Advertisement advertisement : advertisements) {
			if (advertisement.getRowSpan() == null) {
				advertisement.setRowSpan(mDefaultRowSpan);
			}
			if (advertisement.getColumnSpan() == null) {
				advertisement.setColumnSpan(mDefaultColumnSpan);
			}
			// A span wider than the grid could never fit, so it is narrowed to the grid's width.
			if (advertisement.getColumnSpan() > mNbColumns) {
				advertisement.setColumnSpan(mNbColumns);
			}
			// With 3 columns and a 2-wide tile at column 2, the check reads column 3, which is
			// outside the matrix, so it fails; column 3 fails likewise, and at column 4 the scan
			// wraps to column 0 of the next row.
			while (!advertisementCanFitAt(advertisement, numCol, numRow)) {
                numCol++;

                if (numCol > mNbColumns) {
                    numCol = 0;
                	numRow++;
                }
			}
			putAdvertisementInGrid(advertisement, grid, numCol, numRow);
		}
        
        // Only the exact value "TRUE" enables the PDPA check; a missing property skips it.
        String pdpaEnable = ConfigurationTools.getProperty(ConfigurationTools.ConfigKey.pdpa_enable);
        if (pdpaEnable != null && pdpaEnable.equals("TRUE")) {
            if (CustomerController.instance().isUserLoggedIn()) {
                // Used only when customer data must be fetched first; after a failed load no
                // dialog is shown.
                AsyncTaskResultListener<Void> customerInfoResultListener = new AsyncTaskResultListener<Void>(this) {
                    @Override
                    protected void doExecutionEnds(Throwable anError, Void aResults) {
                        if (anError == null) {
                            PrivacyInfo privacyInfo = UserSessionDataHolder.instance().getCustomerInfo().getPrivacyInfo();
                            if (privacyInfo == null || privacyInfo.getPdpaAuthLastModified() == null) {
                                showPdpaDialog();
                            }
                        }
                    }
                };

                // Cached customer info is tested at once; if it or the holder is missing, the data
                // is loaded and the listener tests it instead.
                UserSessionDataHolder instance = UserSessionDataHolder.instance();
                if (instance != null) { //defensive
                    CustomerInfo customerInfo = instance.getCustomerInfo();
                    if (customerInfo != null) {
                        PrivacyInfo privacyInfo = customerInfo.getPrivacyInfo();
                        if (privacyInfo == null || privacyInfo.getPdpaAuthLastModified() == null) {
                            showPdpaDialog();
                        }
                    } else {
                        McdExecutor.executeHttp(new LoadCustomerDataAsyncTask(customerInfoResultListener));
                    }
                } else {
                    McdExecutor.executeHttp(new LoadCustomerDataAsyncTask(customerInfoResultListener));
                }
            }
        }
    }

    /**
     * Returns true only if every cell of the span-sized rectangle starting at column anX, row anY
     * is free; an index past the matrix edge throws, and the catch turns that into false, which is
     * how tiles crossing the right edge are rejected.
     */
    private boolean advertisementCanFitAt(Advertisement anAdvertisement, int anX, int anY) {
        try {
            for (int i = 0; i < anAdvertisement.getRowSpan(); i++) {
                for (int j = anX; j < (anAdvertisement.getColumnSpan() + anX); j++) {
                    if (mUsedCells[anY + i][j]) {
                        return false;
                    }
                }
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    private void putAdvertisementInGrid(Advertisement anAdvertisement, GridLayout aGridLayout, int anX, int anY) {
        int columnSpan = anAdvertisement.getColumnSpan();
        int rowSpan = anAdvertisement.getRowSpan();

        // Concatenating with "" turns a null type into the text "null", so such an advertisement
        // gets no view, though its cells are still marked used below.
        if (!"null".equals("" + anAdvertisement.getType())) { //defensive
            // Inflating the view layout
            View view = getLayoutInflater().inflate(R.layout.activity_home_grid_cell, null);
            view.setLayoutParams(calculateLayoutParams(anX, columnSpan, anY, rowSpan));

            aGridLayout.addView(view);

            LoaderImageView imageBanner = (LoaderImageView) view.findViewById(R.id.banner);
            Button button = (Button) view.findViewById(R.id.button_action);

            imageBanner.setImageDrawable(anAdvertisement.getImageUrl(), view.getLayoutParams().width, view.getLayoutParams().height);
            // Without an image, the button shows the string resource named by the type, over a
            // random colour.
            if (StringTools.isNullOrEmpty(anAdvertisement.getImageUrl())) {
                button.setText(StringTools.getStringResourceByName(anAdvertisement.getType()));
                setRamdomBackgroundColor(view);
            }

            setButtonOnClickAction(button, anAdvertisement);
        }

        for (int i = 0; i < rowSpan; i++) {
            for (int j = anX; j < (anX + columnSpan); j++) {
                mUsedCells[anY + i][j] = true;
            }
        }
    }

    /**
     * Width is the screen width times aColSpan / mNbColumns, less the inner margins, and edge
     * tiles drop the margin on their outer side. Example: 1080 px, 3 columns, span 2 at column 0,
     * 12 px margin gives a 720 px cell, left 0, right 12, width 708.
     */
    private GridLayout.LayoutParams calculateLayoutParams(int anX, int aColSpan, int anY, int aRowSpan) {
        int widthCell = (int) (mScreenWidthPixels / ((float) mNbColumns / aColSpan));
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        //column margins
        params.leftMargin = anX == 0 ? 0 : mMarginPixels;
        params.rightMargin = anX + aColSpan == mNbColumns ? 0 : mMarginPixels;
        params.width = widthCell - params.rightMargin - params.leftMargin;
        //row margins
        params.topMargin = anY == 0 ? 0 : 2 * mMarginPixels;
        // Height is the unit height (screen width / columns, in integer division) per row plus the
        // two margins between each pair of rows: rowSpan 2 with 1080 px, 3 columns and a 12 px
        // margin gives 360 * 2 + 24 = 744.
        params.height = (mScreenWidthPixels / mNbColumns) * aRowSpan + 2 * mMarginPixels * (aRowSpan - 1); //2 row margins between every row
        //position
        params.setGravity(Gravity.CENTER);
        params.columnSpec = GridLayout.spec(anX, aColSpan);
        params.rowSpec = GridLayout.spec(anY, aRowSpan);

        return params;
    }

    private void setRamdomBackgroundColor(View aBackgroundView) {
        String[] tileBackgroundColors = getResources().getStringArray(R.array.random_tiles_colors);
        // nextLong() % length may be negative, so the absolute value keeps the index in
        // 0..length-1.
        int randomPos = (int) Math.abs(RANDOM.nextLong() % tileBackgroundColors.length);
        aBackgroundView.setBackgroundColor(Color.parseColor(tileBackgroundColors[randomPos]));
    }

    /**
     * The dialog cannot be dismissed with back or an outside touch; its one button calls
     * NavigationHelper.goToMyProfileFocusPdpa.
     */
    private void showPdpaDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog_Mcd);
        builder.setCancelable(false);
        builder.setTitle(R.string.text_pdpa_dialog_title);
        builder.setMessage(R.string.text_pdpa_dialog_msg);
        builder.setPositiveButton(R.string.text_pdpa_dialog_positive_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                NavigationHelper.goToMyProfileFocusPdpa(HomeGridActivity.this);
            }
        });
        builder.show();
    }
}
