/*
 * Shows the promotions as a swipeable pager that seems endless: the adapter reports a huge page
 * count and maps each position back to a promotion index, while a row of indicator images marks
 * the current one. With more than one promotion, a Handler advances one page five seconds after
 * the last page change, touch or resume. onPageSelected reposts that delay, which keeps the
 * slideshow going, and onPause cancels it. Reflection swaps the pager's scroller for
 * FixedSpeedScroller so slides take 600 ms. A logged-in user without a recorded PDPA authorisation
 * gets a non-cancelable dialog leading to the profile screen.
 */
package sg.com.brabera.mcdonalds.activity.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.app.McdExecutor;
import sg.com.brabera.mcdonalds.app.NavigationHelper;
import sg.com.brabera.mcdonalds.controller.CustomerController;
import sg.com.brabera.mcdonalds.dataholder.ContentDataHolder;
import sg.com.brabera.mcdonalds.dataholder.UserSessionDataHolder;
import sg.com.brabera.mcdonalds.tasks.AsyncTaskResultListener;
import sg.com.brabera.mcdonalds.tasks.LoadCustomerDataAsyncTask;
import sg.com.brabera.mcdonalds.util.ConfigurationTools;
import sg.com.brabera.wos.rests.v2.data.business.CustomerInfo;
import sg.com.brabera.wos.rests.v2.data.business.PrivacyInfo;

public class HomePagerActivity extends AbstractHomeActivity {
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;

    /**
     * One slot per promotion; the slots stay null when there is a single promotion, and the array
     * length still drives the page count.
     */
    private ImageView[] mPromoIndicators;

    /**
     * Created only when there are at least two promotions; every use is guarded by that count or
     * by a null check.
     */
    private Handler mAutoSlideHandler;
    private Runnable mAutoSlideRunnable;

    /**
     * Each call reads the count afresh from ContentDataHolder.
     */
    public static int getNbPromotions() {
        return ContentDataHolder.instance().getNbPromoAdvertisements();
    }

    @Override
    protected int getTutorialLayoutId() {
        return R.layout.tutorial_home_pager;
    }

    @Override
    protected void doOnCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_home_pager);
        onCreateCreatePager(savedInstanceState);
        onCreateCreateAutoScroll();

        // Exactly "TRUE" enables the check; cached customer info is tested at once, otherwise it
        // is loaded and the listener tests it after a successful load.
        String pdpaEnable = ConfigurationTools.getProperty(ConfigurationTools.ConfigKey.pdpa_enable);
        if (pdpaEnable != null && pdpaEnable.equals("TRUE")) {
            if (CustomerController.instance().isUserLoggedIn()) {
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

    private void onCreateCreatePager(Bundle savedInstanceState) {
        // Instantiate a ViewPager and a PagerAdapter.
        LinearLayout promoIndicators = (LinearLayout) findViewById(R.id.promoIndicators);
        mPromoIndicators = new ImageView[getNbPromotions()];
        if (getNbPromotions() > 1) {
            for (int i = 0; i < getNbPromotions(); i++) {
                mPromoIndicators[i] = new ImageView(this);
                // Width 60 is in pixels, since LayoutParams take pixels.
                mPromoIndicators[i].setLayoutParams(new LinearLayout.LayoutParams(60, LinearLayout.LayoutParams.WRAP_CONTENT));
                mPromoIndicators[i].setImageResource(R.drawable.scrubber_control_focused_holo);
                promoIndicators.addView(mPromoIndicators[i]);
            }
            // The current page uses the normal drawable and every other page the focused one; page
            // 0 starts selected.
            mPromoIndicators[0].setImageResource(R.drawable.scrubber_control_normal_holo);
        }
        mPager = (ViewPager) findViewById(R.id.pager);
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        mPager.setPageTransformer(true, new DepthPageTransformer());

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int newIndicator = R.drawable.scrubber_control_normal_holo;
                int oldIndicator = R.drawable.scrubber_control_focused_holo;
                //when changing pages, reset the timer
                if (getNbPromotions() > 1) {
                    // Pages repeat every promotion count, so repeated subtraction yields the
                    // index: with 3 promotions, page 7 becomes 4, then 1.
                    while (position - getNbPromotions() >= 0) {
                        position = position - getNbPromotions();
                    }
                    for (int i = 0; i < getNbPromotions(); i++) {
                        mPromoIndicators[i].setImageResource(oldIndicator);
                    }
                    mPromoIndicators[position].setImageResource(newIndicator);

                    // Removing before posting leaves at most one pending slide and restarts the
                    // 5000 ms countdown.
                    mAutoSlideHandler.removeCallbacks(mAutoSlideRunnable);
                    mAutoSlideHandler.postDelayed(mAutoSlideRunnable, 5000);
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // a touch restarts the auto slide delay
                if (getNbPromotions() > 1) {
                    mAutoSlideHandler.removeCallbacks(mAutoSlideRunnable);
                    mAutoSlideHandler.postDelayed(mAutoSlideRunnable, 5000);
                }
                //we are not consuming the event, so return false
                return false;
            }
        });
        // Reflection swaps the pager's field "mScroller" for a fixed-speed scroller. If anything fails,
        // the pager keeps its own scroller.
        try {
            Field mScroller;
            DecelerateInterpolator sInterpolator = new DecelerateInterpolator();
            // getDeclaredField looks only at fields declared by ViewPager itself.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);

            FixedSpeedScroller scroller = new FixedSpeedScroller(mPager.getContext(), sInterpolator);
            mScroller.set(mPager, scroller);
        } catch (NoSuchFieldException e) {
            //skip
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    private void onCreateCreateAutoScroll() {
        if (getNbPromotions() > 1) {
            // Initialize timer
            mAutoSlideHandler = new Handler();
            mAutoSlideRunnable = new Runnable() {
                @Override
                public void run() {
                    // Moves one page right; the resulting onPageSelected posts the next slide, so
                    // the runnable does not repost itself.
                    mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                }
            };
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The handler is null when there are fewer than two promotions.
        if (mAutoSlideHandler != null) {
            mAutoSlideHandler.removeCallbacks(mAutoSlideRunnable);
        }
    }

    @Override
    public void doOnResume() {
        // onPause removed any pending slide, so this leaves one pending post per resume.
        if (getNbPromotions() > 1) {
            mAutoSlideHandler.postDelayed(mAutoSlideRunnable, 5000);
        }
        super.doOnResume();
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
                NavigationHelper.goToMyProfileFocusPdpa(HomePagerActivity.this);
            }
        });
        builder.show();
    }

    /**
     * FragmentStatePagerAdapter keeps only fragments near the current page, so the huge count does
     * not mean that many live fragments.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            // Same wrap as in onPageSelected, mapping any page to a promotion index.
            while (position - getNbPromotions() >= 0) {
                position = position - getNbPromotions();
            }

            return HomePagerFragment.create(position);
        }

        /**
         * With 3 promotions the count is 29,999,997 pages; since the pager starts at page 0, pages
         * repeat only to the right, and zero promotions give zero pages.
         */
        @Override
        public int getCount() {
            //artificially inflate the number of screens displayed so that the user doesn't hit an end.
            return mPromoIndicators.length * 9999999;
        }
    }
}
