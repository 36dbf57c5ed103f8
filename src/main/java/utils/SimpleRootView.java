/*
 * Hosts a slide-out menu behind a content view: the menu sits at the left edge, and the content is
 * shifted right by an offset held between 0 and the menu width. Animated opening and closing run a
 * Scroller, and a runnable posted once per frame passes its positions to setHostLeft, which moves
 * the content directly. When the scroll ends, openMenu or closeMenu settles the state and requests
 * a layout, and onLayout places the content from that state. The state field also drives menu
 * drawing with edge shadows, toggling and the saved open flag. Both children must be found by id
 * in onFinishInflate before any measure or layout.
 */
package utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.zenletra.mickymouse.R;

public class SimpleRootView extends ViewGroup {
	public static final int MENU_CLOSED = 101;
	public static final int MENU_CLOSING = 102;
	public static final int MENU_OPENED = 103;
	public static final int MENU_OPENING = 104;
	public static final int MENU_MOVING = 105;

	private static final int ANIMATION_DURATION = 150;

	/**
	 * Content offset in pixels, kept between 0 and the menu width by setHostLeft; onLayout reuses
	 * it while a move is in progress, so a relayout during an animation keeps the content where
	 * the scroll put it.
	 */
	private int mHostOffsetX;
	private int mState = MENU_CLOSED;

	private Scroller mScroller;

	private GradientDrawable mShadowDrawable;

	private GradientDrawable mReverseShadowDrawable;

	private int shadowSize;

	// Steps the scroll animation and settles the state once an end is reached.
	private final Runnable mScrollRunnable = new Runnable() {

		@Override
		public void run() {
			// Returns false once the scroll has finished or been aborted, which ends the
			// self-posting loop.
			if (mScroller.computeScrollOffset()) {
				int offset = mScroller.getCurrX();
				// Aborting on the final frame makes the next run take the settling branch below
				// instead of repeating the same position.
				if (offset == mScroller.getFinalX())
					mScroller.abortAnimation();
				setHostLeft(offset);
				post(this);
				return;
			}
			// Once the scroll has ended: with the content's left edge at 0 or the full menu width,
			// the state switches to CLOSED or OPENED and a layout is requested.
			int offset = mContentView.getLeft();
			// A left edge strictly between 0 and the menu width leaves the state as OPENING or
			// CLOSING.
			if (offset <= 0) {
				closeMenu();
			} else if (offset >= mMenu.getWidth()) {
				openMenu();
			}
		}
	};

	private View mMenu;
	private View mContentView;


	public SimpleRootView(final Context context) {
		this(context, null);
	}

