package com.go.makemoney.piggystorage.utils;

/**
 * Server addresses, the keys of its fields and the banner counter.
 */
public class ASCUtils {
    public static final String BASE_URL = "http://localhost:8080/";
    public static final String SIGNUP_URL = BASE_URL + "signup";
    public static final String NOTIFICATION = BASE_URL + "notification";

    public static final String USER_ID = "user_id";
    public static final String UNIQUE_ID = "unique_id";
    public static final String DATE = "date";
    public static final String MESSAGE = "message";

    // Counts the banner ads opened in this run.
    public static int str_banner_block = 0;
}
