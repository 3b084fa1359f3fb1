package com.zalrino.sunnytask.adapter;

import android.widget.BaseAdapter;

/**
 * Common base of the option-grid adapters used by the listening and speaking question holders.
 */
public abstract class LisSpeakingBaseAdapter extends BaseAdapter {
}
