/*
 * Keeps one shared instance holding the last known coordinates and the address names found for
 * them. requestLocation seeds the coordinates from a cached fix and asks one provider for a new
 * fix. Every fix, cached or fresh, goes through setLocation, which stores latitude and longitude
 * at once and fills province, city and country later from a background Geocoder lookup. The fields
 * are volatile because the lookup thread writes them while other threads read them.
 */
package com.base.business.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.base.business.AppContext;

import java.util.List;
import java.util.Locale;

/**
 * The device position from Android's LocationManager, and the province, city and country the
 * Geocoder finds for it. Getters return what is known so far, "" before any fix.
 */
public class LocationHelper {

    private static LocationHelper instance;

    /**
     * These keep their previous values when a later lookup finds nothing or fails.
     */
    private volatile String province = "";
    private volatile String city = "";
    private volatile String country = "";
    private volatile String latitude = "";
    private volatile String longitude = "";

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            setLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public static LocationHelper getInstance() {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Needs a location permission; without it nothing is asked. Takes the last known position of
     * the enabled providers at once and asks the first of them for one fresh fix.
     */
    public void requestLocation() {
        Context context = AppContext.getContext();
        // Either fine or coarse permission is enough; the method returns only when both are
        // missing.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        try {
            // Only enabled providers are listed; with none, nothing is set or requested.
            List<String> providers = manager.getProviders(true);
            // The first provider with a cached fix wins and the rest are not checked.
            for (String provider : providers) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    setLocation(last);
                    break;
                }
            }
            if (!providers.isEmpty()) {
                // The new fix always comes from the first enabled provider, whether or not it had
                // a cached fix, and is delivered on the main thread.
                manager.requestSingleUpdate(providers.get(0), listener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * The Geocoder may use the network, so the address is looked up on its own thread.
     */
    private void setLocation(final Location location) {
        // Coordinates are stored as decimal strings, e.g. 31.23 becomes "31.23", before any
        // lookup, so they are set even when no Geocoder exists.
        latitude = String.valueOf(location.getLatitude());
        longitude = String.valueOf(location.getLongitude());
        if (!Geocoder.isPresent()) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    // Locale.CHINA asks for the names in Chinese, and one result is enough.
                    List<Address> addresses = new Geocoder(AppContext.getContext(), Locale.CHINA)
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        Address address = addresses.get(0);
                        // Admin area, locality and country name map to province, city and country;
                        // a missing part becomes an empty string.
                        province = valueOf(address.getAdminArea());
                        city = valueOf(address.getLocality());
                        country = valueOf(address.getCountryName());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private static String valueOf(String text) {
        return text == null ? "" : text;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
