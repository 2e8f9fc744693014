package top.backing.starter;

public class Constants {
    /**
     * Seconds left before another captcha may be asked for.
     */
    public static int SECONDS_REMAIN;
}
