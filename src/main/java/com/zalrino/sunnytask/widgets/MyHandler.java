package com.zalrino.sunnytask.widgets;

import android.os.Handler;
import android.os.Message;

import com.zalrino.sunnytask.callback.DisMissCallBack;
import com.zalrino.sunnytask.callback.MyHandlerCallBack;

import java.lang.ref.WeakReference;

/**
 * Forwards each message to a MyHandlerCallBack held through a weak reference, so a pending message
 * does not keep the callback's owner alive. Once that owner has been collected, messages are
 * dropped. The DisMissCallBack reference is stored but not read in this class.
 */
public class MyHandler extends Handler {
	protected WeakReference<MyHandlerCallBack> weakReferenceContext;
	protected WeakReference<DisMissCallBack> weakDisMissReference;



	public MyHandler(MyHandlerCallBack mContext) {
		this.weakReferenceContext = new WeakReference<MyHandlerCallBack>(
				mContext);
	}

	public MyHandler(MyHandlerCallBack mContext,DisMissCallBack disMissCallBack) {
		this.weakReferenceContext = new WeakReference<MyHandlerCallBack>(
				mContext);
		this.weakDisMissReference = new WeakReference<DisMissCallBack>(
				disMissCallBack);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		MyHandlerCallBack activity = weakReferenceContext.get();
		if (activity != null) {
			activity.handleMessage(msg);

		}
	}

}
