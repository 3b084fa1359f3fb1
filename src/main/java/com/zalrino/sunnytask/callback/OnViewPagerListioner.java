package com.zalrino.sunnytask.callback;

import android.widget.ImageView;

import com.zalrino.sunnytask.bean.UploadHomeworkBean;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * ViewPager的相关回调接口
 */

public interface OnViewPagerListioner {
    /**
     * 获取上传数据
     */
    List<UploadHomeworkBean>  onSubmmit();

    /**
     * ViewPager回车时的回调
     *
     * @return true替换数据，false保留数据
     */
    boolean onResult();

    /**
     * 播放语音回放功能按钮时的回调
     */
    void onPlayBack(ImageView imPlay);

    /***
     * 录音的回调
     *
     * @param imRecord 录音功能按钮
     */
    void onRecord(ImageView imRecord);


    /**
     * 跳转到下一题时的回调
     */
    void onPageChange();

    /***
     * 控件初始化后的回调(控件)
     */
    void onControl(ImageView imPlay, ImageView imRecord, GifImageView gif);

    /**
     * 当前fragment所在的位置
     */
    int onPosition();

    /**
     * 停止播放时的回调(控件)
     */
    void onState(boolean isPlaying);

    /**
     *  Activity在停止之前回调
     */
    void onDestrory();
}
