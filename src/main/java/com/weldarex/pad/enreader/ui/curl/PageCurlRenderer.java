package com.weldarex.pad.enreader.ui.curl;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GL Renderer
 * 
 * Renderer class that does all our drawing
 * to GLSurfaceView using OpenGL ES 1.0 API.
 * 
 */
public class PageCurlRenderer implements GLSurfaceView.Renderer {
	
	/**
	 * When false, no debug output is produced.
	 */
	private static final boolean DEBUG_ENABLED = false;
	
	// View mode when showing single page.
	public static final int MODE_SINGLE = 1;
	
	// View mode when showing two pages next to each other.
	public static final int MODE_DOUBLE = 2;
	
	/**
	 * Margins are fractions of pageBounds width and height, not model units. A left margin of 0.1
	 * on bounds 3.2 wide moves the left edge in by 0.32.
	 */
	private RectF margins = new RectF();
	
	private PageCurlCallback callback;

	// Pages to render.
	private Vector<CurlPage> pages;
	
	// View mode, either MODE_SINGLE or MODE_DOUBLE
	private int mode = MODE_SINGLE;

	// Page rectangle where the first page is located
	private RectF firstPageRect;
	
	// Page rectangle where the second page is located
	private RectF secondPageRect;
	
	// Rectangle for page bounds.
	private RectF pageBounds = new RectF();	// Boundaries for pages in 3D space.
	
	// Clear color (color to fill unused areas with, etc.)
	private int clearColor;
	
	// Full viewport size
	private int viewWidth;
	private int viewHeight;
	
	/**
	 * Value indicating the first page rect
	 * (used when selecting the conceptual page rect with a touch point)
	 * @see {@link PageCurlRenderer#getPageRect(int)}
	 */
	public static final int PAGE_FIRST = 1;
	
	/**
	 * Value indicating the second page rect
	 * (used when selecting the conceptual page rect with a touch point)
	 * @see {@link PageCurlRenderer#getPageRect(int)}
	 */
	public static final int PAGE_SECOND = 2;
	
	/**
	 * Renderer constructor.
	 * 
	 * @param callback
	 */
	public PageCurlRenderer(PageCurlCallback callback) {
		this.callback = callback;
		this.pages = new Vector<CurlPage>();
		this.firstPageRect = new RectF();
		this.secondPageRect = new RectF();
	}

	/**
	 * Add page to be rendered.
	 * 
	 * @param page
	 */
	public synchronized void addPage(CurlPage page) {
		// Removing first keeps each page in the list at most once. Re-adding a page moves it to
		// the end, so it is drawn last, over the others.
		removePage(page);
		this.pages.add(page);
	}

	/**
	 * Get page rect.
	 * 
	 * @param page
	 *            PAGE_FIRST or PAGE_SECOND
	 * @return page rectangle in model coordinates, or null for any other value.
	 */
	public RectF getPageRect(int page) {
		if (page == PAGE_FIRST) {
			return this.firstPageRect;
		} else if (page == PAGE_SECOND) {
			return this.secondPageRect;
		}

		return null;
	}

