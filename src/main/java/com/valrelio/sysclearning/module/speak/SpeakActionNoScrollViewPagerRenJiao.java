/*
 * A ViewPager that gates horizontal swipes. In lesson mode, touches go straight to ViewPager.
 * Otherwise noScroll swallows every touch, and leftScroll/rightScroll decide which drag direction
 * may move the pager. Both constructors install an internal listener on the superclass; it
 * forwards each callback to the listener given through setOnPageChangeListener and reports page
 * changes to OnPageSelectListener as up or down. Exceptions from ViewPager's intercept and touch
 * handling are swallowed.
 */
package com.valrelio.sysclearning.module.speak;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SpeakActionNoScrollViewPagerRenJiao extends ViewPager {
	/**
	 * Once set by setIsLesson it cannot be cleared, and dispatch and intercept then defer entirely
	 * to ViewPager.
	 */
	boolean isLesson = false;
	/**
	 * Cleared by setLeftScroll and setRightScroll; while true outside lesson mode, every touch is
	 * consumed without reaching ViewPager.
	 */
	private volatile boolean noScroll = false;
	/**
	 * Allows drags whose x moves right from the down point (positive xDiff); rightScroll allows
	 * negative xDiff.
	 */
	private boolean leftScroll = false;
	private boolean rightScroll = false;
	ViewPager.OnPageChangeListener onPageChangeListener;
	OnPageSelectListener onPageSelectListener;
	/**
	 * Where ACTION_DOWN happened; reset to -1 on up or cancel.
	 */
	float lastDaowX = -1;
	float lastDaowY = -1;
	/**
	 * The last position from onPageScrolled; -1 means no scroll since the last selection, so no
	 * up/down callback is made.
	 */
	int scrollPosition = -1;
	ViewPager.OnPageChangeListener listener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			if (onPageChangeListener != null) {
				onPageChangeListener.onPageSelected(position);
			}
			// Going from page 1 to 2 reports scroll position 1, so selecting 2 calls
			// onScrollSelectUp; going back from 2 to 1 also reports 1, so it calls
			// onScrollSelectDown.
			if (onPageSelectListener != null && scrollPosition != -1) {
				// scrollPosition is reset after the comparison. onPageScrolled reports the left of
				// the two pages in view, so a page reached going back equals scrollPosition.
				if (position - scrollPosition > 0) {
					onPageSelectListener.onScrollSelectUp(position);
				} else {
					onPageSelectListener.onScrollSelectDown(position);
				}
				scrollPosition = -1;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			scrollPosition = position;
			if (onPageChangeListener != null) {
				onPageChangeListener.onPageScrolled(position, positionOffset,
						positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (onPageChangeListener != null) {
				onPageChangeListener.onPageScrollStateChanged(state);
			}
		}
	};

	public SpeakActionNoScrollViewPagerRenJiao(Context context) {
		super(context);
		// super is needed because the override below only stores the listener, so this wrapper
		// would never be installed.
		super.setOnPageChangeListener(listener);
	}

	public SpeakActionNoScrollViewPagerRenJiao(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		// The wrapping listener is installed by both constructors.
		super.setOnPageChangeListener(listener);
	}

	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	public void setLeftScroll(boolean leftScroll) {
		noScroll = false;
		this.leftScroll = leftScroll;
	}

	public void setRightScroll(boolean rightScroll) {
		noScroll = false;
		this.rightScroll = rightScroll;
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

	/**
	 * Set when a move is passed on to ViewPager; read by onInterceptTouchEvent on up or cancel.
	 */
	boolean hasExecuteScroll = false;

	private int privatePointerId = -1;
	private int privatepointerIndex = -1;

	boolean ok = true;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Defaults to true, so the noScroll branch consumes the event without passing it on.
		boolean result = true;
		if (isLesson) {
			result = super.dispatchTouchEvent(ev);
		} else if (noScroll) {
		} else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 第一个touch的point
			privatePointerId = MotionEventCompat.getPointerId(ev, 0);
			privatepointerIndex = MotionEventCompat.findPointerIndex(ev,
					privatePointerId);
			hasExecuteScroll = false;
			lastDaowX = ev.getX();
			lastDaowY = ev.getY();
			result = super.dispatchTouchEvent(ev);
		} else {
			int pointerIndex = -1;
			if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				// Moves from a pointer other than the first finger, or from one whose index
				// changed, are consumed.
				if (privatePointerId == -1) {
					return true;
				}
				pointerIndex = MotionEventCompat.findPointerIndex(ev,
						privatePointerId);
				if (privatepointerIndex != -1) {
					if (privatepointerIndex != pointerIndex) {
						return true;
					}
				}
				float currentDaowX = ev.getX();
				float currentDaowY = ev.getY();
				float xDiff = currentDaowX - lastDaowX;
				float yDiff = currentDaowY - lastDaowY;
				// Differences are measured from the down point. A mostly vertical drag (at least
				// 20 vertical, under 40 horizontal) passes through.
				if (Math.abs(yDiff) >= 20 && Math.abs(xDiff) < 40) {
					return super.dispatchTouchEvent(ev);
				}
				// With a direction enabled, short drags are held back: with rightScroll, xDiff -30
				// is consumed and -50 is passed on.
				if (Math.abs(xDiff) <= 40 && (leftScroll || rightScroll)) {
					return true;
				}
				if (xDiff < 0) {
					if (rightScroll) {
						hasExecuteScroll = true;
						return super.dispatchTouchEvent(ev);
					}
				} else if (xDiff > 0) {
					if (leftScroll) {
						hasExecuteScroll = true;
						return super.dispatchTouchEvent(ev);
					}
				}

				// A drag in a direction that is not allowed is consumed, so the pager does not
				// move.
				return true;
			} else if (ev.getAction() == MotionEvent.ACTION_UP
					|| ev.getAction() == MotionEvent.ACTION_CANCEL) {
				lastDaowX = -1;
				lastDaowY = -1;
				if (privatePointerId == -1) {
					return true;
				}
				pointerIndex = MotionEventCompat.findPointerIndex(ev,
						privatePointerId);
				if (privatepointerIndex != -1) {
					if (privatepointerIndex != pointerIndex) {
						return true;
					}
				}
				return super.dispatchTouchEvent(ev);
			} else if (ev.getAction() == MotionEvent.ACTION_POINTER_UP) {
				pointerIndex = -1;
				if (privatePointerId == -1) {
					return true;
				}
				pointerIndex = MotionEventCompat.findPointerIndex(ev,
						privatePointerId);
				if (privatepointerIndex != -1) {
					if (privatepointerIndex == pointerIndex) {
						// 首个触点抬起，切回相邻页面
						int currentItem = this.getCurrentItem();
						if (currentItem >= 1) {
							this.setCurrentItem(currentItem - 1, true);
						} else if (getScrollX() > 100
								&& getAdapter().getCount() >= 1) {
							setCurrentItem(1, true);
						} else {
							setCurrentItem(0, true);
						}
						return true;
					}
				}
			}

			return true;
		}
		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = true;
		try {
			if (isLesson) {
				result = super.onInterceptTouchEvent(ev);

			} else if (ev.getAction() == MotionEvent.ACTION_UP
					|| ev.getAction() == MotionEvent.ACTION_CANCEL) {
				// After a drag was passed to ViewPager, the release is intercepted with result
				// left true.
				if (hasExecuteScroll) {
				} else {
					result = super.onInterceptTouchEvent(ev);
				}
			} else {
				result = super.onInterceptTouchEvent(ev);
			}
		} catch (Exception e) {
			// An exception from ViewPager makes the intercept return false.
			result = false;
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = true;
		try {
			// Exceptions are swallowed, and the event still counts as handled.
			result = super.onTouchEvent(ev);
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		// Only stores the listener; the wrapper installed in the constructor calls it.
		this.onPageChangeListener = listener;
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}

	public static interface OnPageSelectListener {

		void onScrollSelectDown(int position);

		void onScrollSelectUp(int position);
	}

	public void setOnPageSelectListener(OnPageSelectListener onPageSelectListener) {
		this.onPageSelectListener = onPageSelectListener;
	}

	public void setIsLesson() {
		isLesson = true;

	}

}
