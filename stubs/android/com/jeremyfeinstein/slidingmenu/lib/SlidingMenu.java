// Stand-in for the SlidingMenu library's (jfeinstein10) SlidingMenu: a small working replacement.
// attachToActivity(activity, SLIDING_CONTENT) moves the activity's content (the children of
// android.R.id.content) into this view, above the menu, and puts this view in its place, so a
// second SlidingMenu attached to the same activity wraps the first one and every menu's views stay
// in the activity's view tree. Closed: the menu is GONE. Open: the menu is VISIBLE and the content
// above slides aside, leaving behindOffset of it showing. toggle()/showMenu()/showContent() and a
// horizontal fling (while sliding is enabled) open and close it and tell the listeners.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_WINDOW = 0;
	public static final int SLIDING_CONTENT = 1;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout above;
	private View menu;
	private int mode = LEFT;
	private int behindOffset;
	private boolean slidingEnabled = true;
	private boolean menuShowing;
	private OnOpenedListener openedListener;
	private OnClosedListener closedListener;
	private final GestureDetector flingDetector;

	public SlidingMenu(Context context) {
		super(context);
		above = new FrameLayout(context);
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		flingDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				boolean towardsMenu = (mode == LEFT) == (velocityX > 0);
				if (towardsMenu && !menuShowing) {
					showMenu();
				} else if (!towardsMenu && menuShowing) {
					showContent();
				}
				return false;
			}
		});
	}

	public void setMode(int mode) {
		this.mode = mode;
		placeMenu();
	}

	public void setTouchModeAbove(int touchMode) {
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		placeMenu();
	}

	public void setFadeDegree(float fadeDegree) {
	}

	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			content.removeViewAt(0);
			above.addView(child, lp);
		}
		content.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int res) {
		if (menu != null) {
			removeView(menu);
		}
		menu = LayoutInflater.from(getContext()).inflate(res, this, false);
		addView(menu, 0);
		placeMenu();
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		openedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		menuShowing = true;
		placeMenu();
		if (openedListener != null) {
			openedListener.onOpened();
		}
	}

	public void showContent() {
		menuShowing = false;
		placeMenu();
		if (closedListener != null) {
			closedListener.onClosed();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		above.setTranslationX(slide(w));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (slidingEnabled) {
			flingDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	// Lays the menu on its side, leaving behindOffset free, and slides the content over it.
	private void placeMenu() {
		if (menu != null) {
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			if (mode == LEFT) {
				lp.rightMargin = behindOffset;
			} else {
				lp.leftMargin = behindOffset;
			}
			menu.setLayoutParams(lp);
			menu.setVisibility(menuShowing ? VISIBLE : GONE);
		}
		above.setTranslationX(slide(getWidth()));
	}

	private float slide(int width) {
		if (!menuShowing) {
			return 0;
		}
		int distance = Math.max(0, width - behindOffset);
		return mode == LEFT ? distance : -distance;
	}
}
