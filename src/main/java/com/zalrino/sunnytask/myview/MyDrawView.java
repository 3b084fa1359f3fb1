/*
 * Draws a list of LineInfo segments, each coloured by its type. setLineInfos supplies the list,
 * and onDraw walks it, putting each entry in the shared lineInfo field and calling huaxian.
 * huaxian turns that entry into a path, paints it onto a lazily created offscreen bitmap, then
 * copies the bitmap and the path to the screen. The same path and paint serve every entry, and
 * setLineInfos does not itself ask for a redraw.
 */
package com.zalrino.sunnytask.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.zalrino.sunnytask.bean.LineInfo;

import java.util.ArrayList;

public class MyDrawView extends View {
	ArrayList<LineInfo> lineInfos = new ArrayList<LineInfo>();
	LineInfo lineInfo;
	Paint paint;
	Path path;
	Bitmap cacheBitmap;
	Canvas cacheCanvas;

	public MyDrawView(Context context) {
		super(context);
		intit();
	}

	public MyDrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		intit();
	}

	public MyDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		intit();
	}

	public MyDrawView(Context context, AttributeSet attrs, int defStyleAttr,int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		intit();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A null list, as left by clearCanvas, or an empty one draws nothing.
		if (lineInfos != null && lineInfos.size() != 0) {
			for(int j=0;j<lineInfos.size();j++){
				lineInfo = lineInfos.get(j);
				huaxian(canvas);
			}
			
		}

	}

	/**
	 * 初始化
	 */
	private void intit() {
		path = new Path();
		paint = new Paint();
		paint.setColor(Color.rgb(0xff, 0x95, 0x17));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setAntiAlias(true);//抗锯齿
		paint.setDither(true); 
	}

	/**
	 * 画曲线
	 */
	private void huaxian(Canvas canvas) {
		if (lineInfo != null) {

			if (cacheCanvas == null) {
				// Created at the first line drawn, with the measured width used for both sides; a
				// zero width makes createBitmap throw.
				cacheBitmap = Bitmap.createBitmap(MyDrawView.this.getMeasuredWidth(), MyDrawView.this.getMeasuredWidth(), Bitmap.Config.ARGB_8888);
				cacheCanvas = new Canvas();
				cacheCanvas.setBitmap(cacheBitmap);
			}

			path.moveTo(lineInfo.getStartXPostion(), lineInfo.getStartYPostion());
			// With the control point equal to the start point, the curve is a straight segment
			// from start to end.
			path.quadTo(lineInfo.getStartXPostion(), lineInfo.getStartYPostion(), lineInfo.getEndXPostion(), lineInfo.getEndYPostion());
			// line colour depends on the line type
			if (lineInfo.getType() == 178956912) {
				paint.setColor(Color.rgb(0xff, 0xbc, 0x2f));
			} else if (lineInfo.getType() == 178956913) {
				paint.setColor(Color.rgb(0x80, 0xce, 0x00));
			} else if (lineInfo.getType() == 178956914) {
				paint.setColor(Color.rgb(0xfa, 0x6f, 0x44));
			}
		
		}
		// The cache keeps every path drawn since it was created, so drawing it to the screen
		// repaints earlier lines too.
		cacheCanvas.drawPath(path,paint);
		Paint blankPaint = new Paint();
		canvas.drawBitmap(cacheBitmap, 0, 0, blankPaint);
		canvas.drawPath(path,paint);
		// Without the reset, the next entry would be appended to this path and the whole path
		// redrawn in the next colour.
		path.reset();

	}

	
	
	public void clearCanvas(){
		this.lineInfo=null;
		this.lineInfos=null;
		this.cacheCanvas=null;
		this.cacheBitmap=null;
		invalidate();
	}
	public void setLineInfo(LineInfo lineInfo) {
		this.lineInfo = lineInfo;
	}

	public void setLineInfos(ArrayList<LineInfo> lineInfos) {
		this.lineInfos = lineInfos;
	}
}
