/*
 * Holds app-wide constant values; BASE_IMAGE is built when this class first loads, which also
 * creates the GlobalManager singleton.
 */
package com.mivirex.magua.config;

public class Constants {
    public static final boolean DEBUG = false;

    public static final String API_USER = "apiuser";
    public static final String API_PASS = "API_PASSWORD_PLACEHOLDER";

    /**
     * Evaluated once at class load, so it keeps whatever base URL the string resource held at that
     * moment.
     */
    public static final String BASE_IMAGE = GlobalManager.getInstance().getBaseUrl() + "static/uploads/";
    public static final String FEST_ID = "6";

    public static final String FONT1 = "fonts/titillum1.otf";


    public static String short_link_app = "http://goo.gl/denuevo";

}
