/*
 * Reads its direction, duration, child ids and handle drawables from XML attributes. When
 * inflation ends it reorders the two children so the content lies on the opening side, and it
 * starts closed. The open state is simply the content's visibility. setOpen either switches it at
 * once or slides it with a ValueAnimator; finish then resets the translation, sets the visibility,
 * swaps the handle drawable and calls the listener. Only one slide runs at a time, because a new
 * setOpen cancels the running one.
 */
package solleno.recorder.lite.google;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

/**
 * A sliding panel: a tap on the handle opens or closes the content, which slides in from the
 * panel's side with the given interpolator, and the listener is told.
 */
public class Panel extends LinearLayout {
	/**
	 * Values of the position attribute: TOP and BOTTOM give a vertical layout, LEFT and RIGHT a
	 * horizontal one.
	 */
	public static final int TOP = 0;
	public static final int BOTTOM = 1;
	public static final int LEFT = 2;
	public static final int RIGHT = 3;

	public static interface OnPanelListener {
		public void onPanelClosed(Panel panel);

		public void onPanelOpened(Panel panel);
	}

	private int mDuration;
	private int mPosition;
	private boolean mLinearFlying;
	private int mHandleId;
	private int mContentId;
	private Drawable mOpenedHandle;
	private Drawable mClosedHandle;
	private View mHandle;
	private View mContent;
	private Interpolator mInterpolator;
	private OnPanelListener mListener;
	private ValueAnimator mAnimator;

	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Panel);
		// 750 ms and BOTTOM when the attributes are absent.
		mDuration = a.getInteger(R.styleable.Panel_animationDuration, 750);
		mPosition = a.getInteger(R.styleable.Panel_position, BOTTOM);
		mHandleId = a.getResourceId(R.styleable.Panel_handle, 0);
		mContentId = a.getResourceId(R.styleable.Panel_content, 0);
		mLinearFlying = a.getBoolean(R.styleable.Panel_linearFlying, false);
		mOpenedHandle = a.getDrawable(R.styleable.Panel_openedHandle);
		mClosedHandle = a.getDrawable(R.styleable.Panel_closedHandle);
		a.recycle();
		setOrientation(mPosition == TOP || mPosition == BOTTOM ? VERTICAL : HORIZONTAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHandle = findViewById(mHandleId);
		mContent = findViewById(mContentId);
		// The content sits on the side the panel opens from, the handle on the other.
		removeView(mHandle);
		removeView(mContent);
		if (mPosition == TOP || mPosition == LEFT) {
			addView(mContent);
			addView(mHandle);
		} else {
			addView(mHandle);
			addView(mContent);
		}
		mHandle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setOpen(!isOpen(), true);
			}
		});
		// Every panel starts closed, and the listener is not called for it.
		mContent.setVisibility(GONE);
		showHandle(false);
	}

	public void setOnPanelListener(OnPanelListener listener) {
		mListener = listener;
	}

	public void setInterpolator(Interpolator interpolator) {
		mInterpolator = interpolator;
	}

	public boolean isOpen() {
		return mContent.getVisibility() == VISIBLE;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		mHandle.setEnabled(enabled);
	}

	/**
	 * Opens or closes the content; with animate it slides over animationDuration milliseconds.
	 * Returns false when the panel is already in that state.
	 */
	public boolean setOpen(final boolean open, boolean animate) {
		// The cancelled slide's end listener then skips finish, so only this call sets the final
		// state.
		if (mAnimator != null)
			mAnimator.cancel();
		if (open == isOpen())
			return false;
		if (!animate) {
			finish(open);
			return true;
		}
		// Visible for the whole slide in both directions; finish sets the visibility it ends with.
		mContent.setVisibility(VISIBLE);
		final boolean vertical = getOrientation() == VERTICAL;
		int size = vertical ? mContent.getHeight() : mContent.getWidth();
		// The content slides out of the panel's own side.
		final float from = (mPosition == TOP || mPosition == LEFT) ? -size : size;
		mAnimator = open ? ValueAnimator.ofFloat(from, 0) : ValueAnimator.ofFloat(0, from);
		mAnimator.setDuration(mDuration);
		// linearFlying forces a linear slide even when an interpolator was set, and with neither
		// the slide is linear too.
		mAnimator.setInterpolator(mLinearFlying || mInterpolator == null ? new LinearInterpolator() : mInterpolator);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				if (vertical)
					mContent.setTranslationY(value);
				else
					mContent.setTranslationX(value);
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			// One flag per slide: a cancel is followed by an end, and only an end without a cancel
			// applies the state.
			private boolean canceled;

			@Override
			public void onAnimationCancel(Animator animation) {
				canceled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Cleared first, so a later setOpen does not cancel an animator that has already
				// ended.
				mAnimator = null;
				if (!canceled)
					finish(open);
			}
		});
		mAnimator.start();
		return true;
	}

	private void finish(boolean open) {
		mContent.setTranslationX(0);
		mContent.setTranslationY(0);
		mContent.setVisibility(open ? VISIBLE : GONE);
		showHandle(open);
		if (mListener != null) {
			if (open)
				mListener.onPanelOpened(this);
			else
				mListener.onPanelClosed(this);
		}
	}

	private void showHandle(boolean open) {
		Drawable handle = open ? mOpenedHandle : mClosedHandle;
		// A handle drawable missing from the XML leaves the handle's background unchanged.
		if (handle != null)
			mHandle.setBackgroundDrawable(handle);
	}
}
