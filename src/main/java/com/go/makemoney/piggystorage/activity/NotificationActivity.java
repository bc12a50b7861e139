/*
 * Shows the user's notifications in a list, with a banner ad at the bottom. onCreate builds the
 * banner. The ad listener and the stored banner_block flag decide whether btn_ads_bottom is shown.
 * When the device is connected, onCreate calls DoNotification, which posts the user id and unique
 * id to the notification endpoint through a lazily created Volley queue. Each response stores
 * headers.rendom in TokenHandler before its status is read. Status "1" fills the list through
 * NotificationAdapter, "0" shows the empty text, "2" sends the user to LoginActivity with a
 * cleared task, and "9" repeats the request. onDestroy stops the queue.
 */
package com.go.makemoney.piggystorage.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.go.makemoney.piggystorage.R;
import com.go.makemoney.piggystorage.adapter.NotificationAdapter;
import com.go.makemoney.piggystorage.utils.ASCUtils;
import com.go.makemoney.piggystorage.utils.AppController;
import com.go.makemoney.piggystorage.utils.BaseActivity;
import com.go.makemoney.piggystorage.utils.Custom_request;
import com.go.makemoney.piggystorage.utils.NetworkStatus;
import com.go.makemoney.piggystorage.utils.SharedPrefernceUtility;
import com.go.makemoney.piggystorage.utils.TokenHandler;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends BaseActivity{
    private TextView mtxtno_noti;
    private ListView mListNotification;
    /**
     * This field is declared here and is also inherited from BaseActivity, so it hides the
     * inherited progressDialog and every call in this class acts on this instance. onCreate makes
     * it non-cancelable.
     */
    public ProgressDialog progressDialog;
    private SharedPrefernceUtility preferencesUtility;
    LinearLayout adLayout_bottom;
    private Button btn_ads_bottom;
    private AdView adView;
    private InterstitialAd interstitialAd;
    NotificationAdapter adapter;
    /**
     * Rows for the adapter, one map per notification under the ASCUtils.DATE and ASCUtils.MESSAGE
     * keys. DoNotification replaces it with an empty list on each call.
     */
    ArrayList<HashMap<String, String>> notificationlist;
    InputStream inStream = null;
    /**
     * Stays null when onCreate finds no network, because no request is ever made.
     */
    RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        preferencesUtility = new SharedPrefernceUtility(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        btn_ads_bottom = findViewById(R.id.btn_ads_bottom);
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        // The unit id comes from stored preferences. Concatenating with the empty string turns a
        // null into the text "null" instead of passing null.
        adView.setAdUnitId("" + preferencesUtility.getBanner3());
        adLayout_bottom = findViewById(R.id.linear_ads_bottom);
        AdRequest bannerRequest = new AdRequest.Builder().build();
        adView.loadAd(bannerRequest);
        adLayout_bottom.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                // code to run when add open
                if (ASCUtils.str_banner_block == 1) {
                    btn_ads_bottom.setVisibility(View.VISIBLE);
                    preferencesUtility.setBanner_block(true);
                } else {
                    ASCUtils.str_banner_block++;
                    btn_ads_bottom.setVisibility(View.GONE);
                }
            }
            @Override
            public void onAdClosed() {
                // Code to be executed when the banner ad is closed.

            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.

            }
            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.

            }
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }
        });
        // Restores the button from the persisted flag. The static counter check below can then
        // also force it visible and persist the flag, which covers a counter already advanced on
        // another screen.
        if(!preferencesUtility.getBanner_block()){
            btn_ads_bottom.setVisibility(View.GONE);
        }else {
            btn_ads_bottom.setVisibility(View.VISIBLE);
        }
        if (ASCUtils.str_banner_block == 1) {
            btn_ads_bottom.setVisibility(View.VISIBLE);
            preferencesUtility.setBanner_block(true);
        }

        //ListView Code
        mListNotification = findViewById(R.id.mListNotification);
        mtxtno_noti = findViewById(R.id.txt_no_notification);

        // The list is shown until a response says otherwise.
        mtxtno_noti.setVisibility(View.GONE);
        mListNotification.setVisibility(View.VISIBLE);
        //Checking Internet And Api Call
        if (NetworkStatus.isNetworkConnected(NotificationActivity.this)) {
            try {
                DoNotification();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void DoNotification() {
        notificationlist = new ArrayList<>();
        // One queue serves the first request and each status "9" repeat. onDestroy stops its threads.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        Map<String, String> param = new HashMap<>();
        param.put(ASCUtils.USER_ID, preferencesUtility.getUserId());
        param.put(ASCUtils.UNIQUE_ID, preferencesUtility.getunique_id());
        Custom_request request = new Custom_request(Request.Method.POST, ASCUtils.NOTIFICATION, param,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Expected shape: data with message, status and a data array, plus
                            // headers with rendom. A missing key throws JSONException, which is
                            // caught below and leaves the views as they are.
                            JSONObject jsonObject = response.getJSONObject("data");
                            String message = jsonObject.getString("message");
                            String str_status = jsonObject.getString("status");
                            JSONObject headers = response.getJSONObject("headers");
                            String rendom = headers.getString("rendom");
                            // The token is stored before any branch, so the status "9" repeat is
                            // built after the new value is in TokenHandler.
                            TokenHandler.setToken(rendom);
                            // status "9": token refreshed, repeat the request
                            if (str_status.equals("9")) {
                                DoNotification();
                                progressDialog.hide();
                            } else if (jsonObject.getString("status").equals("0")) {
                                mtxtno_noti.setVisibility(View.VISIBLE);
                                mListNotification.setVisibility(View.GONE);
                            } else {
                                mtxtno_noti.setVisibility(View.GONE);
                                mListNotification.setVisibility(View.VISIBLE);
                            }
                            // This array is read for every status. For status "0" the views were
                            // already switched above, so a response without the array still shows
                            // the empty message, while the branches below do not run.
                            JSONArray dataArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < dataArray.length(); i++) {
                                // Each element becomes one map holding the two fields named by
                                // ASCUtils.DATE and ASCUtils.MESSAGE. A missing field throws and
                                // ends the loop.
                                HashMap<String, String> item = new HashMap<>();
                                JSONObject json_data = dataArray.getJSONObject(i);
                                item.put(ASCUtils.DATE, json_data.getString(ASCUtils.DATE));
                                item.put(ASCUtils.MESSAGE, json_data.getString(ASCUtils.MESSAGE));
                                notificationlist.add(item);
                            }
                            if (jsonObject.getString("status").equals("1")) {
                                // The adapter is created only on status "1", over the rows
                                // collected above.
                                adapter = new NotificationAdapter(NotificationActivity.this, notificationlist);
                                mListNotification.setAdapter(adapter);
                                progressDialog.dismiss();
                                AppController.Notification_Fragment_Back = false;
                            } else if (jsonObject.getString("status").equals("2")) {
                                Intent intent = new Intent(NotificationActivity.this, LoginActivity.class);
                                // NEW_TASK together with CLEAR_TASK removes this screen and the
                                // rest of the task, so Back from the login screen does not come
                                // here.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                progressDialog.hide();
                                ShowToast(message);
                            } else if (jsonObject.getString("status").equals("0")) {

                                mtxtno_noti.setVisibility(View.VISIBLE);
                                mListNotification.setVisibility(View.GONE);
                                progressDialog.hide();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only shows a toast; the progress dialog is left as it is.
                Toast.makeText(NotificationActivity.this, "change your network", Toast.LENGTH_SHORT).show();
            }
        });

        // A 20000 ms timeout with 0 retries, so each request is sent once.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }


    @Override
    public void ShowToast(String toast) {
        Toast.makeText(NotificationActivity.this, toast, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy(){
        // Null when DoNotification never ran, for example when the device was offline at onCreate.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
