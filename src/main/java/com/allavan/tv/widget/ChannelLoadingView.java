/*
 * Draws a horizontal line at the vertical centre and slides an optional bitmap along it as a
 * looping loading indicator. initAttributes reads the size, stroke, colour, wrap flag and loop
 * duration from XML. onMeasure then sets the line length, the line's y position and the bitmap's y
 * position. startLoading builds an endlessly repeating ValueAnimator that moves the bitmap from 0
 * to the line length and redraws on each frame. stopLoading, fadeOut and detaching from the window
 * all cancel that animator.
 */
package com.allavan.tv.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.allavan.videoplayer.R;

public class ChannelLoadingView extends View {

    private float circleSize;
    private float lineLength;
    private float strokeWidth;
    private int lineColor;
    private int viewHeight;
    private int viewWidth;
    private boolean wrapWidth;
    private Bitmap bitmap;
    private float bitmapX;
    private float bitmapY;
    private float centerY;

    private Paint paint;
    private ValueAnimator animator;
    private long duration;

    public ChannelLoadingView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public ChannelLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ChannelLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * EXACTLY takes the parent's size, AT_MOST caps the default at it, and UNSPECIFIED keeps the
     * default. For example, a default of 120 under AT_MOST 100 gives 100.
     */
    private static int measureDimension(int defaultSize, int measureSpec) {

        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(defaultSize, specSize);
        } else {
            result = defaultSize;
        }

        return result;
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // With the one-argument constructor attrs is null, and every value below falls back to its
        // default.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChannelLoadingView);

        // A drawable that is not a BitmapDrawable makes this cast throw ClassCastException.
        BitmapDrawable drawable = (BitmapDrawable) a.getDrawable(R.styleable.ChannelLoadingView_loadingBitmap);
        circleSize = a.getDimension(R.styleable.ChannelLoadingView_lineLength, 0);
        strokeWidth = a.getDimension(R.styleable.ChannelLoadingView_lineStroke, 0);
        lineColor = a.getColor(R.styleable.ChannelLoadingView_lineTint, Color.BLACK);
        wrapWidth = a.getBoolean(R.styleable.ChannelLoadingView_loadingWrap, false);
        // Each sweep takes 1000 ms unless the attribute sets another length.
        duration = a.getInt(R.styleable.ChannelLoadingView_loopDuration, 1000);
        a.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(lineColor);
        paint.setStrokeWidth(strokeWidth);

        if (drawable != null) {
            bitmap = drawable.getBitmap();
        }

        // Until onMeasure runs, the line length is the size read from the attribute.
        lineLength = circleSize;
    }

    public final void stopAnimation() {
        if (animator != null) animator.cancel();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation(); // the endless animator would keep the view and its screen alive
        super.onDetachedFromWindow();
    }

    public final void stopLoading() {
        stopAnimation();
        setVisibility(View.GONE);
    }

    public void setBitmapX(View view, float value) {
        bitmapX = value;
    }

    /**
     * Alpha is reset to 1 because fadeOut may have left the view transparent. A running animator
     * is cancelled first, so only one animator moves the bitmap.
     */
    public final void startLoading() {
        setAlpha(1);
        setVisibility(View.VISIBLE);

        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        // The end value is taken from lineLength at this moment, so calling this before the first
        // measure sweeps only to the attribute size.
        animator = ValueAnimator.ofFloat(0, lineLength);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // RESTART with INFINITE jumps the bitmap back to x=0 after each sweep instead of
        // reversing.
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                setBitmapX(ChannelLoadingView.this, (Float) animation.getAnimatedValue());
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Once the listener receives the end callback, the sweep stops and the view is removed from
     * layout. A cancelled fade leaves the view visible.
     */
    public final void fadeOut() {
        ViewFader.fadeOut(this, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ChannelLoadingView.this.stopAnimation();
                ChannelLoadingView.this.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The line starts at x=0 and ignores the left padding.
        canvas.drawLine(0, centerY, lineLength, centerY, paint);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, bitmapX, bitmapY, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height uses whichever is taller, the bitmap or the stroke. With 4 px padding on each
        // side, a 20 px bitmap and a 2 px stroke, it is 28.
        int desiredWidth = (int) (getPaddingLeft() + circleSize + getPaddingRight());
        int desiredHeight =
                bitmap != null && bitmap.getHeight() > strokeWidth
                        ? getPaddingTop() + bitmap.getHeight() + getPaddingBottom() : (int) (getPaddingTop() + strokeWidth + getPaddingBottom());

        viewWidth = measureDimension(desiredWidth, widthMeasureSpec);
        viewHeight = measureDimension(desiredHeight, heightMeasureSpec);

        // Without the wrap flag, the line and the sweep span the whole measured width.
        if (!wrapWidth) {
            lineLength = viewWidth;
        } else {
            lineLength = circleSize;
        }

        if (bitmap != null) {
            // Integer division centres the bitmap: a 30 px view and a 20 px bitmap give y=5.
            bitmapY = (viewHeight - bitmap.getHeight()) / 2;
        }

        centerY = viewHeight / 2;

        setMeasuredDimension(viewWidth, viewHeight);
    }
}
