package com.norrebex.download.config;

/**
 * The application's id and token at the update service; set before UpdateFunGO.init.
 */
public class UpdateKey {
    /**
     * Null values are sent to the update service as empty parameters.
     */
    public static String APP_ID;
    public static String API_TOKEN;
}
