/*
 * Places transparent buttons over a page at rectangles given in a 747 by 1046 reference space and
 * scales them to the measured size. A click plays that button's sound and animates a red rounded
 * frame from the whole page to the button. autoReading goes through the buttons in order, moving
 * the frame from the previous button to the current one. It uses the Handler to ask the host for
 * the next step or a page turn. A background thread writes the frame edges under this view's
 * monitor and posts invalidations, and onDraw reads them under the same monitor. An index of -1
 * means no frame is drawn.
 */
package com.valrelio.sysclearning.widght;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.valrelio.sysclearning.bean.DialogButtonConfigRenJiao;
import com.valrelio.sysclearning.utils.ConstantRenJiao;
import com.valrelio.sysclearning.utils.MediaPlayerUtilRenJiao;

import java.util.ArrayList;
import java.util.List;

/**
 * 矩形框跑马灯布局
 */
public class PageLayoutRenJiao extends ViewGroup {

    private final String TAG = "PageLayout";
    private float widthScale = 1.0f;// 宽度缩放比例，实际尺寸的宽 / 标准尺寸的宽
    private float heightScale = 1.0f;// 高度缩放比例，实际尺寸的高 / 标准尺寸的高
    private float layoutWidth;// 实际大小的宽
    private float layoutHeight;// 实际大小的高
    private final float stanardWidth = 747;// 标准的布局的宽
    private final float stanardHeight = 1046;// 标准的布局的高
    private String resPath;//{资源父路径}
    /**
     * Replaced by a copy in setConfigs. Position i here matches child i and buttons[i] in
     * measuring, layout and clicks.
     */
    private List<DialogButtonConfigRenJiao> configs = new ArrayList<DialogButtonConfigRenJiao>();
    private Button[] buttons;
    private int readModel = 1;// 读图模式，1：手动读，2：自动读
    /**
     * Set to -1 by removeFrame, reset and the end of a clicked sound. At -1, onDraw draws no
     * frame.
     */
    private int index;// 用于标记当前读图按钮序号
    /**
     * The item that auto reading is on. It moves forward on each completion and goes back to 0
     * after the last item.
     */
    private int lastIndex;// 用于标记上次读图按钮序号
    private Context context;
    /**
     * Receives INTERRUPT_READING_ALL_PAGE, AUTO_READING_ALL_PAGE and READING_TURN_PAGE.
     */
    private Handler handler;// 切换不同阅读模式

    //{矩形框边线跑马灯相关参数}
    private float borderStartX;// 边线开始X点，绘制边线用
    private float borderStartY;// 边线开始Y点，绘制边线用
    private float borderStartWidth;//起始宽度
    private float borderStartHeight;//起始高度
    private float leftOffset;// 边线左边X坐标的变化值
    private float topOffset;// 边线上边Y坐标的变化值
    private float rightOffset;// 边线右边X坐标的变化值
    private float bottomOffset;// 边线下边边Y坐标的变化值
    /**
     * The border thread draws frameNum + 1 steps (0 to 500), with a sleep of at least 1 ms between
     * them.
     */
    private float frameNum = 500;// 完成绘画的分段数
    /**
     * The frame in pixels. The border thread writes it and onDraw reads it, both under this view's
     * monitor.
     */
    private float frameLeft;
    private float frameTop;
    private float frameRight;
    private float frameBottom;
    /**
     * Each animation thread checks this on every step and stops once another thread has replaced
     * it.
     */
    private volatile Thread borderThread;// 当前正在运行的边线动画线程

    public PageLayoutRenJiao(Context context) {
        super(context);
        this.context = context;
        setWillNotDraw(false);
    }

    public PageLayoutRenJiao(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setWillNotDraw(false);
    }

    /**
     * configs must be set before layout places the children, because onMeasure and onLayout index
     * configs by child position. One transparent button is built for each config.
     */
    public void setConfigs(List<DialogButtonConfigRenJiao> configs, String resPath, Handler handler) {
        this.configs = new ArrayList<DialogButtonConfigRenJiao>(configs);
        this.resPath = resPath;
        Log.e(TAG, "configs: " + configs.toString());
        this.handler = handler;
        buttons = new Button[configs.size()];
        initialize();
        requestLayout();
    }

