/*
 * Shows a bitmap the user can pan with one finger and pinch-zoom with two, then exports the
 * visible area as a saved image file. onTouchEvent only records pending changes in shared fields
 * (drag deltas, scale, scale ratio, focus point, mode) and calls invalidate. onDraw rebuilds the
 * matrix from those fields and then consumes the pending values, so each change is applied once.
 * Drawing starts in the initial mode, which fits the bitmap to the view on every draw until the
 * first finger move switches to drag or zoom. The two save methods render through the same matrix
 * into a view-sized bitmap, crop it, and hand it to the file helper.
 */
package com.dorlelor.views.view_common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorlelor.utils.file.BitmapUtils;
import com.dorlelor.utils.file.FileCheck;
import com.dorlelor.utils.file.LogUtil;

public class ZgTcZoomImageView extends View {
	private Bitmap bitmap;
	/** 保存图片的平移，缩放信息 */
	private android.graphics.Matrix matrix = new android.graphics.Matrix();
	/** 缩放的手势 */
	private static final int MODE_ZOOM = 2;
	/** 拖动的手势 */
	private static final int MODE_DRAG = 4;
	/** 初始化 */
	private static final int MODE_INT = 1;
	/** 图片的缩放模式 2 放大 3 缩小 */
	private int drawMode;

	private Context context;
	/** 控件的宽高 */
	private int viewWidth, viewHeight;
	/**
	 * translateX/translateY are the drawn image's top-left offset in view pixels; scale is its
	 * current factor, and baseScale is the fit factor chosen in drawInitial.
	 */
	private float translateX, translateY, baseScale, scale;
	/**
	 * -1 marks "no previous touch point", so the first move after a reset yields a zero drag delta
	 * instead of a jump.
	 */
	private float lastTouchX = -1, lastTouchY = -1;
	/**
	 * scaleRatio is the pinch factor not yet applied by drawScaled; imageWidth/imageHeight are the
	 * drawn image size from the last fit or zoom.
	 */
	private float scaleRatio, focusX, focusY, dragDeltaX, dragDeltaY, imageWidth, imageHeight;
	private double lastSpacing;
	/**
	 * While true, onTouchEvent ignores all gestures but still consumes them.
	 */
	private boolean touchLocked;

