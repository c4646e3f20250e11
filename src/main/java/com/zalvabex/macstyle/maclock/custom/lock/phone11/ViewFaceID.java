/*
 * Paints a black mask over the view's edges, leaving a screen shape with rounded corners and a top
 * notch open. The path is rebuilt on each draw from the current width and height.
 */
package com.zalvabex.macstyle.maclock.custom.lock.phone11;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ViewFaceID extends View {

    private Paint paint;
    private Path path;

    public ViewFaceID(Context context) {
        super(context);
        init();
    }

    public ViewFaceID(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewFaceID(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        buildPath();

        canvas.drawPath(path,paint);
    }

    // Black frame with rounded screen corners and a notch at the top centre
    private void buildPath() {
        // Uses the same unit as PhoneXView, width/17. With size 63 the corner radius is about 94
        // px, and the notch runs from x 252 to width minus 252 and drops 94 px.
        int size = getResources().getDisplayMetrics().widthPixels / 17;
        int w = size * 3;
        path.reset();
        path.arcTo(new RectF(0, 0, w, w), 180, 90);
        path.arcTo(new RectF(size * 4 - size / 2, 0, size * 4, size / 2), 270, 90);

        path.arcTo(new RectF(size * 4, -size / 2, size * 11 / 2, w / 2), 180, -90);
        path.arcTo(new RectF(getWidth() - size * 11 / 2, -size / 2, getWidth() - size * 4, w / 2), 90, -90);
        path.arcTo(new RectF(getWidth() - size * 4, 0, getWidth() - size * 7 / 2, size / 2), 180, 90);

        path.arcTo(new RectF(getWidth() - w, 0, getWidth(), w), -90, 90);

        path.arcTo(new RectF(getWidth() - w, getHeight() - w, getWidth(), getHeight()), 0, 90);
        path.arcTo(new RectF(0, getHeight() - w, w, getHeight()), 90, 90);
        // The outer rectangle is traced in the opposite direction to the inner outline, so under
        // the default winding fill the inside cancels out and only the border area is painted.
        path.lineTo(0, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), 0);
        path.lineTo(0, 0);
        path.close();
    }
}
