/*
 * Location helper held as a lazily created single instance. getLocation returns null when the GPS
 * provider is switched off. Otherwise it picks the best enabled provider using a fine-accuracy,
 * low-power criteria, asks that provider for its last known location, and returns the fixed string
 * "22". testEncryp hands its map back unchanged.
 */
package com.renlalia.law.share.util;

import android.content.Context;
import android.location.Criteria;
import android.location.LocationManager;

import java.util.Map;

public class Encryp {
    private static Encryp encryp = null;

    private Encryp() {

    }


    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static Encryp getInstance() {
        if (encryp == null) {
            encryp = new Encryp();

        }
        return encryp;
    }

    /**
     * Returns the very map it was given, with its entries unchanged.
     */
    public Map<String, String> testEncryp(Map<String, String> paramMap) {
        return paramMap;
    }

    public String getLocation(Context context) {
        String str;
        LocationManager LocManager;

        LocManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // When GPS is off the result is null, and no other provider is tried.
        if (!LocManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            str = null;

        } else {
            String provider;

            // Passing true limits the choice to providers that are currently enabled.
            provider = LocManager.getBestProvider(getCriteria(), true);
            LocManager.getLastKnownLocation(provider);
            str = "22";
        }

        return str;

    }

    /**
     * Builds the criteria used to rank providers: fine accuracy and low power, with no need for
     * speed, bearing or altitude, and no cost allowed.
     */
    private Criteria getCriteria() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);      //设置为最大精度
        criteria.setSpeedRequired(false);                   //不要求速度
        criteria.setCostAllowed(false);                     //不允许有话费
        criteria.setBearingRequired(false);                 //不要求方位
        criteria.setAltitudeRequired(false);                //不要求海拔
        criteria.setPowerRequirement(Criteria.POWER_LOW);   //功耗
        return criteria;
    }

}
