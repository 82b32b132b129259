/*
 * Draws a compass dial inside the view's padded area. setVal stores the azimuth and asks for a
 * redraw, and onDraw rebuilds everything from that value each time. The four reusable Paints and
 * the shared Path are reset per shape and hold no state between frames apart from their colour and
 * size settings.
 */
package com.vallato.preservepatrol.compass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Compass dial drawn on a plain canvas. The dial (ring, ticks and the 北/东/南/西 letters) is turned
 * by minus the azimuth given to {@link #setVal(float)}, so north on the dial points to real north
 * while the fixed red pointer at the top marks the direction the device is facing.
 */
public class CompassView extends View {

    /** 方位角（度），0 为正北，顺时针增大 */
    private float val;

    /**
     * Paints and the Path are allocated once and only reconfigured in onDraw, which avoids new
     * objects on every frame.
     */
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public CompassView(Context context) {
        this(context, null);
    }

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(Color.parseColor("#333333"));
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setColor(Color.parseColor("#666666"));
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        needlePaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Sets the azimuth in degrees (0 = north, clockwise) and redraws the dial.
     *
     * @param val 方向传感器给出的方位角
     */
    public void setVal(float val) {
        // Nothing normalises the value; 370 and 10 draw the same dial because rotation is
        // periodic. This must run on the UI thread, as invalidate requires.
        this.val = val;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout, or with padding as large as the view, the area is empty, and drawing is
        // skipped.
        if (w <= 0 || h <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        // Radius is 90% of half the smaller side. For a 400×300 content area it is 150 × 0.9 =
        // 135.
        float radius = Math.min(w, h) / 2f * 0.9f;

        // 固定的指针：顶部红色三角，表示设备朝向
        needlePaint.setColor(Color.RED);
        path.reset();
        // With r = 135 the tip is 145.8 above centre and the base 132.3 above, 6.75 to each side,
        // so the pointer overlaps the top of the ring.
        path.moveTo(cx, cy - radius - radius * 0.08f);
        path.lineTo(cx - radius * 0.05f, cy - radius + radius * 0.02f);
        path.lineTo(cx + radius * 0.05f, cy - radius + radius * 0.02f);
        path.close();
        canvas.drawPath(path, needlePaint);

        // Everything up to restore turns with the dial. For val = 90 (facing east) the dial turns
        // 90° anticlockwise and 北 lands on the left.
        canvas.save();
        // 表盘按方位角反向旋转，使"北"始终指向真北
        canvas.rotate(-val, cx, cy);

        // 外圈
        circlePaint.setStrokeWidth(radius * 0.02f);
        canvas.drawCircle(cx, cy, radius, circlePaint);

        // 刻度：每 5 度一条，每 30 度一条长刻度
        for (int deg = 0; deg < 360; deg += 5) {
            boolean major = deg % 30 == 0;
            tickPaint.setStrokeWidth(major ? radius * 0.015f : radius * 0.007f);
            float len = major ? radius * 0.1f : radius * 0.05f;
            canvas.drawLine(cx, cy - radius, cx, cy - radius + len, tickPaint);
            canvas.rotate(5, cx, cy);
        }

        // 方位文字
        textPaint.setTextSize(radius * 0.16f);
        // Ascent is negative, so this shifts the baseline to put the glyph's middle at 0.72r above
        // centre.
        float textY = cy - radius * 0.72f - (textPaint.ascent() + textPaint.descent()) / 2f;
        String[] names = {"北", "东", "南", "西"};
        // Letters go clockwise: 北 top, 东 right, 南 bottom, 西 left. Four 90° steps again leave the
        // rotation unchanged.
        for (int i = 0; i < names.length; i++) {
            textPaint.setColor(i == 0 ? Color.RED : Color.parseColor("#333333"));
            canvas.drawText(names[i], cx, textY, textPaint);
            canvas.rotate(90, cx, cy);
        }

        // 磁针：红色指北，灰色指南
        float needleWidth = radius * 0.07f;
        float needleLength = radius * 0.52f;
        needlePaint.setColor(Color.RED);
        path.reset();
        path.moveTo(cx, cy - needleLength);
        path.lineTo(cx - needleWidth, cy);
        path.lineTo(cx + needleWidth, cy);
        path.close();
        canvas.drawPath(path, needlePaint);
        needlePaint.setColor(Color.GRAY);
        path.reset();
        path.moveTo(cx, cy + needleLength);
        path.lineTo(cx - needleWidth, cy);
        path.lineTo(cx + needleWidth, cy);
        path.close();
        canvas.drawPath(path, needlePaint);
        canvas.restore();

        // 中心圆点
        needlePaint.setColor(Color.parseColor("#333333"));
        canvas.drawCircle(cx, cy, radius * 0.04f, needlePaint);
    }
}
