package sg.com.brabera.mcdonalds.util;

import android.app.ActionBar;
import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * Shows and hides the system UI (status bar, navigation bar) and the action bar of an activity,
 * through {@link View#setSystemUiVisibility(int)} on an anchor view. The system may show its bars
 * again by itself (e.g. on a touch while the navigation bar is hidden); the listener hears of
 * every change either way.
 */
public class SystemUiHider {

	/**
	 * Hide the status bar (full screen).
	 */
	public static final int FLAG_FULLSCREEN = 0x2;

	/**
	 * Hide the navigation bar too; includes {@link #FLAG_FULLSCREEN}.
	 */
	public static final int FLAG_HIDE_NAVIGATION = FLAG_FULLSCREEN | 0x4;

	/**
	 * Callback for changes of the system UI's visibility.
	 */
	public interface OnVisibilityChangeListener {
		void onVisibilityChange(boolean visible);
	}

	private static final OnVisibilityChangeListener NO_LISTENER = new OnVisibilityChangeListener() {
		@Override
		public void onVisibilityChange(boolean visible) {
		}
	};

	private final Activity mActivity;
	private final View mAnchorView;
	private final int mFlags;

	/** Flags set on the anchor view to show the system UI */
	private int mShowFlags;
	/** Flags set on the anchor view to hide the system UI */
	private int mHideFlags;
	/** Flags whose presence in the system UI visibility means the system UI is hidden */
	private int mTestFlags;

	private boolean mVisible = true;
	private OnVisibilityChangeListener mOnVisibilityChangeListener = NO_LISTENER;

	/**
	 * @param activity
	 *            whose system UI and action bar are controlled
	 * @param anchorView
	 *            the view system UI visibility is set on, usually the content view
	 * @param flags
	 *            {@link #FLAG_FULLSCREEN} and/or {@link #FLAG_HIDE_NAVIGATION}
	 */
	public static SystemUiHider getInstance(Activity activity, View anchorView, int flags) {
		return new SystemUiHider(activity, anchorView, flags);
	}

	protected SystemUiHider(Activity activity, View anchorView, int flags) {
		mActivity = activity;
		mAnchorView = anchorView;
		mFlags = flags;

		mShowFlags = View.SYSTEM_UI_FLAG_VISIBLE;
		mHideFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE;
		mTestFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE;

		if ((mFlags & FLAG_FULLSCREEN) != 0) {
			// The content stays laid out behind the status bar, so it does not jump.
			mShowFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			mHideFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
		}

		if ((mFlags & FLAG_HIDE_NAVIGATION) == FLAG_HIDE_NAVIGATION) {
			mShowFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
			mHideFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			mTestFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}
	}

	/**
	 * Starts following the system UI's visibility; call once, before hide, show or toggle.
	 */
	public void setup() {
		mAnchorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				if ((visibility & mTestFlags) != 0) {
					applyVisibility(false);
				} else {
					// The system showed its bars; keep the layout flags that show them.
					mAnchorView.setSystemUiVisibility(mShowFlags);
					applyVisibility(true);
				}
			}
		});
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void hide() {
		mAnchorView.setSystemUiVisibility(mHideFlags);
		applyVisibility(false);
	}

	public void show() {
		mAnchorView.setSystemUiVisibility(mShowFlags);
		applyVisibility(true);
	}

	public void toggle() {
		if (isVisible()) {
			hide();
		} else {
			show();
		}
	}

	/**
	 * A null listener removes the current one.
	 */
	public void setOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
		mOnVisibilityChangeListener = listener != null ? listener : NO_LISTENER;
	}

	/**
	 * Brings the action bar and the window's full-screen flag in line with the new state and tells
	 * the listener, once per change: the change requested here and the system's report of it
	 * count as one.
	 */
	private void applyVisibility(boolean visible) {
		if (visible == mVisible) {
			return;
		}
		mVisible = visible;

		ActionBar actionBar = mActivity.getActionBar();
		if (visible) {
			if ((mFlags & FLAG_FULLSCREEN) != 0) {
				mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			if (actionBar != null) {
				actionBar.show();
			}
		} else {
			if ((mFlags & FLAG_FULLSCREEN) != 0) {
				mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			if (actionBar != null) {
				actionBar.hide();
			}
		}
		mOnVisibilityChangeListener.onVisibilityChange(visible);
	}
}
