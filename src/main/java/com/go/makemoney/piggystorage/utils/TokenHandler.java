package com.go.makemoney.piggystorage.utils;

/**
 * Holds the server's "rendom" token that every request sends back.
 */
public class TokenHandler {
    private static String token;

    public static void setToken(String rendom) {
        token = rendom;
    }

    public static String getToken() {
        return token;
    }
}
