/*
 * A ViewPager that animates the pages around the current one as the user swipes. On each scroll
 * frame it moves each nearby page's clickstate layout up or down, and moves a per-page copy of a
 * sun-index image along an arc using translation and rotation. A tap on a neighbouring page's word
 * image switches to that page. Only the current page's word image is given a click listener.
 * setAdapter must receive a SpeakMainViewPageAdapterRenJiao, and setFuction_speak_sun_index must
 * be called before the first scroll, because the scroll handling measures and clones those
 * template images.
 */
package com.valrelio.sysclearning.module.speak;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.king.percent.support.PercentFrameLayout;
import com.ixvolio.syslearning.R;

import java.util.HashMap;

public class SpeakMainViewPagerRenJiao extends ViewPager {

	SpeakMainViewPageAdapterRenJiao mainViewPageAdapter;
	/**
	 * Lift in pixels applied to the current page's clickstate; at rest the current page sits at
	 * -180 and its neighbours at 0.
	 */
	int chaZhiGaoDu = 180;
	/**
	 * Position seen in the last onPageScrolled frame; the animation runs only while the position
	 * stays the same between frames.
	 */
	int lastPosition = 0;


    /**
     * Measured height of the template sun-index image, refreshed on every animated frame.
     */
    int tanYGaoDu = 0;

    /**
     * Fraction of tanYGaoDu used as the vertical step of the arc; it stays 0.4 until a
     * non-negative interval replaces it.
     */
    float tanYGaoDuPrencent = 0.4f;

    /**
     * Horizontal step of the arc, set to 5/7 of tanYGaoDu.
     */
    int tanXGaoDu = 0;

	ImageView fuction_speak_sun_index;
	ImageView fuction_speak_sun;

	/**
	 * Installed on the superclass by both constructors; each callback first goes to the caller's
	 * listener and then runs this pager's own behaviour.
	 */
	OnPageChangeListener listener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			if (onPageChangeListener != null) {
				onPageChangeListener.onPageSelected(position);
			}
			// Rebinds click listeners so that only the newly selected page's word image responds
			// to clicks.
			initClick();
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			if (onPageChangeListener != null) {
				onPageChangeListener.onPageScrolled(position, positionOffset,
						positionOffsetPixels);
			}

