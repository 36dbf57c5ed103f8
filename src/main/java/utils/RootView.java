/*
 * Lays out a menu child and a content child, and slides the content right over the menu to reveal
 * it, either by a drag that starts at the left bezel or by a Scroller-driven animation. mState
 * tracks closed, opening, opened, closing and moving; touch handling, layout and drawing each
 * branch on it, and mHostOffsetX holds the content's left edge while it is between the ends.
 * Animations end by calling openMenu or closeMenu, which fix the final state and notify the
 * registered listeners. The menu is darkened and shadowed according to the content's position, and
 * only opened or closed is saved across instance state.
 */
package utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.zenletra.mickymouse.R;

import java.util.ArrayList;

public class RootView extends ViewGroup {
	/**
	 * Duration in milliseconds for the explicit open and close animations; drag releases use other
	 * durations.
	 */
	private static final int ANIMATION_DURATION = 700;
	/**
	 * Alpha of the dark overlay on the menu when the content fully covers it; it fades to zero as
	 * the content reaches fully open.
	 */
	private static final int MAXIMUM_MENU_ALPHA_OVERLAY = 170;
	public static final int MENU_CLOSED = 101;
	public static final int MENU_CLOSING = 102;
	public static final int MENU_OPENED = 103;
	public static final int MENU_OPENING = 104;
	public static final int MENU_MOVING = 105;
	/**
	 * Content view
	 */
	private View mContentView;
	
	/**
	 * Menu 
	 */
	private View mMenu;
	private final Runnable mAnimateRunnable;
	private final Paint mPaint;
	private Scroller mScroller;
	private int mState;
	private ArrayList<OnRootViewMenuListener> mOnRootViewMenuListeners;
	private Rect mTempRect;
	private GradientDrawable mShadowDrawable;
	/**
	 * Content left edge last set by setHostLeft, openMenu or closeMenu; onLayout uses it while
	 * moving or animating, so a relayout keeps the content where it is.
	 */
	private int mHostOffsetX;
	/**
	 * Content left edge when the current drag began; finger movement is added to it.
	 */
	private int mStartedHostOffsetX;
	private int mStartX;
	private int mStartY;

	/**
	 * Set by a down inside the bezel while closed; only then are later moves checked for a drag.
	 */
	private boolean mMoving;
	/**
	 * Set by a down on the content while it is open or animating; a release then closes the menu,
	 * and a move past the slop turns it into a drag.
	 */
	private boolean mTapping;
	private VelocityTracker mVelocityTracker;

	private int mTouchSlop;
	/**
	 * Minimum and maximum fling velocities in pixels per second, from ViewConfiguration.
	 */
	private int mMinThreshold;
	private int mMaxThreshold;
	/**
	 * Lower bound on the speed used to time a fling release; see onTouchEvent.
	 */
	private int mMinAnimVelocity;
	/**
	 * Width from the left edge in which a down can start an opening drag.
	 */
	private int mBezelSize;
	/**
	 * Width of the shadow drawn just left of the content's edge.
	 */
	private int shadowSize;

	public RootView(Context context) {
		this(context, null);
	}

	public RootView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RootView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Steps the scroller once per frame and reposts itself until the scroll ends. The run after
		// the end then settles the state at the edge the content reached; openMenu and closeMenu
		// do nothing if already in that state.
		mAnimateRunnable = new Runnable() {
			@Override
			public void run() {
				if (mScroller.computeScrollOffset()) {
					int currX = mScroller.getCurrX();
					if (currX == mScroller.getFinalX()) {
						mScroller.abortAnimation();
					}
					setHostLeft(currX);
					post(this);
					return;
				}
				int left = mContentView.getLeft();
				if (left <= 0) {
					closeMenu();
				} else if (left >= mMenu.getWidth()) {
					openMenu();
				}
			}
		};
		mPaint = new Paint();
		mState = MENU_CLOSED;
		mOnRootViewMenuListeners = new ArrayList<OnRootViewMenuListener>();
		mTempRect = new Rect();
		mTapping = false;
		// Ease-out curve 1 + (t-1)^5: input 0 gives 0, 0.5 gives 0.96875 and 1 gives 1, so most of
		// the travel happens early.
		mScroller = new Scroller(context, new Interpolator() {

			@Override
			public float getInterpolation(float input) {
				float t = input - 1.0F;
				return 1.0F + t * (t * (t * (t * t)));
			}
		});
		// The gradient runs from dark at its right edge to clear at its left; onLayout and
		// drawChild place it just left of the content's edge.
		GradientDrawable.Orientation orientation = GradientDrawable.Orientation.RIGHT_LEFT;
		int colors[] = { Color.argb(165, 0, 0, 0), Color.TRANSPARENT };
		mShadowDrawable = new GradientDrawable(orientation, colors);