	/**
	 * 更新屏幕数据
	 * 
	 */
	@Override
	public synchronized void onDrawFrame(GL10 gl) {
		// Runs on the GL thread under the renderer lock, before the screen is cleared.
		this.callback.onFrameStart();
		
		//设置屏幕背景颜色Sets color to fill the screen.
		gl.glClearColor(	Color.red(this.clearColor)		/ 255.0f,
							Color.green(this.clearColor)	/ 255.0f,
							Color.blue(this.clearColor)		/ 255.0f,
							Color.alpha(this.clearColor)	/ 255.0f);

		//清除颜色缓冲区 Clears the color buffer.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		//每次渲染都要重新初始化矩阵,实际上是恢复初始状态
		gl.glLoadIdentity();
		
		//画页面 Draws the pages.
		for (int i=0;i<this.pages.size();i++) {
			CurlPage page = this.pages.get(i);

			//真正画页面Draws page
			page.draw(gl);
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		//设置视口大小Sets the current view port to the new size.
		gl.glViewport(0, 0, width, height);

		//记录视口宽度和高度Stores the view port size and calculates aspect ration.
		this.viewWidth = width;
		this.viewHeight = height;
		// For example, 1280x800 gives an aspect of 1.6, so the bounds span -1.6..1.6 horizontally
		// and -1..1 vertically.
		float aspect = viewWidth / (float) viewHeight;
		
		//计算页面矩形边界  Update page rectangle.
		this.pageBounds.top = 1.0f;
		// Top is +1 and bottom is -1, so y grows upward and pageBounds.height() is negative (-2).
		// updateLayout and mapToPage depend on that sign.
		this.pageBounds.bottom = -1.0f;
		this.pageBounds.left = -aspect;
		this.pageBounds.right = aspect;
		
		//计算页面矩形片 Updates rectangles according to new page bounds.
		updateLayout();
		
		//控制接下来的矩阵操作的矩阵模式之一 , GL_PROJECTION Applies subsequent matrix operations to the projection matrix stack.
		gl.glMatrixMode(GL10.GL_PROJECTION);
		
		//矩阵重置，恢复矩阵到它的初始化状态
		gl.glLoadIdentity();
		
		//Updates the projection matrix.
		GLU.gluOrtho2D(gl, this.pageBounds.left, this.pageBounds.right, this.pageBounds.bottom, this.pageBounds.top);
		
		//Applies subsequent matrix operations to the model/view matrix stack.
		gl.glMatrixMode(GL10.GL_MODELVIEW);

		//初始化为单位矩阵Initialize the matrix.
		gl.glLoadIdentity();
	}

	/**
	 * 资源初始化
	 * 
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		//设置清屏颜色 Sets the clear color.
		gl.glClearColor(0f, 0f, 0f, 1.0f);

		//GL_SMOOTH 平滑着色✄  GL_FLAT 单色着色✄Sets the shading model.
		gl.glShadeModel(GL10.GL_SMOOTH);

		// 纹理效果 . Hint regarding precision and speed.
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,GL10.GL_NICEST);
		gl.glHint(GL10.GL_LINE_SMOOTH_HINT,GL10.GL_NICEST);
		gl.glHint(GL10.GL_POLYGON_SMOOTH_HINT,GL10.GL_NICEST);
		
		//开启抗锯齿
		gl.glEnable(GL10.GL_LINE_SMOOTH);
		//关闭深度测试
		gl.glDisable(GL10.GL_DEPTH_TEST);
		//不裁减任何面
		gl.glDisable(GL10.GL_CULL_FACE);
		// Called only after the GL state above is set, so the callback can rely on it.
		callback.onSurfaceReady();
	}

	/**
	 * Vector.remove drops one match per call, so the loop repeats until no copy is left.
	 */
	public synchronized void removePage(CurlPage page) {
		while (this.pages.remove(page));
	}
	


	/**
	 * Read on every frame. Each ARGB channel is scaled to 0..1, so 0xFF808080 gives 0.502 for red,
	 * green and blue.
	 */
	public void setClearColor(int color) {
		this.clearColor = color;
	}

	public synchronized void setMargins(float left, float top, float right, float bottom) {
	
		this.margins.left = left;
		
		this.margins.top = top;
		
		this.margins.right = right;
		
		this.margins.bottom = bottom;
		
		// Until onSurfaceChanged has run, this relayout does nothing because the bounds are empty.
		updateLayout();
	}

	public synchronized void setMode(int newMode) {
		mode = newMode;
		// Any value other than MODE_SINGLE or MODE_DOUBLE leaves both rects unchanged and fires no
		// callback.
		updateLayout();
	}
	
	/**
	 * Maps point from screen/view/device coordinates to page coordinates.
	 * The given point is updated in place.
	 * 
	 * @param point
	 */
	public void mapToPage(PointF point) {
		// For example, with a view width of 1280 and an aspect of 1.6, x = 640 maps to -1.6 + 3.2
		// * 0.5 = 0.
		point.x = pageBounds.left + pageBounds.width() * point.x / viewWidth;
		// Because height() is -2, this is 1 - 2 * y / viewHeight. Screen y = 0 maps to 1 and y =
		// viewHeight maps to -1.
		point.y = pageBounds.top - -pageBounds.height() * point.y / viewHeight;
	}
	
	private void updateLayout() {
		// Empty bounds mean the surface size is not known yet. Skipping here also avoids dividing
		// by zero below.
		if (this.pageBounds.width() == 0.0f || this.pageBounds.height() == 0.0f) {
			return;
		}
		
		if (mode == MODE_SINGLE) {
			this.secondPageRect.set(this.pageBounds);
			this.secondPageRect.left += this.pageBounds.width() * this.margins.left;
			this.secondPageRect.right -= this.pageBounds.width() * this.margins.right;
			// height() is negative, so this moves top down and the next line moves bottom up,
			// shrinking the rect inward.
			this.secondPageRect.top += this.pageBounds.height() * this.margins.top;
			this.secondPageRect.bottom -= this.pageBounds.height() * this.margins.bottom;
			
			this.firstPageRect.set(this.secondPageRect);
			// The first page is a copy of the second, moved one page width to the left. With zero
			// margins it lies just off the left edge of the view.
			this.firstPageRect.offset(-this.secondPageRect.width(), 0);
			// Converts the page size to pixels. The two negative heights cancel, so h is positive.
			// A 3.2-wide page on 3.2-wide bounds with a 1280 px view gives w = 1280, and the
			// result is truncated.
			int w = (int)(this.secondPageRect.width()*viewWidth/this.pageBounds.width());
			int h = (int)(this.secondPageRect.height()*viewHeight/this.pageBounds.height());
			callback.onPageSizeChanged(w,h);
		} else if (mode == MODE_DOUBLE) {
			this.secondPageRect.set(this.pageBounds);
			this.secondPageRect.left += this.pageBounds.width() * this.margins.left;
			this.secondPageRect.right -= this.pageBounds.width() * this.margins.right;
			this.secondPageRect.top += this.pageBounds.height() * this.margins.top;
			this.secondPageRect.bottom -= this.pageBounds.height() * this.margins.bottom;
			
			this.firstPageRect.set(this.secondPageRect);
			// Splits the inset area at its horizontal midpoint. The second page starts where the
			// first ends.
			this.firstPageRect.right = (this.firstPageRect.right + this.firstPageRect.left) / 2f;
			
			this.secondPageRect.left = this.firstPageRect.right;
			int w = (int)(this.secondPageRect.width()*viewWidth/this.pageBounds.width());
			int h = (int)(this.secondPageRect.height()*viewHeight/this.pageBounds.height());
			callback.onPageSizeChanged(w,h);
		}
	}
	
	public static interface PageCurlCallback {
	
		/**
		 * Called at the start of every frame on the GL thread.
		 */
		void onFrameStart();
		
		/**
		 * Called when the surface is created, after the GL state has been set.
		 */
		void onSurfaceReady();
		
		/**
		 * Receives the pixel size of one page each time the layout is recomputed with known
		 * bounds.
		 */
		void onPageSizeChanged(int width, int height);
	
	}
	
}
