// Stand-in for AMap's map SDK (a renderer, not served here): a line through coordinates, drawn in one colour (textures are kept, not drawn).
package com.amap.api.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;

public class Polyline {
    private final AMap map;
    private final PolylineOptions options;

    public Polyline(AMap map, PolylineOptions options) {
        this.map = map;
        this.options = options;
    }

    public void remove() {
        map.remove(this);
    }

    public void draw(Canvas canvas, Projection projection) {
        Path path = new Path();
        for (int i = 0; i < options.points.size(); i++) {
            Point p = projection.toScreenLocation(options.points.get(i));
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(options.width);
        paint.setColor(0xFF2E7DF6);
        canvas.drawPath(path, paint);
    }
}