    /**
     * Removes all children and builds new buttons. Re-adding them also asks for a new layout and a
     * redraw, and that redraw drops the frame once index is -1.
     */
    private void initialize() {
        removeAllViews();
        for (int i = 0; i < buttons.length; i++) {
            final int tempIndex = i;//for循环不能为final类型，要用final类型，需要使用一个临时变量来存储这个i
            final DialogButtonConfigRenJiao tempConfig = configs.get(i);
            buttons[i] = new Button(context);
            buttons[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This order stops the current sound, clears the frame and tells the host to
                    // stop auto reading. Only then does it switch to manual mode and animate from
                    // the whole page to this button.
                    MediaPlayerUtilRenJiao.stop();
                    removeFrame();
                    handler.sendEmptyMessage(ConstantRenJiao.INTERRUPT_READING_ALL_PAGE);
                    readModel = 1;
                    index = tempIndex;
                    setBorderLine(null, tempConfig);
                    MediaPlayerUtilRenJiao.playFromSdCard(context, resPath + tempConfig.getSoundFilePath());
                    // When this sound finishes, index becomes -1 and initialize rebuilds the
                    // buttons, which hides the frame.
                    MediaPlayerUtilRenJiao.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            index = -1;
                            initialize();
                        }
                    });
                }
            });
            // The buttons are invisible click areas. The only thing this view draws is the frame
            // in onDraw.
            buttons[i].setBackgroundColor(Color.TRANSPARENT);
            addView(buttons[i]);
        }
    }

    /**
     * 自动读图
     */
    public void autoReading() {
        // Each call reads one item. When its sound ends, AUTO_READING_ALL_PAGE is posted after
        // 1000 ms for the next item, or READING_TURN_PAGE is sent after the last item.
        readModel = 2;
        // With no configs there is nothing to read, so a page turn is asked for straight away.
        if (configs.size() == 0) {
            handler.sendEmptyMessage(ConstantRenJiao.READING_TURN_PAGE);
        } else {
            // An index of 0 or less means reading is starting, or resuming after a click or reset.
            // It resumes at lastIndex, with the frame starting from the whole page. Example with 3
            // items: the first call reads item 0. Its completion sets lastIndex and index to 1, so
            // the next call moves the frame from configs[0] to configs[1].
            if (index <= 0) {
                index = lastIndex;
                setBorderLine(null, configs.get(index));
            } else {
                setBorderLine(configs.get(index - 1), configs.get(index));
            }
            MediaPlayerUtilRenJiao.playFromSdCard(context, resPath + configs.get(index).getSoundFilePath());
            MediaPlayerUtilRenJiao.getInstance().setOnCompletionListener(
                    new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // After item 2 of 3, this takes the else branch: lastIndex goes back
                            // to 0, the frame is cleared and a page turn is asked for.
                            if (index < configs.size() - 1) {
                                handler.sendEmptyMessageDelayed(ConstantRenJiao.AUTO_READING_ALL_PAGE, 1000);
                                lastIndex++;
                                index = lastIndex;
                            } else {
                                lastIndex = 0;
                                removeFrame();
                                handler.sendEmptyMessage(ConstantRenJiao.READING_TURN_PAGE);
                            }
                        }
                    });
        }
    }

    /**
     * 绘制出来的边框重置
     */
    public void removeFrame() {
        // index is set to -1 before the rebuild, so the redraw that follows skips the frame.
        // lastIndex is kept, so a later autoReading resumes at the same item.
        index = -1;
        initialize();
    }

    /**
     * Unlike removeFrame, this neither rebuilds nor redraws, so a frame already drawn stays until
     * the next invalidation. Auto reading restarts at item 0.
     */
    public void reset() {
        index = -1;
        lastIndex = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.i(TAG, "***** onMeasure start *****");
        int childCount = getChildCount();
        Log.i(TAG, "the size of this ViewGroup is ----> " + childCount);

        // The spec sizes are used whatever the spec mode, and they become this view's measured
        // size.
        layoutWidth = MeasureSpec.getSize(widthMeasureSpec);
        layoutHeight = MeasureSpec.getSize(heightMeasureSpec);

        Log.i(TAG, "**** specSize_Widht " + layoutWidth + " * specSize_Heigth   *****" + layoutHeight);

        // Example: a measured size of 1494 by 2092 gives scales of 2 and 2, so a config 100 units
        // wide becomes a 200 pixel button.
        widthScale = layoutWidth / stanardWidth;
        heightScale = layoutHeight / stanardHeight;

        setMeasuredDimension((int) layoutWidth, (int) layoutHeight);//设置跑马灯view的高度宽度

        /*{子控件的实际尺寸、布局参数（初始化）}*/
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            final int moduleWidth = (int) (configs.get(i).getWidth() * widthScale);
            final int moduleHeight = (int) (configs.get(i).getHeight() * heightScale);

            // Fixed pixel layout params make measureChild give each child exactly that size.
            // Children and configs line up because setConfigs makes one button per config.
            final ViewGroup.LayoutParams layoutParams =
                    new ViewGroup.LayoutParams(moduleWidth, moduleHeight);
            child.setLayoutParams(layoutParams);

            /*{开始测量child}*/
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
    }

    /*{为每个child布局，初始化child}*/
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.i(TAG, "**** onLayout start ****");
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Positions are cX and cY scaled the same way as the sizes, so each button covers its
            // scaled rectangle.
            final int startLeft = (int) (configs.get(i).getcX() * widthScale);//这个就是按钮热区领域左上角x坐标
            final int startTop = (int) (configs.get(i).getcY() * heightScale);

            Log.i(TAG, "**** MeasuredWidth ****" + child.getMeasuredWidth());
            Log.i(TAG, "**** MeasuredHeight ****" + child.getMeasuredHeight());
            child.layout(startLeft,//左边开始位置
                    startTop,//顶边开始位置
                    startLeft + child.getMeasuredWidth(),//右边结束位置
                    startTop + child.getMeasuredHeight());//底边结束位置
        }
    }

    /*{该方法中动画的绘制是动态的，sleep相当重要}*/
    @Override
    protected void onDraw(Canvas canvas) {
        // Any index other than -1 draws the rectangle last written by the border thread.
        if (index != -1) {
            Log.d("开始重绘", "开始重绘");
            Log.d("按钮序号", "" + index);
            Paint paint = new Paint();
            // 设置颜色
            paint.setColor(Color.RED);
            // The stroke width of 3 and corner radius of 15 are in reference units. For example,
            // at a width scale of 2 they become 6 and 30 pixels.
            paint.setStrokeWidth(3 * widthScale);
            // 设置样式为框
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.SQUARE);
            paint.setStrokeJoin(Paint.Join.ROUND);

            // 抗锯齿
            paint.setAntiAlias(true);
            // 使位图颜色的绘制更加精确
            paint.setDither(true);

            RectF r;
            // Copying all four edges under the lock keeps a frame from mixing old and new edges
            // written by the animation thread.
            synchronized (this) {
                r = new RectF(frameLeft, frameTop, frameRight, frameBottom);// 创建矩形，参数依次为左、上、右、下的坐标
            }
            canvas.drawRoundRect(r, 15 * widthScale, 15 * widthScale, paint);// 绘制矩形
        }
    }

    /**
     * 设置边线跑马灯动画
     *
     * @param startButton
     * @param endButton
     */
    private void setBorderLine(DialogButtonConfigRenJiao startButton, final DialogButtonConfigRenJiao endButton) {
        // Clearing borderThread makes a running animation stop at its next step.
        synchronized (this) {
            borderThread = null;
        }
        // 没有起始按钮时从整个布局开始
        if (startButton == null) {
            // The start rectangle is in reference units, so the whole layout is the reference
            // size, and both are multiplied by the scale later.
            borderStartX = 0;
            borderStartY = 0;

            borderStartWidth = stanardWidth;
            borderStartHeight = stanardHeight;
        } else {
            borderStartX = startButton.getcX();
            borderStartY = startButton.getcY();
            borderStartWidth = startButton.getWidth();
            borderStartHeight = startButton.getHeight();
        }

        //以下为变化量
        leftOffset = (endButton.getcX() - borderStartX) / frameNum * widthScale;
        topOffset = (endButton.getcY() - borderStartY) / frameNum * heightScale;
        rightOffset = ((endButton.getcX() + endButton.getWidth())
                - (borderStartX + borderStartWidth)) / frameNum * widthScale;
        bottomOffset = ((endButton.getcY() + endButton.getHeight())
                - (borderStartY + borderStartHeight)) / frameNum * heightScale;
        Thread thread = new Thread() {
            public void run() {
                super.run();
                // The loop runs from 0 to frameNum inclusive, so the first step draws the start
                // rectangle and the last step draws exactly the end rectangle.
                for (int i = 0; i <= frameNum; i++) {
                    synchronized (PageLayoutRenJiao.this) {
                        // A newer setBorderLine call has replaced this thread, so it stops without
                        // writing the frame.
                        if (borderThread != this) {
                            return;
                        }
                        frameLeft = borderStartX * widthScale + i * leftOffset;
                        frameTop = borderStartY * heightScale + i * topOffset;
                        frameRight = (borderStartX + borderStartWidth) * widthScale + i * rightOffset;
                        frameBottom = (borderStartY + borderStartHeight) * heightScale + i * bottomOffset;
                    }
                    // postInvalidate is used because this runs off the UI thread.
                    postInvalidate();
                    try {
                        // The short sleep spreads the steps over time, so the frame visibly moves
                        // instead of jumping.
                        sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // borderThread is set before start, so the thread's first check already finds itself
        // current.
        borderThread = thread;
        thread.start();
    }

}
