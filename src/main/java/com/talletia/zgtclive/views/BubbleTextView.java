/*
 * Paints a speech-bubble background under the text. The bubble is a rounded rectangle filled with
 * a diagonal gradient from startColor to endColor, with a small triangle below it in endColor
 * whose right edge sits at 70% of the width. init converts the corner radius and arrow size from
 * dp once. onDraw rebuilds the triangle every frame, builds a new gradient only when the measured
 * size has changed, and draws the text last so it sits on top.
 */
package com.talletia.zgtclive.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.dorlelor.utils.file.DensityUtil;

/**
 * 气泡样式的 textview
 */
public class BubbleTextView extends AppCompatTextView {
    private Paint fillPaint ;
    private Paint arrowPaint ;
    private Path path;
    private RectF bounds;
    int startColor =0XFFFDD551;
    int endColor =0XFFFAAA28;
    int cornerRadius =4;
    int arrowHeight =5;
    LinearGradient gradient;
    public BubbleTextView(Context context) {
        super(context);
        init(context);
    }

    public BubbleTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BubbleTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // These overwrite the field defaults, which are raw pixel counts until init runs.
        cornerRadius= DensityUtil.dpToPx(context,4f);
        arrowHeight=DensityUtil.dpToPx(context,5f);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(startColor);

        arrowPaint = new Paint();
        arrowPaint.setAntiAlias(true);
        arrowPaint.setColor(endColor);
        path = new Path();

        bounds =new RectF();
    }

    private int lastWidth;
    private int lastHeight;
    @Override
    protected void onDraw(Canvas canvas) {
        int h = getMeasuredHeight() ;
        int w = getMeasuredWidth() ;
        int hSub=h - arrowHeight;//底部三角形所在的y轴坐标位置

        // Example: w=200 and arrowHeight=10 put the vertical edge at x=140 from hSub down to h,
        // with the slanted edge running back to x=130 on hSub.
        int pointBottomEndX=(int) (w*0.7f);//三角形最右边的尖角x轴坐标位置
        int pointBottomStartX=pointBottomEndX-arrowHeight;//三角形第一个坐标点

        path.reset();
        path.moveTo( pointBottomEndX, hSub);//三角形最右边的尖角坐标
        path.lineTo( pointBottomEndX, h);
        path.lineTo( pointBottomStartX, hSub);
        path.close();

        int hUnit=h/5;
        bounds.set(0,0,w,hSub);
        // The shader spans (0,0) to (w,hSub); lastWidth and lastHeight let later frames keep it
        // until the size changes.
        if (gradient ==null){
            if (w!=lastWidth||h!=lastHeight){
                lastWidth=w;
                lastHeight=h;
            }
            gradient = new LinearGradient(0, 0, w, hSub, startColor, endColor, Shader.TileMode.CLAMP);
            fillPaint.setShader(gradient);
        }else {
            if (w!=lastWidth||h!=lastHeight){
                lastWidth=w;
                lastHeight=h;
                gradient = new LinearGradient(0, 0, w, hSub, startColor, endColor, Shader.TileMode.CLAMP);
                fillPaint.setShader(gradient);
            }
        }
        canvas.drawRoundRect(bounds,cornerRadius,cornerRadius,fillPaint);
        canvas.drawPath(path, arrowPaint);

        super.onDraw(canvas);
    }
}
