// Stand-in for the Google Maps class GoogleMap, which is not served here.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A map shown in a FrameLayout (getView). Camera moves and animations take effect at once. Each
 * marker is a child ImageView whose tag is its Marker, with its bottom centre on the marker's
 * point. The info window is a child view just above its marker. Tile overlays are drawn below.
 */
public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;

    private static final float MIN_ZOOM = 2;
    private static final float MAX_ZOOM = 21;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final Map<Marker, View> markerViews = new LinkedHashMap<>();
    private final List<TileOverlay> tileOverlays = new ArrayList<>();
    private final ArrayDeque<CameraPosition> pendingChanges = new ArrayDeque<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraChangeListener cameraChangeListener;
    private boolean notifying;
    private boolean firstChangeSent;
    private Marker infoWindowMarker;
    private View infoWindow;

    public GoogleMap(Context context) {
        view = new MapView(context);
    }

    /**
     * Not in the real GoogleMap: the view the map is shown in.
     */
    public FrameLayout getView() {
        return view;
    }

    /**
     * The argument is ignored here, unlike the real GoogleMap, which turns the my-location layer
     * on or off.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    /**
     * The map type is ignored here, while the real GoogleMap switches its base map.
     */
    public void setMapType(int type) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(options);
        tileOverlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    /**
     * Removes the markers, their info window and the tile overlays.
     */
    public void clear() {
        hideInfoWindow();
        for (View marker : markerViews.values()) {
            view.removeView(marker);
        }
        markerViews.clear();
        tileOverlays.clear();
        view.invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position");
        }
        final Marker marker = new Marker(this, options);
        ImageView icon = new ImageView(view.getContext());
        if (marker.getIcon() != null) {
            icon.setImageResource(marker.getIcon().getResourceId());
        }
        icon.setTag(marker);
        icon.setContentDescription(marker.getTitle());
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickMarker(marker);
            }
        });
        // Markers stay below the info window.
        int index = infoWindow == null ? -1 : view.indexOfChild(infoWindow);
        view.addView(icon, index, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        markerViews.put(marker, icon);
        return marker;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
        sendFirstChange();
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.applyTo(camera));
    }

    /**
     * The camera jumps at once here, while the real GoogleMap moves it over an animation.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * The duration is ignored and onFinish runs before this returns, while the real GoogleMap
     * calls it when the animation ends. onCancel is never called here.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    /**
     * Used by Marker.showInfoWindow. Shows the adapter's window for the marker (getInfoWindow, then
     * getInfoContents, then the title) in place of any earlier one. Clicking it calls the
     * OnInfoWindowClickListener.
     */
    public void showInfoWindow(final Marker marker) {
        hideInfoWindow();
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                // The contents view is used bare as the whole window here, while the real
                // GoogleMap puts getInfoContents inside its default window frame.
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (window == null) {
            if (marker.getTitle() == null) {
                return;
            }
            TextView text = new TextView(view.getContext());
            text.setText(marker.getTitle());
            window = text;
        }
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        if (window.getParent() != null) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
        infoWindow = window;
        infoWindowMarker = marker;
        view.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Used by Marker.isInfoWindowShown.
     */
    public boolean isInfoWindowShown(Marker marker) {
        return infoWindowMarker == marker;
    }

    private void hideInfoWindow() {
        if (infoWindow != null) {
            view.removeView(infoWindow);
        }
        infoWindow = null;
        infoWindowMarker = null;
    }

    /**
     * Not in the real GoogleMap: the info window view now shown, or null.
     */
    public View getInfoWindow() {
        return infoWindow;
    }

    private void clickMarker(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
            return;
        }
        marker.showInfoWindow();
        animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
    }

    private void setCamera(CameraPosition position) {
        camera = new CameraPosition(position.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom)));
        view.placeChildren();
        view.invalidate();
        sendCameraChange(camera);
    }

    /**
     * Calls the listener. Changes made from inside it are queued and sent after it returns.
     */
    private void sendCameraChange(CameraPosition position) {
        pendingChanges.add(position);
        if (notifying) {
            return;
        }
        notifying = true;
        try {
            while (!pendingChanges.isEmpty()) {
                CameraPosition next = pendingChanges.poll();
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(next);
                }
            }
        } finally {
            notifying = false;
            pendingChanges.clear();
        }
    }

    /**
     * Once the view is on a window and a listener is set, posts the listener's first call.
     */
    private void sendFirstChange() {
        if (firstChangeSent || cameraChangeListener == null || !view.isAttachedToWindow()) {
            return;
        }
        view.post(new Runnable() {
            @Override
            public void run() {
                if (!firstChangeSent && cameraChangeListener != null) {
                    firstChangeSent = true;
                    sendCameraChange(camera);
                }
            }
        });
    }

    private class MapView extends FrameLayout {
        private final Map<String, Bitmap> tileCache = new HashMap<>();

        MapView(Context context) {
            super(context);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            sendFirstChange();
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            placeChildren();
        }

        void placeChildren() {
            Projection projection = getProjection();
            for (Map.Entry<Marker, View> entry : markerViews.entrySet()) {
                Point p = projection.toScreenLocation(entry.getKey().getPosition());
                place(entry.getValue(), p.x, p.y);
            }
            if (infoWindow != null) {
                Point p = projection.toScreenLocation(infoWindowMarker.getPosition());
                place(infoWindow, p.x, p.y - markerViews.get(infoWindowMarker).getHeight());
            }
        }

        /**
         * Lays out a child with its bottom centre at x, bottom.
         */
        private void place(View child, int x, int bottom) {
            int width = child.getMeasuredWidth();
            child.layout(x - width / 2, bottom - child.getMeasuredHeight(), x - width / 2 + width, bottom);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            for (TileOverlay overlay : tileOverlays) {
                drawTiles(canvas, overlay.getTileProvider());
            }
            super.dispatchDraw(canvas);
        }

        /**
         * Draws the tiles of the nearest whole zoom, scaled to the camera zoom.
         */
        private void drawTiles(Canvas canvas, TileProvider provider) {
            int zoom = Math.round(camera.zoom);
            int count = 1 << zoom;
            double scale = Math.pow(2, camera.zoom - zoom);
            double left = Projection.worldX(camera.target.longitude, zoom) - getWidth() / 2.0 / scale;
            double top = Projection.worldY(camera.target.latitude, zoom) - getHeight() / 2.0 / scale;
            float size = (float) (256 * scale);
            for (int x = (int) Math.floor(left / 256); x * 256.0 < left + getWidth() / scale; x++) {
                for (int y = Math.max(0, (int) Math.floor(top / 256)); y < count && y * 256.0 < top + getHeight() / scale; y++) {
                    Bitmap bitmap = tileBitmap(provider, (x % count + count) % count, y, zoom);
                    if (bitmap != null) {
                        float screenX = (float) ((x * 256.0 - left) * scale);
                        float screenY = (float) ((y * 256.0 - top) * scale);
                        canvas.drawBitmap(bitmap, null, new RectF(screenX, screenY, screenX + size, screenY + size), null);
                    }
                }
            }
        }

        private Bitmap tileBitmap(TileProvider provider, int x, int y, int zoom) {
            String key = System.identityHashCode(provider) + "/" + zoom + "/" + x + "/" + y;
            if (!tileCache.containsKey(key)) {
                if (tileCache.size() > 100) {
                    tileCache.clear();
                }
                Tile tile = provider.getTile(x, y, zoom);
                Bitmap bitmap = null;
                if (tile != null && tile.data != null) {
                    bitmap = BitmapFactory.decodeByteArray(tile.data, 0, tile.data.length);
                }
                tileCache.put(key, bitmap);
            }
            return tileCache.get(key);
        }
    }
}
