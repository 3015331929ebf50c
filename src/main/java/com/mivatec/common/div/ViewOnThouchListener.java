/*
 * Lets one finger pan and two fingers pinch-zoom an ImageView by editing its image matrix. On each
 * press the current image matrix is copied into a working matrix and a saved snapshot. Each move
 * rebuilds the working matrix from that snapshot plus the offset or scale since the gesture began,
 * then applies it to the view. imageFullScreen separately scales the ImageView passed to the
 * constructor so its bitmap fills a given width.
 */
package com.mivatec.common.div;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ViewOnThouchListener implements View.OnTouchListener{
	Matrix matrix = new Matrix();
	/**
	 * Matrix at the start of the current drag or pinch. Each move restarts from it, so changes are
	 * measured from the gesture start and do not build up event by event.
	 */
	Matrix savedMatrix = new Matrix();
	
	int mode = NONE;
	
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	
	PointF start = new PointF();
	PointF mid = new PointF();
	float oldDist = 1f;
	
	ImageView image = null;
	
	public ViewOnThouchListener(ImageView img){
		image = img;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		view.setScaleType(ImageView.ScaleType.MATRIX);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			 matrix.set(view.getImageMatrix());
	         savedMatrix.set(matrix);
	         start.set(event.getX(), event.getY());
	         mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// Finger pairs closer than 10 px do not start a zoom, which also keeps the later scale
			// division off very small distances.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
	            midPoint(mid, event);
	            mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the gesture. Moving the remaining finger does nothing until
			// a new press.
			mode = NONE;
			break;
		case MotionEvent.ACTION_UP:
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {//移动  
	        	matrix.set(savedMatrix);  
	        	matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);  
	        } else if (mode == ZOOM) { //缩放  
	        	float newDist = spacing(event); 
	            
	            if (newDist > 10f) {  
	            	matrix.set(savedMatrix);  
	            	// Example: fingers 100 px apart at the pinch start and 150 px now give a scale
	            	// of 1.5 about their starting midpoint.
	            	float scale = newDist / oldDist;  
	            	matrix.postScale(scale, scale, mid.x, mid.y); //这里缩放  
	            }  
			}
			break;
		}

		view.setImageMatrix(matrix); // display the transformation on screen  

		return true;
	}
	
	/** 
     * 两点的距离 
     */  
    private float spacing(MotionEvent event) {  
           float x = event.getX(0) - event.getX(1);  
           float y = event.getY(0) - event.getY(1);  
           return (float)Math.sqrt(x * x + y * y);  
    } 
    
  //计算两个触摸点的中点  
    private void midPoint(PointF point, MotionEvent event) {  
        float x = event.getX(0) + event.getX(1);  
        float y = event.getY(0) + event.getY(1);  
        point.set(x / 2, y / 2);  
    } 
    
    /**
     * 全屏显示图片
     * @param activity
     * @param bmp
     * @param w 目标宽度
     */
    public void imageFullScreen(Activity activity,Bitmap bmp,int w){
    	Log.d("ZZZ", "scale---");
    	if(image != null){
    		Matrix matrix = new Matrix(image.getImageMatrix());
    		int bw = bmp.getWidth();
    		float scale = (float)((1.0 * w) / bw);
    		Log.d("ZZZ", "scale---"+scale+";;w="+w+";bw="+bw);
    		// setScale replaces the whole copied matrix, so any pan or earlier zoom is dropped. A
    		// 540 px wide bitmap with w of 1080 gets a scale of 2.0.
    		matrix.setScale(scale, scale);
    		image.setScaleType(ImageView.ScaleType.MATRIX);
    		image.setImageMatrix(matrix);
    	}
    }
}
