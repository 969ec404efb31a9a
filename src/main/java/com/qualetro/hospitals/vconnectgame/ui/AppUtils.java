/*
 * Static helpers and shared values used across the game. They cover the server address, a cached
 * preferences handle, image-loader options and a custom toast. There are also connectivity and
 * device checks, email validation, a letter rotation and bundled typefaces. Most helpers are
 * stateless and take a Context or Activity per call; the preferences cache and the public static
 * fields are process-wide state.
 */
package com.qualetro.hospitals.vconnectgame.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.c;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.qualetro.hospitals.vconnectgame.ActivityClasses.SplashScreenActivity;
import com.qualetro.hospitals.vconnectgame.R;

public class AppUtils {

	public static String skipPenaltyKey				= "skip_penalty_points";
	public static String firstLetterPenaltyKey		= "firstLetterPenalty";

	public static boolean enabledFlag	 = true;

	/**
	 * Filled by the first getPrefs call and reused afterwards.
	 */
	private static SharedPreferences prefs = null;

	/**
	 * Computed once when the class loads, so a server property set later does not change this
	 * link, while getServerUrl reads the property on every call.
	 */
	public static String termsUrl = getServerUrl() + "/CellCorrect/resources/html/terms.html";

	public static String playServicesMessage = "Please install google play services to play this game.";

	/**
	 * These have no initializer, so they read null until some caller assigns them.
	 */
	public static String winnerAmount;
	public static String winnerReferenceNo;
	public static String winnerContactEmailId;



	/** The game server's address: system property cellcorrect.server, else the address the app names. **/
	public static String getServerUrl() {
		// A set system property takes precedence over the built-in address.
		return System.getProperty("cellcorrect.server", "http://203.0.113.10:8080");
	}

	/**
	 * Never goes below floor. For i 10, floor 2, step 3 and times 3, the raw value 1 is lifted to
	 * 2, while times 2 gives 4.
	 */
	public static int subtractClamped(int i, int floor, int step, int times) {
		int newValue = i - (step * times);
		if (newValue >= floor) {
			return newValue;
		} else {
			return floor;
		}

	}

	public static int getDrawableId(Context c, String name) {
		// Returns 0 when no drawable with that name exists in the app package.
		return c.getResources().getIdentifier(name, "drawable", c.getPackageName());

	}

	public static SharedPreferences getPrefs(Context context) {
		// Only the first Context is used; later calls get the same "prefs" file whatever Context
		// they pass.
		if (prefs == null) {
			prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		}
		return prefs;
	}



	public static DisplayImageOptions buildImageOptions(){



		// Builds a new options object each call. ic_stub shows while loading, for empty URIs and
		// on failure. Images are cached in memory and on disk, decoded as RGB_565 at two bytes per
		// pixel, downsampled by powers of two and faded in over one second.
		return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub).showImageForEmptyUri(R.drawable.ic_stub)
				.showImageOnFail(R.drawable.ic_stub).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).displayer(new FadeInBitmapDisplayer(1000)).build();
	}


	public static void showToast(Activity activity, String msg){



		Toast toast = new Toast(activity);
		// The layout must contain a TextView with id toasttv, which receives the message.
		View v = LayoutInflater.from(activity).inflate(R.layout.toast_layout,null);

		TextView tv = (TextView) v.findViewById(R.id.toasttv);
		tv.setText(msg);

		toast.setView(v);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();

	}

	public static boolean isPlayServicesAvailable(SplashScreenActivity splashScreenActivity) {
		// 0 means the services are available
		return (c.a(splashScreenActivity) == 0 );
	}

    public static boolean isNetworkAvailable(Context cntx){

        boolean connected=false;

        // Airplane mode short-circuits to false without querying the connectivity service.
        if(!isAirplaneModeOn(cntx)) {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager)cntx
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            connected = activeNetworkInfo!=null&&activeNetworkInfo.isConnected();
        }


        return connected;
    }


    private static boolean isAirplaneModeOn(Context context) {
        return Settings.System.getInt(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

	public static String getDeviceType(Context context)
	{


		// The isTablet boolean resource decides which label is returned.
		return context.getResources().getBoolean(R.bool.isTablet)? "android_tablet":"android_mobile";

	}

	public static String getDeviceId(Context context)
	{
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

	}

	public static boolean isValidEmail(String emailId)
	{
		// emailId must be non-null; an empty string is rejected before the pattern check.
		if(emailId.equalsIgnoreCase(""))
			return false;
		return Patterns.EMAIL_ADDRESS.matcher(emailId).matches();

	}

	public static String getPlatform()
	{
		return "android";
	}

	/** Shifts each letter back in the alphabet by its position plus one. **/
	public static String rotateLetters(String letters) {

		int len = letters.length();
		letters = letters.toUpperCase();
		char[] rotatedLetters = new char[len];
		// Every output character is a letter from A to Z: x % 26 lies between -25 and 25, and
		// negatives get 26 added. For example, "ABC" becomes "ZZZ" and "D" becomes "C".
		for (int i = 0; i < len; i++) {
			char c = letters.charAt(i);
			int newC = c - 'A';
			newC = newC - i - 1;
			newC = newC % 26;
			if (newC < 0) {
				newC += 26;
			}
			newC += 'A';
			rotatedLetters[i] = (char) newC;
		}
		return new String(rotatedLetters);
	}
    public static Typeface getBodyTypeface(Context context){
		// Each call loads a new Typeface from the asset file, which must exist in the app's
		// assets.
		return  Typeface.createFromAsset(context.getAssets(), "Helvetica_LT_Bold.ttf");
    }
	public static Typeface getTitleTypeface(Context context){
		return  Typeface.createFromAsset(context.getAssets(), "Title_font.otf");
	}

}
