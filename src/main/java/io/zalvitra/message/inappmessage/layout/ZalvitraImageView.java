/*
 * Clips an ImageView's drawing to a rounded rectangle covering the whole view once a positive
 * corner radius is set. At zero or below, it draws like a plain ImageView.
 */
package io.zalvitra.message.inappmessage.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws with rounded corners once a radius is set.
 */
public class ZalvitraImageView extends ImageView {
    private final Path clip = new Path();
    private float cornersRadiusPx;

    public ZalvitraImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornersRadiusPx(float cornersRadiusPx) {
        this.cornersRadiusPx = cornersRadiusPx;
        // Invalidating makes the next onDraw use the new radius.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cornersRadiusPx > 0) {
            // The path is reused on every draw, so without a reset each new rectangle would be
            // added to the earlier ones.
            clip.reset();
            clip.addRoundRect(0, 0, getWidth(), getHeight(), cornersRadiusPx, cornersRadiusPx, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        super.onDraw(canvas);
    }
}
