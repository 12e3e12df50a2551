package sg.com.brabera.mcdonalds.activity.locator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Store details pane sliding up over the map. The layout gives it two children: the main content
 * (the map) first and the pane second. The pane sits at the bottom of this layout: collapsed, only
 * its first child (the header with the store name) shows; hanging, it shows at most half of this
 * layout's height; expanded, all of it. A tap on the pane expands a collapsed or hanging pane and
 * collapses an expanded one. While the pane is not collapsed, the main content above it is covered
 * with the covered fade color.
 */
public class SlidingUpPanelLayout extends FrameLayout {

	private enum PaneState {
		COLLAPSED, HANGING, EXPANDED
	}

	private PaneState paneState = PaneState.COLLAPSED;
	private final Paint coveredFadePaint = new Paint();

	public SlidingUpPanelLayout(Context context) {
		super(context);
	}

	public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View pane = getPane();
		if (pane != null) {
			((LayoutParams) pane.getLayoutParams()).gravity = Gravity.BOTTOM;
			pane.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setPaneState(paneState == PaneState.EXPANDED ? PaneState.COLLAPSED : PaneState.EXPANDED);
				}
			});
		}
	}

	public void setCoveredFadeColor(int color) {
		coveredFadePaint.setColor(color);
		invalidate();
	}

	public boolean isExpanded() {
		return paneState == PaneState.EXPANDED;
	}

	/**
	 * True while the pane shows more than its header, i.e. it is hanging or expanded.
	 */
	public boolean isVisible() {
		return paneState != PaneState.COLLAPSED;
	}

	public void collapsePane() {
		setPaneState(PaneState.COLLAPSED);
	}

	public void hangPane() {
		setPaneState(PaneState.HANGING);
	}

	private void setPaneState(PaneState state) {
		paneState = state;
		placePane();
		invalidate();
	}

	private View getPane() {
		return getChildCount() > 1 ? getChildAt(1) : null;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		placePane();
	}

	/**
	 * Moves the pane down so that only the part its state shows stays inside this layout.
	 */
	private void placePane() {
		View pane = getPane();
		if (pane == null) {
			return;
		}
		int paneHeight = pane.getHeight();
		int shownHeight;
		if (paneState == PaneState.EXPANDED) {
			shownHeight = paneHeight;
		} else if (paneState == PaneState.HANGING) {
			shownHeight = Math.min(paneHeight, getHeight() / 2);
		} else {
			View header = pane instanceof android.view.ViewGroup
					&& ((android.view.ViewGroup) pane).getChildCount() > 0
					? ((android.view.ViewGroup) pane).getChildAt(0) : null;
			shownHeight = header != null ? Math.min(paneHeight, header.getBottom()) : 0;
		}
		pane.setTranslationY(paneHeight - shownHeight);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean result = super.drawChild(canvas, child, drawingTime);
		View pane = getPane();
		if (pane != null && child == getChildAt(0) && paneState != PaneState.COLLAPSED
				&& Color.alpha(coveredFadePaint.getColor()) != 0) {
			canvas.drawRect(child.getLeft(), child.getTop(), child.getRight(),
					Math.min(child.getBottom(), pane.getTop() + pane.getTranslationY()), coveredFadePaint);
		}
		return result;
	}
}
