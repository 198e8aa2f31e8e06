/*
 * Maps a store choice to two address prefixes: a native store URI and a web URI, each meant to be
 * followed by the app's package name. CURRENT_APP_STORE fixes the store at build time. AppRater
 * tries the native address first and falls back to the web one.
 */
package com.bravabex.kidsmemory;

public final class Market {

    /**
     * The single switch point for which store the rating dialog opens.
     */
    public static final AppStore CURRENT_APP_STORE = AppStore.GOOGLE;

    public enum AppStore {
        AMAZON, GOOGLE, OPERA
    }

    private static final String OPERA_APP_STORE = "";
    private static final String OPERA_APP_WEB_STORE = "http://apps.opera.com/it_it/eco_flash_led_flashlight.html";
    private static final String AMAZON_APP_STORE = "amzn://apps/android?p=";
    private static final String AMAZON_APP_WEB_STORE = "http://www.amazon.com/gp/mas/dl/android?p=";
    private static final String GOOGLE_APP_STORE = "market://details?id=";
    private static final String GOOGLE_APP_WEB_STORE = "http://play.google.com/store/apps/details?id=";

    /**
     * The initial value is overwritten in every case, since all three constants are handled; a
     * null argument throws at the switch.
     */
    public static String getAppStoreURI(final AppStore appStore) {
        String retValue = GOOGLE_APP_STORE;
        switch (appStore) {

            case OPERA:
                retValue = OPERA_APP_STORE;
                break;

            case AMAZON:
                retValue = AMAZON_APP_STORE;
                break;

            case GOOGLE:
                retValue = GOOGLE_APP_STORE;
                break;
        }

        return retValue;
    }

    /**
     * Same mapping as getAppStoreURI, for the web prefixes.
     */
    public static String getWebAppStoreURI(final AppStore appStore) {
        String retValue = GOOGLE_APP_WEB_STORE;
        switch (appStore) {

            case OPERA:
                retValue = OPERA_APP_WEB_STORE;
                break;

            case AMAZON:
                retValue = AMAZON_APP_WEB_STORE;
                break;

            case GOOGLE:
                retValue = GOOGLE_APP_WEB_STORE;
                break;
        }

        return retValue;
    }

}
