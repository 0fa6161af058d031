/*
 * Stand-in for the Baidu map SDK's MapView. The map is drawn by the SDK's native renderer from its
 * tiles, which can't run here, so the view is a plain map: a land-coloured area with a grid, a
 * marker at the centre and the centre's coordinates and zoom level written under it.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Locale;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Empty here, as are onPause and onDestroy; the SDK's MapView resumes, pauses and frees its
     * map here.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        paint.setColor(Color.rgb(0xCF, 0xC8, 0xB4));
        paint.setStrokeWidth(density);
        for (float x = 0; x < getWidth(); x += 48 * density)
            canvas.drawLine(x, 0, x, getHeight(), paint);
        for (float y = 0; y < getHeight(); y += 48 * density)
            canvas.drawLine(0, y, getWidth(), y, paint);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setColor(Color.rgb(0xC6, 0x28, 0x28));
        canvas.drawCircle(cx, cy, 8 * density, paint);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(String.format(Locale.US, "%.4f, %.4f  z%.0f", map.target.latitude, map.target.longitude, map.zoom),
                cx, cy + 28 * density, paint);
    }
}
