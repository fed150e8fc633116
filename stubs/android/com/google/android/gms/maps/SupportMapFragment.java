// Stand-in for the Google Maps SDK's SupportMapFragment (play-services-maps: the real one shows
// "won't run without Google Play services" here and never calls onMapReady). Its view draws the
// GoogleMap stand-in's visible markers (icon, or a dot) on a plain background; getMapAsync hands
// the map to the callback on the main thread once the view exists.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void getMapAsync(final OnMapReadyCallback callback) {
        if (getView() != null) {
            handler.post(() -> callback.onMapReady(map));
        } else {
            waiting.add(callback);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new MapView(inflater.getContext(), map);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        map.view = view;
        for (OnMapReadyCallback callback : waiting) {
            handler.post(() -> callback.onMapReady(map));
        }
        waiting.clear();
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        map.view = null;
        super.onDestroyView();
    }

    private static final class MapView extends View {
        private final GoogleMap map;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MapView(Context context, GoogleMap map) {
            super(context);
            this.map = map;
            setBackgroundColor(Color.rgb(0xE8, 0xEA, 0xE0));
            paint.setColor(Color.rgb(0xC6, 0x28, 0x28));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Projection projection = map.getProjection();
            for (Marker marker : map.getMarkers()) {
                if (!marker.isVisible() || marker.getPosition() == null) continue;
                Point p = projection.toScreenLocation(marker.getPosition());
                canvas.save();
                canvas.rotate(marker.getRotation(), p.x, p.y);
                BitmapDescriptor icon = marker.getIcon();
                if (icon != null && icon.getBitmap() != null) {
                    canvas.drawBitmap(icon.getBitmap(), p.x - icon.getBitmap().getWidth() / 2f,
                            p.y - icon.getBitmap().getHeight() / 2f, null);
                } else if (icon != null && icon.getResourceId() != 0) {
                    Drawable d = getContext().getDrawable(icon.getResourceId());
                    int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() / 2 : 24;
                    int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() / 2 : 24;
                    d.setBounds(p.x - w, p.y - h, p.x + w, p.y + h);
                    d.draw(canvas);
                } else {
                    canvas.drawCircle(p.x, p.y, 12, paint);
                }
                canvas.restore();
            }
        }
    }
}
