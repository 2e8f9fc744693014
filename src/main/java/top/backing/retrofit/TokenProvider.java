package top.backing.retrofit;

import top.backing.util.PreferenceUtil;

/**
 * The login token, kept in preferences; null when not logged in.
 */
public class TokenProvider {

    private static final String KEY = "TOKEN";

    public static String getToken() {
        return PreferenceUtil.getString(KEY, null);
    }

    public static void setToken(String token) {
        PreferenceUtil.put(KEY, token);
    }
}
