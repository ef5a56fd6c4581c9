package com.lk.xuu.util

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager

/**
 * Reads the device's last known position, for turning it into a city.
 */
object LocationUtils {

    /**
     * The last fix of the network provider, or of GPS or the passive provider when the network
     * provider has none. Null when no provider has a fix, is enabled, or may be used (the location
     * permissions must have been granted first).
     */
    @SuppressLint("MissingPermission")
    fun getNetWorkLocation(context: Context): Location? {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return null
        val providers = listOf(LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER, LocationManager.PASSIVE_PROVIDER)
        for (provider in providers) {
            val location = try {
                if (locationManager.isProviderEnabled(provider)) locationManager.getLastKnownLocation(provider) else null
            } catch (e: SecurityException) {
                null
            } catch (e: IllegalArgumentException) {
                // the device has no such provider
                null
            }
            if (location != null) {
                return location
            }
        }
        return null
    }
}
