/*
 * Shows one book page as a view group of tappable areas, each a transparent SimpleDraweeView
 * placed and sized from its config's coordinates, which are scaled from a 700 by 964 reference to
 * the measured size. setConfigs stores the configs, reads the page image path and key, and builds
 * one child per config. A tap goes to onAreaClick, which either records a range point (mode 3) or
 * calls playSound. playSound plays the area's decrypted audio, highlights it and, on completion,
 * posts a runnable on the shared handler that moves playIndex on or asks the listener to turn the
 * page, depending on the mode; stop cancels that chain. In mode 3, onDraw paints the start and end
 * markers that setFuDuLocation builds.
 */
package com.valrelio.sysclearning.widght;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valrelio.sysclearning.bean.DialogButtonConfigRenJiao;
import com.valrelio.sysclearning.bean.DianDuModeConfigRenJiao;
import com.valrelio.sysclearning.bean.FuDuPointRenJiao;
import com.valrelio.sysclearning.controler.DianDuManagerRenJiao;
import com.valrelio.sysclearning.module.pay.entity.DownloadKeyInfoDaoRenJiao;
import com.valrelio.sysclearning.module.pay.entity.DownloadKeyInfoRenJiao;
import com.valrelio.sysclearning.utils.AnimationUtilRenJiao;
import com.valrelio.sysclearning.utils.AppCipherRenJiao;
import com.valrelio.sysclearning.utils.ImageUtilsRenJiao;
import com.valrelio.sysclearning.utils.MediaPlayerUtilRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DrawAllocation")
public class PageViewGroupRenJiao extends ViewGroup {

    private final String TAG = "PageViewGroup";
    /**
     * Reference page size; onMeasure divides the measured size by these, so a 1400 px wide view
     * gets a widthScale of 2.
     */
    private final float stanardWidth = 700;
    private final float stanardHeight = 964;
    /**
     * Area configs for this page; config i belongs to buttons[i] and to child i, since onMeasure
     * and onLayout read configs by child index.
     */
    private List<DialogButtonConfigRenJiao> configs = new ArrayList<DialogButtonConfigRenJiao>();
    private SimpleDraweeView[] buttons;
    private String sourcePath;
    private float widthScale = 1;
    private float heightScale = 1;
    /**
     * Decrypted path of the page's bg.png, which zoomInArea crops for the highlighted area.
     */
    private String newImgPath;
    private int pageIndex;
    private float layoutWidth = 0;
    private float layoutHeight = 0;
    /**
     * Index of the area being played or to play next, shared by playModes, playSound, the posted
     * runnables and the next/previous calls.
     */
    private int playIndex = 0;
    /**
     * Filled from the stored download record in initialize and left unchanged when no record is
     * found, so it may keep an earlier key or stay null.
     */
    public String pchKey;
    private String imgPath;
    private Context context;
    private int position;
    /**
     * Bound to the looper of the thread that builds the view; runnablePlay keeps only the latest
     * posted runnable, which is the one stop removes.
     */
    private Handler handler = new Handler();
    private Runnable runnablePlay;
    private PageOperateListener pageOperateListener;
    /**
     * onDraw reads rectFs at the same index as locations, so setFuDuLocation fills the two lists
     * together.
     */
    private List<ShapeHolderRenJiao> locations = new ArrayList<ShapeHolderRenJiao>();
    private List<RectF> rectFs = new ArrayList<RectF>();

    /**
     * Callbacks through which the page drives the host screen: play button state, tips, page
     * turning, touch lock, translation display and interrupting playback.
     */
    public interface PageOperateListener {
        public void changePlayBtnState(boolean playing);

        public void changePlayBtnVisiable(int visible);

        public void setPurchaseTips();

        public void setFuduTips(String fuduTips, int position);

        public void TurnPage();

        public void setPageTouchable(boolean pageTouchable);

        public void displayTranslate(int playIndex);

        public void onInterrupt();
    }

    public PageViewGroupRenJiao(Context context) {
        super(context);
        this.context = context;
        this.setWillNotDraw(false);
    }

    public PageViewGroupRenJiao(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setWillNotDraw(false);
    }

    /**
     * Must run before the view is measured, because onMeasure and onLayout index configs by child;
     * the list is copied, so later changes to the caller's list do not reach this view.
     */
    public void setConfigs(List<DialogButtonConfigRenJiao> configs, String sourcePath, int pageIndex, int freeEndPage, int position) {
        this.configs = new ArrayList<DialogButtonConfigRenJiao>(configs);
        this.sourcePath = sourcePath;
        this.pageIndex = pageIndex;
        this.freeEndPage = freeEndPage;
        this.position = position;
        // Sized from the argument before initialize fills it, so buttons.length equals
        // configs.size().
        buttons = new SimpleDraweeView[configs.size()];
        initialize();
        requestLayout();
    }

