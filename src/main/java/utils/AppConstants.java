/*
 * Holds the mutable host, port and REST path prefix that ApiUrls joins into its endpoint strings,
 * plus sign-in and debug settings.
 */
package utils;

public class AppConstants {

    public static String service_url = "https://api.service.example";

    public static String service_port = ":443";

    public static String rest_service_path = "/api/";

    public static String homepage_url = "https://api.service.example";

    public static String google_sign_in_key = "YOUR_GOOGLE_SIGN_IN_CLIENT_ID";

    public static boolean payu_isdebug = false;

}