			// The first frame at a new position only records it; for example, when a swipe crosses
			// from position 2 to position 1, that frame is skipped.
			if (lastPosition == position) {

				doLeftAction(position, positionOffset, positionOffsetPixels);

			} else {
				lastPosition = position;

			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (onPageChangeListener != null) {
				onPageChangeListener.onPageScrollStateChanged(state);
			}

		}
	};
	OnPageChangeListener onPageChangeListener;

	public SpeakMainViewPagerRenJiao(Context context) {
		super(context);
		super.setOnPageChangeListener(listener);
	}

	public SpeakMainViewPagerRenJiao(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both constructors install the internal listener.
		super.setOnPageChangeListener(listener);
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.onPageChangeListener = listener;

	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		super.onPageScrolled(position, offset, offsetPixels);
	}

	/**
	 * The index image is the template that is cloned for each page and supplies the parent layout;
	 * both images' measured heights drive the arc geometry.
	 */
	public void setFuction_speak_sun_index(ImageView fuction_speak_sun_index,
			ImageView fuction_speak_sun) {
		this.fuction_speak_sun_index = fuction_speak_sun_index;
		this.fuction_speak_sun = fuction_speak_sun;

	}

	@Override
	public void setCurrentItem(int item) {

		super.setCurrentItem(item);
		doSelectAction(item);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {

		super.setCurrentItem(item, smoothScroll);
		doSelectAction(item);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

        // dispatchTouchEvent has already stored the down coordinates, so a press on a non-current
        // page's word image is intercepted and kept from the page's children; the matching up
        // event then switches the page.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = viewOfClickOnScreen(lastDaowX, lastDafY);
            if(view != null){
                int index =  positionOfView(view);
                if(index != getCurrentItem()){
                    return true;
                }

            }
        }
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * -1 marks that no down event is pending.
	 */
	float lastDaowX = -1;
	float lastDafY = -1;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastDaowX = ev.getX();
			lastDafY = ev.getY();

		}

		// The target page is chosen from the down coordinates, not the up coordinates; a result of
		// -1 means no cached page matched.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			View view = viewOfClickOnScreen(lastDaowX, lastDafY);
			if (view != null && lastDaowX != -1 && lastDafY != -1) {
				int index =  positionOfView(view);
				if (getCurrentItem() != index) {
					if(index != -1)
					setCurrentItem(index, true);
				}
			}

			// Cleared so that the next gesture cannot reuse stale coordinates.
			lastDaowX = -1;
			lastDafY = -1;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		// Any other adapter type throws ClassCastException here.
		mainViewPageAdapter = (SpeakMainViewPageAdapterRenJiao) adapter;
	}

	/**
	 * Searches the adapter cache by the keys "0" to "size-1" and returns the index whose rootView
	 * is the given view, or -1 if none matches.
	 */
	private int positionOfView(View view) {
		HashMap<String, SpeakMainViewRenJiao> spmvs = mainViewPageAdapter
				.getCache();
		int childCount = spmvs.size();
		for (int i = 0; i < childCount; i++) {
			SpeakMainViewRenJiao mv = spmvs.get("" + i);
			if (mv != null && mv.rootView == view) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The hit box is the word image's full width and the top half of its height, in screen
	 * coordinates, with the edges excluded; for example, with location (100,300), width 200 and
	 * height 160, a hit needs 100<x<300 and 300<y<380.
	 */
	private View viewOfClickOnScreen(float x, float y) {
		HashMap<String, SpeakMainViewRenJiao> spmvs = mainViewPageAdapter
				.getCache();
		int childCount = spmvs.size();
		int[] location = new int[2];
		for (int i = 0; i < childCount; i++) {
			SpeakMainViewRenJiao mv = spmvs.get("" + i);
			if (mv != null && mv.rootView != null) {
				View v = mv.fuction_speak_words;

				v.getLocationOnScreen(location);

                int minX = location[0];
                int maxX = location[0] + v.getWidth();
                int minY =  location[1];
                int maxY =  location[1] + v.getHeight() / 2;

				Log.d("viewOfClickOnScreen", "position :" + i);
				Log.d("viewOfClickOnScreen",
						"location[0] :" + location[0]);
				Log.d("viewOfClickOnScreen", "location[0] + v.getWidth() :"
						+ (location[0] + v.getWidth()));
				Log.d("viewOfClickOnScreen", "x" + x);

				if (x > minX && x < maxX && y > minY && y < maxY) {
					Log.d("viewOfClickOnScreen", "OK:" + i);
					return mv.rootView;
				}

			}
		}
		return null;

	}

	/**
	 * Sets the resting pose: the pages on each side go back to 0 and the centre page is raised by
	 * chaZhiGaoDu; pages further away are left as they are.
	 */
	protected void doSelectAction(int item) {

		initClick();
		SpeakMainViewRenJiao mLeft = mainViewPageAdapter
				.getShowViewInPosition(item - 1);
		SpeakMainViewRenJiao center = mainViewPageAdapter
				.getShowViewInPosition(item);
		SpeakMainViewRenJiao mRight = mainViewPageAdapter
				.getShowViewInPosition(item + 1);

		float value = chaZhiGaoDu * 1;

		if (mLeft != null) {
			mLeft.clickstate.setTranslationY(0);
		}

		if (mRight != null) {
			mRight.clickstate.setTranslationY(0);
		}

		if (center != null) {
			center.clickstate.setTranslationY(-value);
		}

	}

	public void initClick() {

		HashMap<String, SpeakMainViewRenJiao> spmvs = mainViewPageAdapter
				.getCache();
		int childCount = spmvs.size();
		for (int i = 0; i < childCount; i++) {
			SpeakMainViewRenJiao mv = spmvs.get("" + i);
			if (mv != null && mv.rootView != null) {
				View v = mv.fuction_speak_words;

				if (i == getCurrentItem()) {
					v.setOnClickListener(mv);
				} else {
					v.setOnClickListener(null);
				}
			}
		}

	}

	/**
	 * 左滑动回调
	 */
	private void doLeftAction(int position, float positionOffset,
			int positionOffsetPixels) {

		if (mainViewPageAdapter != null) {

            // The geometry is recomputed on every frame because the measured heights are only
            // known after layout.
            tanYGaoDu =  fuction_speak_sun_index.getMeasuredHeight();


            int indexH = fuction_speak_sun_index.getMeasuredHeight();
            int sunH = fuction_speak_sun.getMeasuredHeight();

            // Example: indexH 80 and sunH 40 give interval 40*11/4 = 110 and tanYGaoDuPrencent
            // 1.375; tanXGaoDu is then 80*5/7 = 57 by integer division.
            int interval = (indexH - sunH) * 11 /4;

            if(interval >=0){
                tanYGaoDuPrencent = ( 0f + interval  ) / tanYGaoDu;

            }

            tanXGaoDu = tanYGaoDu * 5 /7;


            // The four pages from position-1 to position+2 each get a cloned index image and a
            // pose interpolated by positionOffset; at offset 1, each image reaches the pose its
            // left neighbour had at offset 0, so the images slide along one symmetric arc.
            SpeakMainViewRenJiao mLeft = mainViewPageAdapter
					.getShowViewInPosition(position - 1);
			SpeakMainViewRenJiao center = mainViewPageAdapter
					.getShowViewInPosition(position);
			SpeakMainViewRenJiao mRight = mainViewPageAdapter
					.getShowViewInPosition(position + 1);

			SpeakMainViewRenJiao mRightRight = mainViewPageAdapter
					.getShowViewInPosition(position + 2);

			if (mLeft != null) {
				createIndexImage(mLeft);
				int width = getWidth();
				doDownAnimation(mLeft, width, positionOffset, positionOffsetPixels);
			}

			if (center != null) {
				createIndexImage(center);
				int width = getWidth();
				doCenterDownAnimation(center, width, positionOffset,
						positionOffsetPixels);
			}

			if (mRight != null) {
				createIndexImage(mRight);
				int width = getWidth();
				doUpAnimation(mRight, width, positionOffset, positionOffsetPixels);

			}

			if (mRightRight != null) {
				createIndexImage(mRightRight);
				int width = getWidth();
				doUpRightAnimation(mRightRight, width, positionOffset,
						positionOffsetPixels);

			}

		}

	}

	/**
	 * 下层动画回调
	 */
	private void doDownAnimation(SpeakMainViewRenJiao mLeft, int width,
			float positionOffset, int positionOffsetPixels) {

         // The left page moves down from 0 to 180 as the offset goes from 0 to 1.
         float value = positionOffset * chaZhiGaoDu;
		mLeft.clickstate.setTranslationY(value);
		ImageView fuction_speak_sun_index = mLeft.getFuction_speak_sun_index();

		if (fuction_speak_sun_index != null) {
			fuction_speak_sun_index.setVisibility(View.VISIBLE);

			// Example with tanXGaoDu 57 at offset 0.5: tranX is -57-28.5 = -85.5 and the rotation
			// is -67.5 degrees.
			float tranX =-tanXGaoDu - tanXGaoDu * positionOffset;

			fuction_speak_sun_index.setTranslationX(tranX);

			fuction_speak_sun_index.setRotation(-45 - 45 * positionOffset);

			float tranY =  (1-tanYGaoDuPrencent) * tanYGaoDu * positionOffset;

			fuction_speak_sun_index.setTranslationY(tanYGaoDu
					* tanYGaoDuPrencent + tranY);
		}

	}

	/**
	 * 中间层下沉动画回调
	 */
	private void doCenterDownAnimation(SpeakMainViewRenJiao center, int width,
			float positionOffset, int positionOffsetPixels) {
		float value = positionOffset * chaZhiGaoDu;

		// The centre page drops from -180 to 0; for example, offset 0.25 gives -180+45 = -135.
		value = -chaZhiGaoDu + Math.abs(value);

		center.clickstate.setTranslationY(value);

		ImageView fuction_speak_sun_index = center.getFuction_speak_sun_index();

		if (fuction_speak_sun_index != null) {
			fuction_speak_sun_index.setVisibility(View.VISIBLE);

			float tranX = tanXGaoDu * positionOffset;

			fuction_speak_sun_index.setTranslationX(-tranX);

			fuction_speak_sun_index.setRotation(-45 * positionOffset);

			float tranY = tanYGaoDu * positionOffset * tanYGaoDuPrencent;

			fuction_speak_sun_index.setTranslationY(tranY);
		}

	}

	/**
	 * 上层动画回调
	 */
	private void doUpAnimation(SpeakMainViewRenJiao mRight, int width,
			float positionOffset, int positionOffsetPixels) {
		float value = positionOffset * chaZhiGaoDu;

		// The right page rises from 0 to -180 and becomes the raised page.
		mRight.clickstate.setTranslationY(-value);
		ImageView fuction_speak_sun_index = mRight.getFuction_speak_sun_index();

		if (fuction_speak_sun_index != null) {
			fuction_speak_sun_index.setVisibility(View.VISIBLE);
			float tranX = tanXGaoDu - tanXGaoDu * positionOffset;

			fuction_speak_sun_index.setTranslationX(tranX);

			fuction_speak_sun_index.setRotation(45 - 45 * positionOffset);
			float tranY = tanYGaoDu * positionOffset *  tanYGaoDuPrencent;

			fuction_speak_sun_index.setTranslationY(tanYGaoDu * tanYGaoDuPrencent  - tranY);
		}

	}

	/**
	 * 上层之上动画回调
	 */
	private void doUpRightAnimation(SpeakMainViewRenJiao mRightRight,
			int width, float positionOffsetOrgin, int positionOffsetPixels) {

		// Mirrored offset, so this page moves from the far-right pose (2*tanXGaoDu, 90 degrees)
		// toward the right-neighbour pose.
		float positionOffset = 1.0f - positionOffsetOrgin;

		ImageView fuction_speak_sun_index = mRightRight.getFuction_speak_sun_index();

		if (fuction_speak_sun_index != null) {
			fuction_speak_sun_index.setVisibility(View.VISIBLE);

			float tranX = tanXGaoDu + tanXGaoDu * positionOffset;

			fuction_speak_sun_index.setTranslationX(tranX);

			fuction_speak_sun_index.setRotation(45 + 45 * positionOffset);
			float tranY = tanYGaoDu * positionOffsetOrgin * (1-tanYGaoDuPrencent);

			fuction_speak_sun_index.setTranslationY(tanYGaoDu - tranY);
		}

	}

	/**
	 * Clones the template image once per page, copying its layout params so the clone sits in the
	 * same place; inserting it at childCount-1 keeps the parent's last child drawn on top.
	 */
	private void createIndexImage(SpeakMainViewRenJiao mainview) {

		ImageView index = mainview.getFuction_speak_sun_index();
		if (index == null) {
            PercentFrameLayout.LayoutParams sourceParams= (PercentFrameLayout.LayoutParams)fuction_speak_sun_index.getLayoutParams();

            PercentFrameLayout.LayoutParams params = new PercentFrameLayout.LayoutParams(sourceParams);
            ImageView indexImage = new ImageView(getContext());
			indexImage.setImageResource(R.drawable.fuction_speak_sun_index);
			((ViewGroup) fuction_speak_sun_index.getParent()).addView(
					indexImage,((ViewGroup) fuction_speak_sun_index.getParent()).getChildCount()-1, params);
			mainview.setFuction_speak_sun_index(indexImage);

            tanYGaoDu =  fuction_speak_sun_index.getMeasuredHeight();

        }

	}

}
