package com.go.makemoney.piggystorage.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Patterns;

public class CommonUtility {

    public static void showAlertDialog(Activity activity, String message, String title) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .create()
                .show();
    }

    public static boolean isValidMobile(String mobile) {
        return Patterns.PHONE.matcher(mobile).matches();
    }
}