    private void initialize() {
        // Clears children from an earlier setConfigs so that child i still matches configs i.
        removeAllViews();
        // Uses the scale from the last measure; requestLayout in setConfigs leads to onMeasure,
        // which builds the markers again with the new scale.
        setFuDuLocation();
        // Builds the page folder name with three digits: pageIndex 7 gives "page007", so imgPath
        // is sourcePath + "page007/bg.png", and sourcePath must end with a separator.
        String pageName = "page" + String.format("%03d", pageIndex);
        String imgName = "bg";

        String pageFolder = sourcePath + pageName;
        imgPath = pageFolder + "/" + imgName + ".png";

        String CourseID = UtilsRenJiao.sharePreGet(context, "CurrentCourseID");
        String UserID = UtilsRenJiao.sharePreGet(context, "UserID");
        DownloadKeyInfoDaoRenJiao downloadKeyInfoDao = new DownloadKeyInfoDaoRenJiao();
        DownloadKeyInfoRenJiao downloadKeyInfo = downloadKeyInfoDao.getByCourseAndUser(CourseID, UserID);
        if (downloadKeyInfo != null) {
            pchKey = downloadKeyInfo.PchKey;
        }

        newImgPath = AppCipherRenJiao.getDecryptedPath("DianDu", imgPath, pchKey);
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = new SimpleDraweeView(context);
            // Fully transparent, so areas take taps but stay unseen until zoomInArea sets alpha 1.
            buttons[i].setAlpha(0f);
            final int tempIndex = i;
            buttons[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAreaClick(tempIndex);
                }
            });
            addView(buttons[i]);
        }
    }

    /**
     * A tap on an area: past the free pages without a valid key it asks for the purchase; in
     * repeat mode it picks the start or end sentence; otherwise it plays the area's sound.
     */
    private void onAreaClick(int index) {
        // Only pages after freeEndPage are checked; the download record is read again at tap time
        // instead of reusing pchKey.
        if (pageIndex > freeEndPage) {
            DownloadKeyInfoRenJiao downloadKeyInfo = new DownloadKeyInfoDaoRenJiao().getByCourseAndUser(
                    UtilsRenJiao.sharePreGet(context, "CurrentCourseID"), UtilsRenJiao.sharePreGet(context, "UserID"));
            if (UtilsRenJiao.isOutTime(downloadKeyInfo)) {
                if (pageOperateListener != null) {
                    pageOperateListener.setPurchaseTips();
                }
                return;
            }
        }
        DianDuModeConfigRenJiao modeConfig = DianDuManagerRenJiao.getInstance(context).getConfig();
        // In mode 3 a tap picks a range point and plays nothing.
        if (modeConfig.getMode() == 3) {
            stop();
            DianDuManagerRenJiao.getInstance(context).setFuDuPositon(position, index);
            setFuDuLocation();
            invalidate();
            if (pageOperateListener != null) {
                // The range size after the tap picks the tip: 0 points asks for a start, 1 asks
                // for an end, 2 or more hides the tip.
                int size = modeConfig.getFuDuRange() == null ? 0 : modeConfig.getFuDuRange().size();
                if (size == 0) {
                    pageOperateListener.setFuduTips("请选择开始句", View.VISIBLE);
                } else if (size == 1) {
                    pageOperateListener.setFuduTips("请选择结束句", View.VISIBLE);
                } else {
                    pageOperateListener.setFuduTips("", View.INVISIBLE);
                }
            }
            return;
        }
        // With a listener set, stopping is left to onInterrupt; without one the page stops itself
        // before playing.
        if (pageOperateListener != null) {
            pageOperateListener.onInterrupt();
        } else {
            stop();
        }
        playSound(index);
    }

    private int freeEndPage;

    /**
     * Plays configs[playIndex]; in mode 3 it first keeps playback inside the chosen range, and
     * every mode then schedules what follows from the completion listener.
     */
    private void playSound(final int index) {
        playIndex = index;
        final DianDuModeConfigRenJiao modeConfig = DianDuManagerRenJiao.getInstance(context).getConfig();
        if (modeConfig.getMode() == 3) {
            if (!modeConfig.isFuduFlag()) {//判断复读点是否开启
                if (pageOperateListener != null) {
                    pageOperateListener.TurnPage();
                }
                return;
            }
            // Mode 3 reads range entries 0 and 1 here, so at least two range points must exist
            // once the flag is on; a page before the start or after the end clears the flag and
            // turns the page.
            if (position < modeConfig.getFuDuRange().get(0).getPage()) {
                modeConfig.setFuduFlag(false);
                if (pageOperateListener != null) {
                    pageOperateListener.TurnPage();
                }
                return;
            } else if (position > modeConfig.getFuDuRange().get(1).getPage()) {
                modeConfig.setFuduFlag(false);
                if (pageOperateListener != null) {
                    pageOperateListener.TurnPage();
                }
                return;
            }
            // Example: range start on this page at index 3 and a request for index 1 play index 3
            // instead.
            if ((position == modeConfig.getFuDuRange().get(0).getPage())
                    && (index < modeConfig.getFuDuRange().get(0).getIndex())) {
                playIndex = modeConfig.getFuDuRange().get(0).getIndex();// 判断起始点点读按钮ID，如果进入点读页不是起始页，开始点读以起始页的起始点读按钮为第一播放项
            }
            if (pageOperateListener != null) {
                // Page touches stay off while a range plays; stop turns them back on in mode 3.
                pageOperateListener.setPageTouchable(false);
            }
        } else {
            if (pageOperateListener != null) {
                pageOperateListener.changePlayBtnState(true);
            }
        }
        // playIndex must be within configs here, or get throws.
        DialogButtonConfigRenJiao config = configs.get(playIndex);
        // Stops any earlier sound before starting this one.
        MediaPlayerUtilRenJiao.stop();
        String soundPath = sourcePath + config.getSoundFilePath();
        String newSoundFilePath = AppCipherRenJiao.getDecryptedPath("DianDu", soundPath, pchKey);
        MediaPlayerUtilRenJiao.playFromSdCard(context, newSoundFilePath);
        if (pageOperateListener != null) {
            pageOperateListener.displayTranslate(playIndex);
        }
        zoomInArea(playIndex);
        MediaPlayerUtilRenJiao.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The listener is cleared first, so one completion schedules at most one next
                // step.
                MediaPlayerUtilRenJiao.getInstance().setOnCompletionListener(null);
                // Mode 1 loops the page: with 5 areas, index 4 finishes and index 0 plays next
                // after 1 second.
                if (modeConfig.getMode() == 1) {
                    runnablePlay = new Runnable() {
                        @Override
                        public void run() {
                            if (playIndex < configs.size() - 1) {
                                playIndex++;
                                playSound(playIndex);
                            } else {
                                playIndex = 0;
                                playSound(playIndex);
                            }
                        }
                    };
                    handler.postDelayed(runnablePlay, 1000);
                } else if ((modeConfig.getMode() == 2) || (modeConfig.getMode() == 4)) {
                    resetArea();
                    runnablePlay = new Runnable() {
                        @Override
                        public void run() {
                            if (playIndex < configs.size() - 1) {
                                playIndex++;
                                playSound(playIndex);
                            } else {
                                playIndex = 0;
                                if (pageOperateListener != null) {
                                    pageOperateListener.TurnPage();
                                }
                            }
                        }
                    };
                    handler.postDelayed(runnablePlay, 1000);
                } else if (modeConfig.getMode() == 3) {
                    resetArea();
                    runnablePlay = new Runnable() {
                        @Override
                        public void run() {
                            if (position < modeConfig.getFuDuRange().get(1).getPage()) {
                                if (playIndex < configs.size() - 1) {
                                    playIndex++;
                                    playSound(playIndex);
                                } else {
                                    playIndex = 0;
                                    if (pageOperateListener != null) {
                                        pageOperateListener.TurnPage();
                                    }
                                }
                            } else {
                                if (playIndex < modeConfig.getFuDuRange().get(1).getIndex()) {
                                    playIndex++;
                                    playSound(playIndex);
                                } else {
                                    playIndex = 0;
                                    if (pageOperateListener != null) {
                                        pageOperateListener.TurnPage();
                                    }
                                }
                            }
                        }
                    };
                    handler.postDelayed(runnablePlay, 1000);
                } else {
                    resetArea();
                }

            }
        });
    }

    /**
     * Zooms out the other highlighted areas, then shows area i with its crop of the page image and
     * the zoom-in animation.
     */
    private void zoomInArea(int i) {
        resetArea();
        DialogButtonConfigRenJiao config = configs.get(i);
        buttons[i].setAlpha(1f);
        ImageUtilsRenJiao.setCropImg(buttons[i], newImgPath, config);
        Log.e(TAG, "getCropImgConfig: config--->" + i + ": " + config.toString());
        AnimationUtilRenJiao.setDianduAreaZoomIn(buttons[i], config, widthScale, heightScale);
    }

    /**
     * Only buttons reporting selected are zoomed out; nothing in this class sets selection, so it
     * comes from the animation helpers.
     */
    private void resetArea() {
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i].isSelected()) {
                AnimationUtilRenJiao.setDianduAreaZoomOut(buttons[i], configs.get(i), widthScale, heightScale);
            }
        }
    }

    /**
     * Starts playback at playIndex, after 500 ms when isDelay is set. An empty page shows a toast
     * and interrupts on a direct start, or asks for a page turn when delayed.
     */
    public void playModes(boolean isDelay) {
        if (configs == null || configs.size() == 0) {
            if (!isDelay) {
                Toast_UtilRenJiao.ToastString(context, "此页没有可以播放的音频");
                if (pageOperateListener != null) {
                    pageOperateListener.onInterrupt();
                }
            } else {
                if (pageOperateListener != null) {
                    pageOperateListener.TurnPage();
                }
            }
        } else {
            if (isDelay) {
                runnablePlay = new Runnable() {
                    @Override
                    public void run() {
                        playSound(playIndex);
                    }
                };
                handler.postDelayed(runnablePlay, 500);
            } else {
                playSound(playIndex);
            }
        }
    }

    /**
     * The completion listener is cleared before the player stops and the pending runnable is
     * removed, so no further area starts afterwards.
     */
    public void stop() {
        resetArea();
        MediaPlayerUtilRenJiao.getInstance().setOnCompletionListener(null);
        MediaPlayerUtilRenJiao.stop();
        handler.removeCallbacks(runnablePlay);
        DianDuModeConfigRenJiao modeConfig = DianDuManagerRenJiao.getInstance(context).getConfig();
        if ((modeConfig.getMode() == 3) && (pageOperateListener != null)) {
            pageOperateListener.setPageTouchable(true);
        }
    }

    /**
     * Takes the spec sizes as they are, whatever the spec mode. Example: 1400 by 1928 gives scales
     * 2 and 2, so an area 100 wide becomes a 200 px child.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.i(TAG, "***** onMeasure start *****");
        //测量子视图
        int CountNum = getChildCount();
        Log.i(TAG, "the size of this ViewGroup is ----> " + CountNum);
        layoutWidth = MeasureSpec.getSize(widthMeasureSpec);
        layoutHeight = MeasureSpec.getSize(heightMeasureSpec);
        Log.i(TAG, "**** specSize_Widht " + layoutWidth + " * specSize_Heigth   *****" + layoutHeight);

        widthScale = layoutWidth / stanardWidth;
        heightScale = layoutHeight / stanardHeight;
        // Markers are built again here because their positions depend on the new scales.
        setFuDuLocation();

        //设置此viewgroup 的视图大小
        setMeasuredDimension((int) layoutWidth, (int) layoutHeight);

        for (int i = 0; i < CountNum; i++) {
            View child = getChildAt(i);
            int layoutWidth = (int) (configs.get(i).getWidth() * widthScale);
            int layoutHeight = (int) (configs.get(i).getHeight() * heightScale);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(layoutWidth, layoutHeight);
            child.setLayoutParams(lp);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }


    }

    /**
     * Places each child at its scaled config origin within this view: cX 50 at widthScale 2 gives
     * left 100; the l, t, r and b arguments are not used.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.i(TAG, "**** onLayout start ****");
        int CountLayout = getChildCount();
        for (int i = 0; i < CountLayout; i++) {
            View child = getChildAt(i);

            int Left = (int) (configs.get(i).getcX() * widthScale);
            int Top = (int) (configs.get(i).getcY() * heightScale);

            Log.i(TAG, "**** MeasuredWidth ****" + child.getMeasuredWidth());
            Log.i(TAG, "**** MeasuredHeight ****" + child.getMeasuredHeight());

            child.layout(Left, Top, Left + child.getMeasuredWidth(), Top + child.getMeasuredHeight());
        }
    }

    /**
     * Draws only in mode 3 with a range; stroke width and corner radius scale with widthScale, so
     * they keep their proportion at any size.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        DianDuModeConfigRenJiao modeConfig = DianDuManagerRenJiao.getInstance(context).getConfig();
        if ((modeConfig.getMode() != 3) || (modeConfig.getFuDuRange() == null)) {
            return;
        }

        Paint paint;
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStrokeWidth(3 * widthScale);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setAntiAlias(true);
        paint.setDither(true);

        for (int i = 0; i < locations.size(); i++) {
            ShapeHolderRenJiao shapeHolder = locations.get(i);
            canvas.save();
            // Moves the canvas to the marker's place so the shape draws from its own origin, and
            // restore keeps the next marker from inheriting the shift.
            canvas.translate(shapeHolder.getX(), shapeHolder.getY());
            shapeHolder.getShape().draw(canvas);
            canvas.restore();

            // Outlines the chosen area in red around the marker.
            canvas.drawRoundRect(rectFs.get(i), 15 * widthScale, 15 * widthScale, paint);
        }
    }

    /**
     * Builds the start and end markers for range points on this page; indexes outside configs are
     * skipped. They use the scale of the last measure; onMeasure builds them again with its own.
     */
    private void setFuDuLocation() {
        clearFuDuLocation();
        DianDuModeConfigRenJiao modeConfig = DianDuManagerRenJiao.getInstance(context).getConfig();
        if ((modeConfig.getMode() != 3) || (modeConfig.getFuDuRange() == null)) {
            return;
        }
        // Range entry 0 gets the start icon and entry 1 the end icon; later entries add only an
        // outline rectangle.
        for (int i = 0; i < modeConfig.getFuDuRange().size(); i++) {
            int modelPage = modeConfig.getFuDuRange().get(i).getPage();
            int modelIndex = modeConfig.getFuDuRange().get(i).getIndex();
            if ((modelPage == position) && (modelIndex < configs.size()) && (modelIndex >= 0)) {
                DialogButtonConfigRenJiao config = configs.get(modelIndex);
                RectF r = new RectF(config.getcX() * widthScale, config.getcY() * heightScale,
                        (config.getcX() + config.getWidth()) * widthScale, (config.getcY() + config.getHeight()) * heightScale);
                rectFs.add(r);
                if (i == 0) {
                    ShapeHolderRenJiao shapeHolder = addLocationIcon(config, modeConfig.getStartIcon());
                    locations.add(shapeHolder);
                } else if (i == 1) {
                    ShapeHolderRenJiao shapeHolder = addLocationIcon(config, modeConfig.getEndIcon());
                    locations.add(shapeHolder);
                }
            }
        }
    }

    /**
     * Empties both marker lists.
     */
    public void clearFuDuLocation() {
        if (rectFs != null) {
            rectFs.clear();
        }
        if (locations != null) {
            locations.clear();
        }
    }

    /**
     * Builds a marker filled with the bitmap through a clamped shader, with the shape at the
     * bitmap's size. It is centred over the area and placed above its top by the icon height plus
     * 7 reference units: cX 100, width 200 and an icon 40 wide give x = 180 * widthScale.
     */
    private ShapeHolderRenJiao addLocationIcon(DialogButtonConfigRenJiao config, Bitmap bitmap) {
        RectShape rect = new RectShape();
        rect.resize(bitmap.getWidth(), bitmap.getHeight());

        Shader mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        ShapeDrawable drawable = new ShapeDrawable(rect);
        ShapeHolderRenJiao shapeHolder = new ShapeHolderRenJiao(drawable);

        shapeHolder.setX((config.getcX() + config.getWidth() / 2.0f - rect.getWidth() / 2) * widthScale);
        shapeHolder.setY((config.getcY() - rect.getHeight() - 7) * heightScale);
        shapeHolder.setWidth(bitmap.getWidth() * widthScale);
        shapeHolder.setHeight(bitmap.getHeight() * widthScale);

        Paint paint = drawable.getPaint();
        paint.setShader(mBitmapShader);
        shapeHolder.setPaint(paint);

        return shapeHolder;
    }


    public int getPlayIndex() {
        return playIndex;
    }

    /**
     * The next playModes call starts from this index.
     */
    public void setPlayIndex(int playIndex) {
        this.playIndex = playIndex;
    }

    public void setPageOperateListener(PageOperateListener pageOperateListener) {
        this.pageOperateListener = pageOperateListener;
    }

    /**
     * The guard checks the current playIndex against the last area, not the argument, which is
     * passed straight to playSound.
     */
    public void setDianduNext(int playIndex) {
        if (this.playIndex < (configs.size() - 1)) {
            playSound(playIndex);
        }
    }

    public void setDianduBefore(int playIndex) {
        // Only a non-negative argument is played; a request before the first area is ignored.
        if (playIndex > -1) {
            playSound(playIndex);
        }
    }
}
