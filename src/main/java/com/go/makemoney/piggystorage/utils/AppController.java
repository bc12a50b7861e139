package com.go.makemoney.piggystorage.utils;

public class AppController {
    public static boolean Notification_Fragment_Back;
}