	public ZgTcZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		drawMode = MODE_INT;

	}

	public ZgTcZoomImageView(Context context) {
		super(context);
		this.context = context;
		drawMode = MODE_INT;
	}

	public void setImageBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidate();
	}

	public void setImageDrawable(Drawable drawable) {
		// Drawables that are not BitmapDrawable are ignored and leave the current bitmap in place.
		if (drawable instanceof BitmapDrawable) {
			setImageBitmap(((BitmapDrawable) drawable).getBitmap());
		}
	}

	public void setImageResource(int resId) {
		setImageDrawable(getContext().getResources().getDrawable(resId));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
							int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// View size is cached only when the layout bounds change; the fit and crop math all read
		// these cached values.
		if (changed) {
			viewWidth = getWidth();
			viewHeight = getHeight();
		}
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchLocked) {
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_POINTER_DOWN:
					// 多点按下
					if (event.getPointerCount() == 2) {
						lastSpacing = getFingerSpacing(event);
					}
					break;
				case MotionEvent.ACTION_POINTER_UP:
					// When one of two fingers lifts, clearing the last point makes the remaining
					// finger's next move start with a zero delta.
					if (event.getPointerCount() == 2) {
						lastTouchX = -1;
						lastTouchY = -1;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (event.getPointerCount() == 1) {
						float xPosition = event.getX();
						float yPosition = event.getY();
						if (lastTouchX == -1 && lastTouchY == -1) {
							lastTouchX = xPosition;
							lastTouchY = yPosition;
						}
						drawMode = MODE_DRAG;
						dragDeltaX = xPosition - lastTouchX;
						dragDeltaY = yPosition - lastTouchY;
						invalidate();
						lastTouchX = xPosition;
						lastTouchY = yPosition;
					} else if (event.getPointerCount() == 2) {
						computeFocusPoint(event);
						double newSpacing = getFingerSpacing(event);
						// Widening fingers selects zoom-in; anything else selects mode 3, which
						// onDraw treats as zoom-out.
						if (newSpacing > lastSpacing) {
							drawMode = MODE_ZOOM;
						} else {
							drawMode = 3;
						}
						// Limits: zoom-in continues while scale is under 20 × baseScale, and
						// zoom-out while it is above half of baseScale. The check comes before
						// multiplying, so one step can pass a limit slightly. lastSpacing only
						// advances when a step is applied.
						if ((drawMode == MODE_ZOOM && scale < baseScale*20)
								|| (drawMode == 3 && scale > baseScale / 2f)) {
							scaleRatio = (float) (newSpacing / lastSpacing);
							scale *= scaleRatio;
							invalidate();
							lastSpacing = newSpacing;
						}
					}
					break;

				case MotionEvent.ACTION_UP:
					lastTouchX = -1;
					lastTouchY = -1;
					break;

				default:
					break;
			}
		}
		// Always returns true so the view keeps receiving the rest of each gesture.
		return true;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			switch (drawMode) {
				case MODE_ZOOM:
				case 3:
					drawScaled(canvas);
					return;

				case MODE_DRAG:
					drawDragged(canvas);
					return;

				case MODE_INT:
					drawInitial(canvas);
					break;

			}
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, matrix, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void drawScaled(Canvas canvas) {
		matrix.reset();
		matrix.postScale(scale, scale);
		float scaledWidth = bitmap.getWidth() * scale;
		float scaledHeight = bitmap.getHeight() * scale;
		float startX = 0;
		float startY = 0;
		// Uses the previous frame's width to decide. An image narrower than the view is centred
		// horizontally.
		if (imageWidth < viewWidth) {
			startX = (viewWidth - scaledWidth) / 2;
		} else {
			// Scales the offset about the pinch focus. For example, translateX -100, ratio 1.1 and
			// focusX 500 give -110 + 500 × (-0.1) = -160. The result is then clamped so the
			// image's left edge is at or left of 0 and its right edge at or right of viewWidth.
			startX = translateX * scaleRatio + focusX * (1 - scaleRatio);
			if (startX > 0) {
				startX = 0;
			} else if (viewWidth - startX > scaledWidth) {
				startX = viewWidth - scaledWidth;
			}
		}

		if (imageHeight < viewHeight) {
			startY = (viewHeight - scaledHeight) / 2;
		} else {
			startY = translateY * scaleRatio + focusY * (1 - scaleRatio);
			if (startY > 0) {
				startY = 0;
			} else if (viewHeight - startY > scaledHeight) {
				startY = viewHeight - scaledHeight;
			}
		}

		matrix.postTranslate(startX, startY);
		translateX = startX;
		translateY = startY;
		imageWidth = scaledWidth;
		imageHeight = scaledHeight;
		// Resetting to 1 means a redraw without a new pinch keeps the image where it is.
		scaleRatio = 1f;
		canvas.drawBitmap(bitmap, matrix, null);
	}
	private void drawDragged(Canvas canvas) {
		matrix.reset();
		// Dragging adds the pending delta to the offset without clamping, then zeroes the delta so
		// a repeated draw does not move the image again.
		float distanceX = translateX + dragDeltaX;
		float distanceY = translateY + dragDeltaY;
		matrix.postScale(scale, scale);
		matrix.postTranslate(distanceX, distanceY);
		translateX = distanceX;
		translateY = distanceY;
		dragDeltaX = 0;
		dragDeltaY = 0;
		if (bitmap!=null){
			canvas.drawBitmap(bitmap, matrix, null);
		}
	}
	private void drawInitial(Canvas canvas) {
		if (bitmap!=null){
			LogUtil.log("msg", "initBitmap" + translateY);
			matrix.reset();
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			LogUtil.log("msg","initBitmapw"+w+"h"+h);
			//第一种情况,图片的宽高都小于view的宽高,居中显示
			if (w<=viewWidth&&h<=viewHeight) {
				float startX = (viewWidth - bitmap.getWidth()) / 2f;
				float startY = (viewHeight - bitmap.getHeight()) / 2f;
				matrix.postTranslate(startX, startY);
				translateX = startX;
				translateY = startY;
				baseScale = 1f;
				scale = 1f;
				imageWidth = w;
				imageHeight = h;
			}else {
				//第二种情况,图片的比view要长，缩放宽度显示
				if (w * 1.0f / viewWidth > h * 1.0f / viewHeight){
					float scale = viewWidth / (w * 1.0f);
					matrix.postScale(scale, scale);
					float translateY = (viewHeight - h * scale) / 2;
					matrix.postTranslate(0f, translateY);
					this.translateY = translateY;
					this.translateX = 0f;
					baseScale = scale;
					this.scale = scale;
					//第三种情况,图片的比view要长，缩放高度显示
				}else {
					float scale = viewHeight / (h * 1.0f);;
					matrix.postScale(scale, scale);
					float translateX = (viewWidth - w * scale) / 2;
					matrix.postTranslate(translateX, 0f);
					this.translateX = translateX;
					this.translateY = 0f;
					baseScale = scale;
					this.scale = scale;

				}
				imageWidth = w * baseScale;
				imageHeight = h * baseScale;
			}
			canvas.drawBitmap(bitmap, matrix, null);
		}

	}


	/**
	 * Only drops this view's reference; the drag and initial drawing paths skip drawing while it
	 * is null.
	 */
	public void releaseBitmap(){
		if (bitmap != null){
			bitmap = null;
			System.gc();
		}

	}

	public String saveImage(boolean isCropSelected) {
		String imagePath = null;
		LogUtil.log("msgmsg","trans_x"+translateX+"trans_y"+translateY+"tar"+scale
				+"sw"+getMeasuredWidth()+"sh"+getMeasuredHeight()+"w"+viewWidth+"h"+viewHeight);
		Canvas canvas = new Canvas();
		// Snapshots exactly what the view shows, at view size, using the live matrix.
		Bitmap outBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
		canvas.setBitmap(outBitmap);
		canvas.drawBitmap(bitmap, matrix, null);
		canvas.setBitmap(null);
		//如果要裁剪图片，生成选择的图片
		if (isCropSelected) {
			int x = 0;
			int y = 0;
			int cropWidth = viewWidth;
			int cropHeight = viewHeight;
			//图片是在垂直方向上缩放显示
			if (translateX > 0) {
				x = (int) translateX;
				cropWidth = (int) (viewWidth - 2 * translateX);
			}
			if (translateY > 0) {
				y = (int) translateY;
				cropHeight = (int) (viewHeight - 2 * translateY);
			}
			if (outBitmap != null) {
				outBitmap = BitmapUtils.cropBitmap(outBitmap, x, y, cropWidth, cropHeight);
			}
		}
		int outw = outBitmap.getWidth();
		int outh = outBitmap.getHeight();
		int cropWidth = outw;
		int cropHeight = outh;
		int y = 0, x = 0;
		// A portrait result is cut to a centred square of its width; a landscape or square result
		// keeps its full size.
		if (outw<outh) {
			cropHeight = 1 * outw;
			y = (outh - cropHeight) / 2;
		}
		Bitmap cropBitmap = BitmapUtils.cropBitmap(outBitmap, x, y, cropWidth, cropHeight);
		if (cropBitmap != null){
			imagePath = FileCheck.saveBitmap(cropBitmap, false, context);
		}
		LogUtil.log("msgmsg","path"+imagePath);
		return imagePath;
	}

	public String saveImageByRatio(boolean isCropSelected,float ratio) {
		String imagePath = null;
		LogUtil.log("msgmsg","trans_x"+translateX+"trans_y"+translateY+"tar"+scale
				+"sw"+getMeasuredWidth()+"sh"+getMeasuredHeight()+"w"+viewWidth+"h"+viewHeight);
		Canvas canvas = new Canvas();
		Bitmap outBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
		canvas.setBitmap(outBitmap);
		canvas.drawBitmap(bitmap, matrix, null);
		canvas.setBitmap(null);
		//如果要裁剪图片，生成选择的图片
		if (isCropSelected) {
			int x = 0;
			int y = 0;
			int cropWidth = viewWidth;
			int cropHeight = viewHeight;
			//图片是在垂直方向上缩放显示
			if (translateX > 0) {
				x = (int) translateX;
				cropWidth = (int) (viewWidth - 2 * translateX);
			}
			if (translateY > 0) {
				y = (int) translateY;
				cropHeight = (int) (viewHeight - 2 * translateY);
			}
			if (outBitmap != null) {
				outBitmap = BitmapUtils.cropBitmap(outBitmap, x, y, cropWidth, cropHeight);
			}
		}
		int outw = outBitmap.getWidth();
		int outh = outBitmap.getHeight();
		int cropWidth = outw;
		// ratio 为宽高比
		int cropHeight = (int) (outw / ratio);
		int y = 0, x = 0;
		if (cropHeight > outh) {
			cropWidth = (int) (outh * ratio);
			x = (outw - cropWidth) / 2;
			cropHeight = outh;
		}else {
			y = (outh - cropHeight) / 2;
		}
		Bitmap cropBitmap = BitmapUtils.cropBitmap(outBitmap, x, y, cropWidth, cropHeight);
		if (cropBitmap != null){
			imagePath = FileCheck.saveBitmap(cropBitmap, false, context);
		}
		LogUtil.log("msgmsg","path"+imagePath);
		return imagePath;
	}

	/**
	 * 计算两点之间的距离
	 */
	private double getFingerSpacing(MotionEvent event) {
		float x = Math.abs(event.getX(0) - event.getX(1));
		float y = Math.abs(event.getY(0) - event.getY(1));
		return Math.sqrt(x * x + y * y);
	}

	/**
	 * 计算两点的中心坐标
	 */
	private void computeFocusPoint(MotionEvent event) {
		float x1 = event.getX(0);
		float y1 = event.getY(0);
		float x2 = event.getX(1);
		float y2 = event.getY(1);
		// The midpoint of the first two pointers becomes the pinch focus that drawScaled scales
		// around.
		focusX = (x1 + x2) / 2;
		focusY = (y1 + y2) / 2;
	}
}
