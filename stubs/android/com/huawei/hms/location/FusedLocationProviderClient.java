// Stand-in for the HMS fused location client (com.huawei.hms.location.FusedLocationProviderClient),
// built on the system LocationManager: GPS for high accuracy (else the network provider when GPS
// is off), the address parts from the system Geocoder on a worker thread.
package com.huawei.hms.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hmf.tasks.Task;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Each fix comes from one system provider picked when updates start and is geocoded on a new
 * thread before being posted to the caller's looper, so the callback lags the fix. HMS Core
 * instead chooses and fuses its sources itself, and fills address fields only when the request
 * asks for them.
 */
public class FusedLocationProviderClient {

    /** Shared by every client, so a callback can be removed through another client than the one it was added to. */
    private static final Map<LocationCallback, LocationListener> LISTENERS = new WeakHashMap<>();

    private final Context context;
    private final LocationManager manager;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        String provider = provider(request.getPriority());
        // With no provider on, the task fails at once with IllegalStateException. HMS reports its
        // failures as ApiException with a status code.
        if (provider == null) return Task.failed(new IllegalStateException("no location provider is enabled"));
        removeLocationUpdates(callback);
        final Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        final int wanted = request.getNumUpdates();
        LocationListener listener = new LocationListener() {
            private int delivered;

            @Override
            public void onLocationChanged(final Location location) {
                if (++delivered >= wanted) removeLocationUpdates(callback);
                new Thread(() -> {
                    final LocationResult result = new LocationResult(Collections.singletonList(toHw(location)));
                    handler.post(() -> callback.onLocationResult(result));
                }).start();
            }

            @Override
            public void onStatusChanged(String p, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String p) {
            }

            @Override
            public void onProviderDisabled(String p) {
            }
        };
        try {
            manager.requestLocationUpdates(provider, request.getInterval(), 0f, listener, handler.getLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            return Task.failed(e);
        }
        synchronized (LISTENERS) {
            LISTENERS.put(callback, listener);
        }
        return Task.succeeded(null);
    }

    public void removeLocationUpdates(LocationCallback callback) {
        LocationListener listener;
        synchronized (LISTENERS) {
            listener = LISTENERS.remove(callback);
        }
        if (listener != null) manager.removeUpdates(listener);
    }

    private String provider(int priority) {
        if (manager == null) return null;
        boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps && (priority == LocationRequest.PRIORITY_HIGH_ACCURACY || !network)) return LocationManager.GPS_PROVIDER;
        return network ? LocationManager.NETWORK_PROVIDER : null;
    }

    /** Blocking: reverse geocoding may go over the network. */
    private HWLocation toHw(Location l) {
        String county = null, city = null, street = null;
        if (Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(l.getLatitude(), l.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    county = a.getSubLocality() != null ? a.getSubLocality() : a.getSubAdminArea();
                    city = a.getLocality() != null ? a.getLocality() : a.getAdminArea();
                    street = a.getThoroughfare();
                }
            } catch (Exception ignored) {
                // No address: the fix keeps its coordinates.
            }
        }
        return new HWLocation(l.getLatitude(), l.getLongitude(), county, city, street);
    }
}