	public SimpleRootView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SimpleRootView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);

		mScroller = new Scroller(context, new LinearInterpolator());

		// This shadow darkens toward its right end and fades leftward over the menu; the reverse
		// one darkens at the view's left edge and fades rightward.
		mShadowDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
				new int[] { Color.argb(173 - 28, 0, 0, 0), 0 });
		mReverseShadowDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
				new int[] { Color.argb(173 - 103, 0, 0, 0), 0 });

		shadowSize = getResources().getDimensionPixelSize(
				R.dimen.slide_menu_shadow_size);
	}

	/**
	 * Example: opening a 300-pixel menu scrolls x from 0 by 300 over 150 ms; a dx of 0 counts as
	 * closing.
	 */
	private void startAnimate(int start,int end, long duration) {
		int dx=end-start;
		mScroller.startScroll(start, 0, dx, 0, (int)duration);
		post(mScrollRunnable);
		if (dx>0) {
			mState =MENU_OPENING ;
		}
		else {
			mState=MENU_CLOSING;
		}
	}

	/**
	 * Moves the content by the difference from its current left instead of laying it out again.
	 * With a 300-pixel menu and the content at 60, a left of 120 offsets it by 60, and a left of
	 * -5 becomes 0.
	 */
	private void setHostLeft(int left) {
		if (left < 0) left = 0;
		if (left > mMenu.getWidth()) left = mMenu.getWidth();
		if (left != mHostOffsetX) {
			mHostOffsetX = left;
			mContentView.offsetLeftAndRight(left - mContentView.getLeft());
			postInvalidate();
		}
	}

	/**
	 * Always runs from the full menu width to 0; a call made while already closing is ignored.
	 */
	public void animateCloseMenu() {
		if (mState != MENU_CLOSING) {
			mMenu.setVisibility(VISIBLE);
			startAnimate(mMenu.getWidth(), 0,ANIMATION_DURATION);
		}
	}

	/**
	 * Jumps straight to closed without animating; the requested layout puts the content back at 0.
	 */
	public void closeMenu() {
		if (mState != MENU_CLOSED){
			mMenu.setVisibility(GONE);
			mState = MENU_CLOSED;
			mHostOffsetX = 0;
			invalidate();
			requestLayout();
		}
	}

	public void animateOpenMenu() {
		if (mState != MENU_OPENING) {
			mMenu.setVisibility(VISIBLE);
			startAnimate(0, mMenu.getWidth(), ANIMATION_DURATION);
		}
	}

	/**
	 * Jumps straight to opened; the requested layout moves the content to the menu width.
	 */
	public void openMenu() {
		if (mState != MENU_OPENED) {
			mMenu.setVisibility(VISIBLE);

			mState = MENU_OPENED;
			mHostOffsetX = mMenu.getWidth();
			invalidate();
			requestLayout();
		}
	}

	/**
	 * Opening and closing reverse direction; MENU_MOVING matches no case, so the toggle then does
	 * nothing.
	 */
	public void animateToggle() {
		switch(mState){
		case MENU_OPENING:
		case MENU_CLOSED:{
			animateOpenMenu();
		}break;
		case MENU_CLOSING:
		case MENU_OPENED:{
			animateCloseMenu();
		}break;
		}
	}

	@Override
	protected boolean drawChild(final Canvas canvas, final View child,
			final long drawingTime) {
		boolean result = false;
		// When the menu is drawn, both shadows are drawn right after it.
		if (child == mMenu) {
			switch (mState) {
			case MENU_CLOSED:
				/**
				 * menu is closed, mContentView use the whole window, so not
				 * need to draw menu.
				 */
				result = false;
				break;
			default:
				result = super.drawChild(canvas, child, drawingTime);
				/**
				 * when menu is opened, mContentView will have shadows.
				 */
				canvas.save();
				// The shadow's bounds end at x = 0, so translating by the content's left edge
				// places it just left of that edge.
				canvas.translate(mContentView.getLeft(), 0);
				mShadowDrawable.draw(canvas);
				canvas.restore();

				mReverseShadowDrawable.draw(canvas);
				break;
			}
		} else {
			result = super.drawChild(canvas, child, drawingTime);
		}

		return result;
	}

	public boolean isMenuOpened() {
		return mState==MENU_OPENED;
	}

	public boolean isMenuClosed() {
		return mState==MENU_CLOSED;
	}

	public View getContentView() {
		return mContentView;
	}
	
	public View getMenu() {
		return mMenu;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(mScrollRunnable);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mMenu = findViewById(R.id.slideview_menu);
		mContentView = findViewById(R.id.slideview_content);
		mMenu.setVisibility(GONE);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The content gets the full width, so when it is offset its right part lies past the
		// view's right edge.
		int width = r - l;
		int height = b - t;
		mMenu.layout(0, 0, mMenu.getMeasuredWidth(), height);

		int offset = 0;

		switch (mState) {
		case MENU_CLOSING:
		case MENU_OPENING:
		case MENU_MOVING:
			offset = mHostOffsetX;
			break;
		case MENU_OPENED:
			offset = mMenu.getWidth();
			break;
		case MENU_CLOSED:
		default:
			break;
		}

		mContentView.layout(offset, 0, width + offset, height);
		// Shadow bounds depend on the height, so they are set again on every layout.
		mShadowDrawable.setBounds(-shadowSize, 0, 0, height);
		mReverseShadowDrawable.setBounds(0, 0, shadowSize / 2, height);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// An UNSPECIFIED mode carries no usable size for the exact specs below, so it is rejected.
		if (widthMode == MeasureSpec.UNSPECIFIED
				|| heightMode == MeasureSpec.UNSPECIFIED) {
			throw new RuntimeException(getClass().getName()
					+ " cannot have UNSPECIFIED dimensions");
		}

		// measureChild combines these exact specs with each child's layout params and padding.
		measureChild(mMenu, MeasureSpec.makeMeasureSpec(widthSize,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heightSize,
				MeasureSpec.EXACTLY));
		measureChild(mContentView, MeasureSpec.makeMeasureSpec(widthSize,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heightSize,
				MeasureSpec.EXACTLY));

		setMeasuredDimension(widthSize, heightSize);
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// The cast assumes the state was produced by onSaveInstanceState below.
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		// Restoring lands on the end state with no animation.
		if (savedState.mIsOpened) {
			openMenu();
		} else {
			closeMenu();
		}
	}

	@Override
	public Parcelable onSaveInstanceState() {
		SavedState savedState = new SavedState(super.onSaveInstanceState());
		// An animation in flight is saved as its target; MENU_MOVING leaves the default of false.
		switch (mState) {
		case MENU_CLOSING:
		case MENU_CLOSED:
			savedState.mIsOpened = false;
			break;
		case MENU_OPENING:
		case MENU_OPENED:
			savedState.mIsOpened = true;
			break;
		}
		return savedState;
	}

	static class SavedState extends BaseSavedState {
		private boolean mIsOpened;

		private SavedState(Parcel in) {
			super(in);
			// Read as 1 or 0, in the same order writeToParcel wrote it after the super state.
			mIsOpened = in.readInt() == 1;
		}

		private SavedState(Parcelable superState) {
			super(superState);
		}

		@Override
		public void writeToParcel(Parcel parcel, int flag) {
			super.writeToParcel(parcel, flag);
			parcel.writeInt(mIsOpened ? 1 : 0);
		}

		/**
		 * Parcelable needs this creator to rebuild the saved state from a parcel.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel source) {
				return new SavedState(source);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}

}
