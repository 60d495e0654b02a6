/*
 * ImageView that draws with rounded corners. Each draw renders the view into a new offscreen ARGB
 * bitmap, then fills each of the four corner regions, between the corner point and a
 * quarter-ellipse arc, with a DST_OUT paint that clears those pixels to transparent. The bitmap is
 * then drawn onto the real canvas and recycled. The corner radii start as 5 and are scaled by
 * screen density once in init.
 */
package com.weldarex.pad.enreader.ui.normal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundAngleImageView extends ImageView {
  /**
   * Density-independent units until init runs, pixels after it.
   */
  private int cornerRadiusX = 5;
  private int cornerRadiusY = 5;
  
  private Paint clearPaint;
  private Paint cornerPaint;

  public RoundAngleImageView(Context context) {
	super(context);
    init(context, null);
  }

  public RoundAngleImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public RoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
	float density = context.getResources().getDisplayMetrics().density;
	// Truncated to int, so density 1.5 gives 7 px and density 2 gives 10 px.
	cornerRadiusX = (int) (cornerRadiusX*density);
	cornerRadiusY = (int) (cornerRadiusY*density);
	  
	cornerPaint = new Paint();
    cornerPaint.setColor(0xffffffff);
    cornerPaint.setAntiAlias(true);
    // DST_OUT keeps the destination scaled by one minus the source alpha, so opaque paint clears
    // the covered pixels whatever its color.
    cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    clearPaint = new Paint();
    // A null xfermode draws the finished bitmap with normal source-over blending.
    clearPaint.setXfermode(null);
  }

  @Override
  public void draw(Canvas canvas) {
    // The view must have nonzero width and height by now, since Bitmap.createBitmap rejects zero
    // sizes.
    Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
    Canvas bitmapCanvas = new Canvas(bitmap);
    // Drawing into the bitmap first lets the corner clearing affect only this view's pixels and
    // not what lies beneath on the real canvas.
    super.draw(bitmapCanvas);

    drawTopLeftCorner(bitmapCanvas);
    drawTopRightCorner(bitmapCanvas);
    drawBottomLeftCorner(bitmapCanvas);
    drawBottomRightCorner(bitmapCanvas);

    canvas.drawBitmap(bitmap, 0, 0, clearPaint);
    bitmap.recycle();
  }
  private void drawTopLeftCorner(Canvas canvas) {
	  Path path = new Path();
	   path.moveTo(0, cornerRadiusY);
       path.lineTo(0, 0);
       path.lineTo(cornerRadiusX, 0);
       // The arc starts at the top point of the ellipse, where the path already is, and sweeps
       // back 90 degrees to its left point, closing the corner region.
       path.arcTo(new RectF(0 , 0, cornerRadiusX * 2, cornerRadiusY * 2), -90, -90);
	   path.close();
	   canvas.drawPath(path, cornerPaint);
  }
  
  private void drawBottomLeftCorner(Canvas canvas) {
	  Path path = new Path();
	  
	  path.moveTo(0, getHeight() - cornerRadiusY);
	  path.lineTo(0, getHeight());
	  path.lineTo(cornerRadiusX, getHeight());
	  // Sweeps from the bottom point of the ellipse at 90 degrees to its left point at 180, which
	  // is where the path began.
	  path.arcTo(new RectF(0 , getHeight() - cornerRadiusY *2, cornerRadiusX * 2 +0 , getHeight()), 90, 90);
	  path.close();
	  
	  canvas.drawPath(path, cornerPaint);
  }
  
  private void drawBottomRightCorner(Canvas canvas) {
	  Path path = new Path();
	  path.moveTo(getWidth() - cornerRadiusX, getHeight());
	  path.lineTo(getWidth(), getHeight());
	  path.lineTo(getWidth(), getHeight() - cornerRadiusY);
	  // Starts at the ellipse's right point at 0 degrees and sweeps to its bottom point, back at
	  // the path's start.
	  path.arcTo(new RectF(getWidth() - cornerRadiusX * 2 , getHeight() - cornerRadiusY * 2, getWidth(), getHeight()), 0, 90);
	  path.close();
	  canvas.drawPath(path, cornerPaint);
  }
  
  private void drawTopRightCorner(Canvas canvas) {
	  Path path = new Path();
	  path.moveTo( getWidth(), cornerRadiusY);
	  path.lineTo(getWidth(), 0);
	  path.lineTo(getWidth() - cornerRadiusX, 0);
	  // Sweeps from the ellipse's top point at -90 degrees to its right point at 0, the start of
	  // the path.
	  path.arcTo(new RectF(getWidth() - cornerRadiusX * 2, 0 , getWidth(), cornerRadiusY * 2 + 0), -90, 90);
	  path.close();
	  canvas.drawPath(path, cornerPaint);
  }

}
