/*
 * Sets up the ads SDK at process start, keeps this Application and its application context in
 * static fields for global lookup, and logs a hashed device id. Static user fields (CustomerId,
 * LanguageIso) are shared process-wide and moved to and from default shared preferences by
 * saveUserInfo and getUserInfo, using the same keys. A launch counter lives in a separate private
 * "ini" preferences file. The rest are stateless text helpers for number formatting, email checks,
 * character spacing and superscript markers. getInstance and getAppContext return null until
 * onCreate has run.
 */
package com.evvezo.pdfdroid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.util.Log;
import android.util.Patterns;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

public class Global extends Application {

    public static final int FRAGMENT_WELCOME_SCREEN = 0;
    public static final int FRAGMENT_PROMOTIONS = 1;
    public static final int FRAGMENT_LOG_PURCHASE = 2;
    public static final int FRAGMENT_REDEEM_POINTS = 3;
    public static final int FRAGMENT_EXPLORED_PRODUCTS = 4;
    public static final int FRAGMENT_MY_ACCOUNT = 5;
    public static final int FRAGMENT_SUPPORT_FAQ = 6;
    public static final int FRAGMENT_SHARE = 7;
    public static final int FRAGMENT_IMAGE_RECOGNITION= 8;
    public static final int FRAGMENT_FIND_OBAGI= 9;
    public static final int FRAGMENT_TERMS = 10;
    public static final int FRAGMENT_CHECKOUT_COMPLETE = 11;
    public static final String logTag = "GLOBAL";
    public static final String AppLogTag = "";

    public static int menuIntentCode = 0;
    public static int introCode = 1;
    public static int height = 0;
    public static int width = 0;
    public static Bitmap userimg;
    private static final String prefLaunchKey = "launchcount";
    public static String AUDIT_FILTERS1 = "AUDITFILTERS1";
    public static String AUDIT_FILTERS2 = "AUDITFILTERS2";
    public static String AUDIT_FILTERS3 = "AUDITFILTERS3";
    public static String SUMMARY_FILTERS1 = "SUMMARYFILTERS1";
    public static String SUMMARY_FILTERS2 = "SUMMARYFILTERS2";

    /**
     * Process-wide values: getUserInfo fills them from preferences and saveUserInfo writes them
     * back, so changes made here are lost when the process ends unless saveUserInfo is called.
     */
    public static String LanguageIso = "";
    public static String LanguageCode = "";
    public static String CustomerId = "";

    private static final String baseUrl = "http://google.com";
    public String getBaseUrl() {
        return baseUrl;
    }


    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    /**
     * Hashes the bytes of s in the platform default charset and renders each of the 16 digest
     * bytes as two lowercase hex digits, giving a 32-character string, or "" when MD5 is
     * unavailable.
     */
    public String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }


    public static Context getAppContext() {
        return mContext;
    }
    /**
     * Volatile so a thread reading the context sees the value stored in onCreate.
     */
    private static volatile Context mContext;

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The app id comes from a string resource and is passed before any ad is loaded elsewhere
        // in the app.
        MobileAds.initialize(getApplicationContext(), getString(R.string.admob_app));
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();

        Log.d(logTag, "Application Created");

        // Only from here on do getInstance and getAppContext return non-null.
        mInstance = this;
        mContext = getApplicationContext();

        String device_id = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
        // upper-cased MD5 of the Android ID
        Log.i("device id=",md5(device_id).toUpperCase());
    }

    private static Global mInstance;

    public static synchronized Application getInstance() {
        return mInstance;
    }


    public static void saveUserInfo(Context c) {
        // Writes under the keys "CustomerId" and "LangIso", which getUserInfo reads back; apply()
        // saves asynchronously and reports no failure.
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(c).edit();
        prefs.putString("CustomerId", CustomerId);
        prefs.putString("LangIso", LanguageIso);
        prefs.apply();

    }

    /**
     * Spaces out the characters of a string with non-breaking spaces.
     *
     * @param input
     * @return
     */
    public static String spaceOut(String input) {
        // Lowercases each character and puts one no-break space between neighbours, none at the
        // end, so spacers sit at odd indices 1, 3, 5 and so on.
        StringBuilder builder = new StringBuilder();
        // Append spaces between characters in the given string.
        for (int i = 0; i < input.length();) {
            builder.append(("" + input.charAt(i)).toLowerCase());

            if (++i < input.length())
                builder.append('\u00A0');
        }

        Spannable span = new SpannableString(builder.toString());
        // Apply a horizontal scale span to each spacer.
        if (builder.toString().length() > 1) {
            for (int i = 1; i < builder.toString().length(); i += 2)
                span.setSpan(new ScaleXSpan(1.0f), i, i + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return span.toString().toUpperCase();
    }

    public static String formatPoints(String inputPoints){

        DecimalFormat format = new DecimalFormat("#,###,###");
        // Groups thousands with the default locale's separator, e.g. "1234567" gives "1,234,567"
        // in a US locale; text that is not an int, or is out of int range, throws
        // NumberFormatException.
        return format.format(Integer.parseInt(inputPoints));
    }
    public static void getUserInfo(Context c) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        CustomerId = prefs.getString("CustomerId","");
        // Without a saved value, customer id falls back to "" and language to "en-US".
        LanguageIso = prefs.getString("LangIso","en-US");
    }

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }


    public void getPurchases(Context c)
    {
    }

    public static final boolean isValidEmail(CharSequence target) {
        // Null or empty input is rejected before the platform email pattern, which must match the
        // whole text.
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Rewrites markers as HTML, turns newlines into <br>, parses it, then shrinks "SM" to 60%
     * size.
     */
    public static Spanned superScript(String html_string){

        // add support for the PointsSM
            String wholeString = html_string;
            wholeString= wholeString.replaceAll("PointsSM","Points<sup>SM</sup>");
          wholeString= wholeString.replaceAll("®","<sup><small>®</small></sup>");
            wholeString = wholeString.replaceAll("\n", "<br>");
            SpannableString spannableString = new SpannableString(Html.fromHtml(wholeString));
        String displayedTextWithoutHtml = spannableString.toString();

// get sub string holding the character to be scaled
            if (wholeString.contains("<sup>SM</sup>")) {
                // Finds "SM" only when a space follows it in the displayed text: "100 PointsSM
                // earned" gives index 10, so the span covers 10 to 12; "PointsSM" at the very end
                // gets no shrinking.
                int supStartPos =  displayedTextWithoutHtml.indexOf("SM ");
                if (supStartPos >= 0) {
                    spannableString.setSpan(new RelativeSizeSpan(0.6f), supStartPos, supStartPos + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return spannableString;
    }

    private int GetLaunchCount() {
        // Reads the private "ini" file, giving 0 until SaveAppLaunchCount has stored a value.
        SharedPreferences pref = this.getSharedPreferences("ini", MODE_PRIVATE);
        return pref.getInt(prefLaunchKey, 0);

    }
    public boolean SaveAppLaunchCount(int launch) {
        SharedPreferences pref = this.getSharedPreferences("ini", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(prefLaunchKey, launch);
        // commit() writes synchronously and returns whether the value was stored.
        return editor.commit();
    }


    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        // Only logs; nothing is released here.
        Log.w(logTag, "Application has low memory");
    }
}
