/*
 * Reverse-geocodes a latitude/longitude pair off the UI thread and hands the result back to the
 * splash screen. doInBackground passes its varargs to reverseGeocode, which asks the platform
 * Geocoder for at most one address. onPostExecute runs on the UI thread and passes that address,
 * or null, to deliverAddress. deliverAddress then either saves the address on the activity or asks
 * the activity to retry.
 */
package com.qualetro.hospitals.vconnectgame.network;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.qualetro.hospitals.vconnectgame.ActivityClasses.SplashScreenActivity;

import java.io.IOException;
import java.util.List;

public class GeocodeTask extends AsyncTask<Double, Void, Address> {


    SplashScreenActivity splashActivity;

    public GeocodeTask(SplashScreenActivity activity) {

        this.splashActivity = activity;

    }


    /**
     * args must hold latitude at index 0 and longitude at index 1; fewer than two values throws
     * ArrayIndexOutOfBoundsException before any lookup.
     */
    protected Address reverseGeocode(Double... args) {
        Geocoder geocoder = new Geocoder(splashActivity);
        double latitude = args[0];
        double longitude = args[1];


        List<Address> addresses = null;

        // An IOException leaves addresses null, so a network failure and an empty result both end
        // in a null return.
        try {

            addresses = geocoder.getFromLocation(latitude, longitude, 1);

        }
        catch (IOException ioException) {
            // Catch network or other I/O problems.
            ioException.printStackTrace();
        }
// Handle case where no address was found.
        if (addresses == null || addresses.size()  == 0) {
            return null;
        } else {
           return addresses.get(0);

        }


    }

    protected void deliverAddress(Address address) {
        super.onPostExecute(address);



        // A null address means the lookup failed or found nothing, so the activity is asked to try
        // again rather than save anything.
        if (address != null) {
            splashActivity.saveAddress(address);
        }
        else {
            splashActivity.retryAddressFetch();

        }


    }


    @Override
    protected Address doInBackground(Double... params) {
        return reverseGeocode(params);
    }

    @Override
    protected void onPostExecute(Address address) {

        deliverAddress(address);
    }


}
