/*
 * Static helpers in one place: a lazily computed service key, two values stored in the app's
 * private SharedPreferences file, and a connectivity check. All preference access goes through
 * prefs, so every key lands in the same file.
 */
package rafa.testbook.Classes;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.security.MessageDigest;

/**
 * Shared helpers: the service key, the stored login and advice, and the network check.
 */
public class Utils {
    private static final String PREFS = "testbook";
    // The first start shows this advice until the service answers; it holds text§author.
    private static final String DEFAULT_ADVICE = "Bilik gücdür.§Frensis Bekon";
    /**
     * Cached after the first successful getSha. It stays null if hashing fails, so the next call
     * tries again.
     */
    private static String sha;

    /**
     * The service key: the SHA-1 of the running app's package name, in hex.
     */
    public static String getSha(Context context) {
        if (sha == null) {
            try {
                StringBuilder hex = new StringBuilder();
                // Each of the 20 SHA-1 bytes becomes two lowercase hex digits, giving 40
                // characters. %02x on a byte adds 256 to negative values, so -1 becomes ff and 10
                // becomes 0a.
                for (byte b : MessageDigest.getInstance("SHA-1").digest(context.getPackageName().getBytes("UTF-8")))
                    hex.append(String.format("%02x", b));
                sha = hex.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sha;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getLoginShared(Context context) {
        return prefs(context).getString("login", "");
    }

    public static void LoginShared(Context context, String token) {
        // commit writes synchronously, so the token is stored before the caller continues.
        prefs(context).edit().putString("login", token).commit();
    }

    public static String getAdvice(Context context) {
        return prefs(context).getString("advice", DEFAULT_ADVICE);
    }

    public static void setAdvice(Context context, String advice) {
        prefs(context).edit().putString("advice", advice).commit();
    }

    public static boolean checkNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // When there is no active network, getActiveNetworkInfo returns null, and that counts as
        // offline.
        return info != null && info.isConnected();
    }
}
