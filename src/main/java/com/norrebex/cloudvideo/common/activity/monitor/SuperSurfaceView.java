/*
 * A SurfaceView that starts a thread each time its surface is created; the thread draws one blue
 * rectangle on the surface and ends. getBitmap draws the same rectangle into an offscreen bitmap
 * the size of the view.
 */
package com.norrebex.cloudvideo.common.activity.monitor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class SuperSurfaceView extends SurfaceView{
	SurfaceHolder surfaceHolder; 
	  
    public SuperSurfaceView(Context context) {
        super(context);
         surfaceHolder = getHolder();
        // The thread runs each time the surface is created, so lockCanvas has a surface to draw on.
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Each surface creation starts a new one-shot thread; surfaceChanged and
                // surfaceDestroyed do nothing.
                Thread thread = new Thread(new MyThread());
                thread.start();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
    }
  
    protected void doDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        RectF r2 = new RectF();
        // The coordinates are fixed pixels, from (100,100) to (1000,550), and are not scaled to
        // the view, so on a smaller view the rectangle is clipped.
        r2.left = 100;
        r2.top = 100;
        r2.right = 1000;
        r2.bottom = 550;
        canvas.drawRect(r2, paint);
    }
    //这里的BitMap与视图的宽高相同
    public Bitmap getBitmap() {
        // Before layout the width and height are 0, and createBitmap throws
        // IllegalArgumentException for zero sizes.
        Bitmap bitmap = Bitmap
                .createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cacheCanvas = new Canvas(bitmap);
        doDraw(cacheCanvas);
        return bitmap;
    }
  
    class MyThread implements Runnable
    {
        @Override
        public void run() {
            Canvas canvas = surfaceHolder.lockCanvas(null);  
            // Surface 尚未创建时无法绘制
            if (canvas == null) {
                return;
            }
              
            doDraw(canvas);   
              
            // This must follow each successful lockCanvas, both to show the frame and to release
            // the surface.
            surfaceHolder.unlockCanvasAndPost(canvas); 
            
        }
    }
    
}