		shadowSize = getResources().getDimensionPixelSize(R.dimen.slide_menu_shadow_size);
		
		ViewConfiguration config = ViewConfiguration.get(context);
		mTouchSlop = config.getScaledTouchSlop();
		mMinThreshold = config.getScaledMinimumFlingVelocity();
		mMaxThreshold = config.getScaledMaximumFlingVelocity();
		float density = getResources().getDisplayMetrics().density;
		// 2200 scaled by display density and rounded; at density 2 this is 4400.
		mMinAnimVelocity = (int) (0.5F + 2200.0F * density);
		mBezelSize = context.getResources().getDimensionPixelSize(R.dimen.bezel_size);
	}

	/**
	 * Start animate menu
	 * 
	 * @param from
	 *            from
	 * @param to
	 *            to
	 */
	private void startAnimate(int from, int to) {
		startAnimate(from, to, 550L);
	}

	/**
	 * Start animate menu
	 * 
	 * @param from
	 *            from
	 * @param to
	 *            to
	 * @param duration
	 *            duration
	 */
	private void startAnimate(int from, int to, long duration) {
		// A positive distance counts as opening and a zero or negative one as closing; the
		// Scroller works only along x, and mAnimateRunnable applies each step.
		int distance = to - from;
		mScroller.startScroll(from, 0, distance, 0, (int) duration);
		post(mAnimateRunnable);
		if (distance > 0) {
			mState = MENU_OPENING;
			for (OnRootViewMenuListener listener : mOnRootViewMenuListeners) {
				listener.onMenuStrartOpening();
			}
		} else {
			mState = MENU_CLOSING;
			for (OnRootViewMenuListener listener : mOnRootViewMenuListeners) {
				listener.onMenuStrartClosing();
			}
		}
	}

	/**
	 * Move menu content to left
	 * 
	 * @param left
	 *            left new position
	 */
	private void setHostLeft(int left) {
		// Clamps to [0, menu width], so -20 becomes 0 and 500 with a 400 px menu becomes 400; an
		// unchanged value returns without a redraw. The content is shifted by the difference from
		// its current left rather than laid out again.
		int min = 0;
		if (left < min) {
			left = min;
		}
		int max = mMenu.getWidth();
		if (left > max) {
			left = max;
		}
		if (left == mHostOffsetX) {
			return;
		}
		mHostOffsetX = left;
		mContentView.offsetLeftAndRight(left - mContentView.getLeft());
		postInvalidate();
	}

	/**
	 * Animate close menu
	 */
	public void animateCloseMenu() {
		// A close already under way is not restarted; otherwise the close runs from wherever the
		// content is now.
		if (mState == MENU_CLOSING) {
			return;
		}
		// The menu must be visible during the slide; closeMenu hides it again once the content
		// reaches 0.
		mMenu.setVisibility(View.VISIBLE);
		startAnimate(mContentView.getLeft(), 0, ANIMATION_DURATION);

	}

	protected boolean drawChild(Canvas canvas, View view, long drawingTime) {
		boolean result = false;
		// Only the menu gets the overlay and shadow; other children draw normally.
		if (view == mMenu) {
			float alpha = 0.0F;

			switch (mState) {
			// Moving, opening and closing: the overlay grows as the content covers more of the
			// menu. With a 400 px menu and the content at 100, alpha is 0.75 and the overlay alpha
			// is 127, drawn from 0 to the content's left edge.
			default:
				result = super.drawChild(canvas, view, drawingTime);
				int menuWidth = mMenu.getWidth();
				alpha = (float) (menuWidth - mContentView.getLeft())
						/ menuWidth;
				
				int alphaRGB = (int) (MAXIMUM_MENU_ALPHA_OVERLAY * alpha);
				if (alphaRGB > 0) {
					mPaint.setColor(Color.argb(alphaRGB, 0, 0, 0));
					canvas.drawRect(0.0F, 0.0F, mContentView.getLeft(),
							getHeight(), mPaint);
				}
				break;
			// Fully open: the menu is drawn with no overlay, then the shadow.
			case MENU_OPENED:
				result = super.drawChild(canvas, view, drawingTime);				
				break;
			// When closed the menu is not drawn at all and false is returned, which skips the
			// shadow too.
			case MENU_CLOSED:
				return result;

			}
			// The shadow's bounds sit at negative x, so translating to the content's left puts it
			// just left of that edge.
			canvas.save();
			canvas.translate(mContentView.getLeft(), 0.0F);
			mShadowDrawable.draw(canvas);
			canvas.restore();
		} else {
			result = super.drawChild(canvas, view, drawingTime);
		}
		return result;
	}

	/**
	 * Actually close the menu
	 */
	public void closeMenu() {
		// Jumps straight to closed: hides the menu, resets the offset and relays out so onLayout
		// puts the content at 0. When already closed it does nothing and sends no callback.
		switch (mState) {
		case MENU_CLOSED:
			return;
		default:
			mMenu.setVisibility(View.GONE);
			mState = MENU_CLOSED;
			mHostOffsetX = 0;
			invalidate();
			requestLayout();
			for (OnRootViewMenuListener listener : mOnRootViewMenuListeners) {
				listener.onMenuClosed();
			}

		}
	}
	
	/**
	 * Animate open the menu
	 */
	public void animateOpenMenu() {
		// An opening in progress is not restarted. The animation always starts from 0, not from
		// the content's current left.
		if (mState == MENU_OPENING) {
			return;
		}
		mMenu.setVisibility(View.VISIBLE);
		startAnimate(0, mMenu.getWidth(), ANIMATION_DURATION);		
	}
	
	/**
	 * Actually open the menu
	 */
	public void openMenu() {

		// Jumps to opened, with the content at the menu width after relayout; this is a no-op when
		// already opened.
		switch (mState) {
		case MENU_OPENED:
			return;
		default:
			mMenu.setVisibility(View.VISIBLE);
			mState = MENU_OPENED;
			mHostOffsetX = mMenu.getWidth();
			invalidate();
			requestLayout();
			for (OnRootViewMenuListener listener : mOnRootViewMenuListeners) {
				listener.onMenuOpened();
			}
		}
	}

	
	public boolean isMenuOpened() {
		return mState == MENU_OPENED;
	}

	public boolean isMenuClosed() {
		return mState == MENU_CLOSED;
	}

	public View getContentView() {
		return mContentView;
	}

	public View getMenu() {
		return mMenu;
	}

	/**
	 * Toggle menu
	 */
	public void animateToggle() {
		// Closed or opening asks to open, and closing or opened asks to close. The guards in the
		// animate methods make the opening and closing cases do nothing, and a drag in progress is
		// ignored.
		switch (mState) {
		default:
			break;
		case MENU_CLOSED:
		case MENU_OPENING:
			animateOpenMenu();
			break;
		case MENU_CLOSING:
		case MENU_OPENED:
			animateCloseMenu();
			break;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops any pending animation step so it does not run after detach.
		removeCallbacks(mAnimateRunnable);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Both children are found by id, so the inflated layout must contain them; the menu stays
		// hidden until a drag or an open.
		this.mMenu = findViewById(R.id.slideview_menu);
		this.mContentView = findViewById(R.id.slideview_content);
		this.mMenu.setVisibility(View.GONE);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top,
			int right, int bottom) {

		int w = right - left;
		int h = bottom - top;
		// The menu is fixed at the left; only the content moves.
		mMenu.layout(0, 0, mMenu.getMeasuredWidth(), h);
		int x = 0;
		// Closed uses x = 0; states between the ends keep mHostOffsetX so a relayout mid-drag does
		// not snap the content back.
		switch (mState) {
		default:
			break;
		case MENU_CLOSING:
		case MENU_OPENING:
		case MENU_MOVING:
			x = mHostOffsetX;
			break;
		case MENU_OPENED:
			x = this.mMenu.getWidth();
			break;
		}

		// The content keeps the full width, so any part shifted right extends past this view's
		// right edge.
		mContentView.layout(x, 0, w + x, h);
		mShadowDrawable.setBounds(-shadowSize, 0, 0, h);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Both sizes are needed to size the children, so unspecified specs are rejected.
		if ((widthMode == MeasureSpec.UNSPECIFIED)
				|| (heightMode == MeasureSpec.UNSPECIFIED))
			throw new RuntimeException(getClass().getName()
					+ " cannot have UNSPECIFIED dimensions");

		// Each child is measured with the full size passed as exact parent specs, so its layout
		// params choose its size within that; the menu's width then sets the slide range.
		measureChild(mMenu,
				MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		measureChild(mContentView,
				MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

		setMeasuredDimension(width, height);
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// Restores to an end state without animation.
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		if (savedState.mIsOpened) {
			openMenu();
		} else {
			closeMenu();
		}
	}

	@Override
	public Parcelable onSaveInstanceState() {
		SavedState savedState = new SavedState(super.onSaveInstanceState());
		// Opening counts as opened and closing as closed; moving falls to the default case and
		// saves false, the field's default.
		switch (mState) {
		default:
			break;
		case MENU_CLOSED:
		case MENU_CLOSING:
			savedState.mIsOpened = false;
			break;
		case MENU_OPENED:
		case MENU_OPENING:
			savedState.mIsOpened = true;
			break;
		}
		return savedState;
	}

	public void addOnRootViewMenuListener(OnRootViewMenuListener listener) {
		mOnRootViewMenuListeners.add(listener);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean intercepted = false;
		// Closed: look for a bezel drag. Open or animating: take downs on the content. Moving uses
		// the default handling.
		switch (mState) {
		default:
			intercepted = super.onInterceptTouchEvent(event);
			break;
		case MENU_CLOSED:
			intercepted = interceptClosedTouch(event);
			break;
		case MENU_CLOSING:
		case MENU_OPENED:
		case MENU_OPENING:
			intercepted = interceptOpenTouch(event);
			break;
		}
		return intercepted;
	}

	/**
	 * Handle touch event
	 */
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		// Only a drag in progress or a tap on the open content is handled here; other events go
		// unhandled.
		if ((this.mState == MENU_MOVING) || (this.mTapping)) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			if (this.mVelocityTracker != null)
				this.mVelocityTracker.addMovement(event);
			switch (event.getAction()) {
			default:
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (this.mTapping) {
					animateCloseMenu();
					this.mTapping = false;
				} else {
					int contentLeft = this.mContentView.getLeft();
					int menuWidth = this.mMenu.getWidth();
					// At either end the state is fixed at once; between the ends, the release
					// velocity or position decides.
					if (contentLeft <= 0) {
						closeMenu();
					} else if (contentLeft >= menuWidth) {
						openMenu();
					} else {
						// Velocity in pixels per second, capped at the maximum fling speed.
						this.mVelocityTracker.computeCurrentVelocity(1000,
								this.mMaxThreshold);
						float xVelocity = this.mVelocityTracker.getXVelocity();
						int halfWidth = menuWidth >> 1;
						// A rightward fling opens the menu. Otherwise the content settles at
						// whichever edge is nearer: past half the menu width it opens, otherwise
						// it closes.
						if ((Math.abs(xVelocity) > this.mMinThreshold) && (xVelocity > 0.0F)) {
							// The fling duration grows with the distance left and shrinks with
							// speed, and the speed used is never below mMinAnimVelocity. With a
							// 400 px menu, content at 100, speed 1000 and a floor of 4400: ratio
							// is 0.75, sineEase gives about 0.1175, (200 + 23.5) / 4400 s rounds
							// to 51 ms, and the animation runs 204 ms.
							float ratio = Math.min(1.0F, 1.0F
									* Math.abs(contentLeft - menuWidth) / menuWidth);
							long duration = Math
									.round(1000.0F
											* Math.abs((halfWidth + halfWidth
													* sineEase(ratio))
													/ Math.max(
															Math.abs(xVelocity),
															this.mMinAnimVelocity)));
							startAnimate(this.mContentView.getLeft(), menuWidth,
									4 * duration);
						} else if (contentLeft > halfWidth)
							startAnimate(contentLeft, menuWidth);
						else {
							startAnimate(contentLeft, 0);
						}
					}
				}
				// The tracker is freed at the end of each gesture; a tap that never moved has
				// none.
				if (this.mVelocityTracker != null) {
					this.mVelocityTracker.recycle();
					this.mVelocityTracker = null;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (this.mTapping) {
					// A move farther than the touch slop from the down point turns the tap into a
					// drag measured from this event.
					if (Math.hypot(x - this.mStartX, y - this.mStartY) > this.mTouchSlop) {
						startMoving(event);
					}
				} else
					setHostLeft(this.mStartedHostOffsetX + (x - this.mStartX));

				break;
			}
			handled = true;
		}
		return handled;

	}

	private float sineEase(float input) {
		// Maps 0..1 to a sine curve centred on 0.5, ranging from about -0.233 to 0.233 and giving
		// 0 at 0.5.
		return FloatMath.sin((float) (0.47123891676382 * (input - 0.5F)));
	}

	private boolean interceptClosedTouch(MotionEvent event) {
		boolean intercepted = false;
		int action = event.getAction();
		// Moves are ignored unless a bezel down armed mMoving.
		if ((action != MotionEvent.ACTION_MOVE) || (mMoving)) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			switch (action) {
			default:
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				mMoving = false;
				break;
			case MotionEvent.ACTION_DOWN:
				// Only a down within mBezelSize of the left edge can start the opening drag.
				if (x <= mBezelSize) {
					mStartX = x;
					mStartY = y;
					mMoving = true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int slop = mTouchSlop;
				// Vertical drift past the slop or a move leftward drops the gesture, so the
				// children keep it.
				if (Math.abs(y - mStartY) > slop) {
					mMoving = false;
					break;
				}
				int offset = x - mStartX;
				if (offset < 0) {
					mMoving = false;
					break;
				}
				// Needs rightward travel of more than twice the slop, for example over 32 px with
				// a 16 px slop, before taking the gesture.
				if (offset > (slop << 1)) {
					startMoving(event);
					intercepted = true;
				}
				break;
			}
		}
		return intercepted;
	}

	private boolean interceptOpenTouch(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		// Only a down that lands on the content, in its shifted position, is taken; touches on the
		// exposed menu are not intercepted.
		this.mContentView.getHitRect(this.mTempRect);
		return (this.mTempRect.contains(x, y))
				&& (event.getAction() == MotionEvent.ACTION_DOWN) ? forceInterceptOpenTouch(
				event, x, y) : false;
	}

	private boolean forceInterceptOpenTouch(MotionEvent event,
			int x, int y) {
		this.mStartX = x;
		this.mStartY = y;
		// Opened or animating marks a tap; whether it becomes a drag is decided in onTouchEvent.
		switch (this.mState) {
		default:
			startMoving(event);
			break;
		case MENU_CLOSING:
		case MENU_OPENED:
		case MENU_OPENING:
			this.mTapping = true;
		}
		return true;
	}

	/**
	 * Start moving
	 * 
	 * @param event
	 */
	private void startMoving(MotionEvent event) {
		// A new tracker is obtained for each drag and freed on release. The start point and
		// content left are reset here, so the drag is measured from this event.
		mVelocityTracker = VelocityTracker.obtain();
		mVelocityTracker.addMovement(event);
		mMenu.setVisibility(View.VISIBLE);
		mStartX = (int) event.getX();
		mStartY = (int) event.getY();
		mStartedHostOffsetX = mContentView.getLeft();
		mState = MENU_MOVING;
		mTapping = false;
		for (OnRootViewMenuListener listener : mOnRootViewMenuListeners) {
			listener.onMenuStartMoving();
		}
	}

	static class SavedState extends BaseSavedState {
		/**
		 * Only opened or closed is kept; the offset is not.
		 */
		private boolean mIsOpened;
		public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel source) {
				return new SavedState(source);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};

		/**
		 * Reads the int after the superclass data, in the order writeToParcel writes it; 1 means
		 * opened.
		 */
		private SavedState(Parcel source) {
			super(source);
			this.mIsOpened = (source.readInt() == 1);
		}

		private SavedState(Parcelable superState) {
			super(superState);
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(this.mIsOpened ? 1 : 0);
		}
	}
}
