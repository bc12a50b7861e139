package com.go.makemoney.piggystorage.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.go.makemoney.piggystorage.utils.ASCUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows each notification's date and message in a two-line row.
 */
public class NotificationAdapter extends SimpleAdapter {

    public NotificationAdapter(Context context, ArrayList<HashMap<String, String>> notificationlist) {
        super(context, notificationlist, android.R.layout.simple_list_item_2,
                new String[]{ASCUtils.DATE, ASCUtils.MESSAGE},
                new int[]{android.R.id.text1, android.R.id.text2});
    }
}
