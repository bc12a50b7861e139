/*
 * Shows the stored name, mobile number and referral key, with a bottom banner ad. Taps on four
 * views go to one onClick: back, logout, rate in the store, and contact by email. The banner
 * listener shares the static ASCUtils.str_banner_block counter with the notification screen, so ad
 * opens on either screen advance the same count. No network request is made from this class.
 */
package com.go.makemoney.piggystorage.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.go.makemoney.piggystorage.R;
import com.go.makemoney.piggystorage.utils.ASCUtils;
import com.go.makemoney.piggystorage.utils.SharedPrefernceUtility;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * One onClick serves the four views registered in onCreate, chosen by view id. A new clickable
 * view needs both a registration and a case.
 */
public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {
    private SharedPrefernceUtility preferencesUtility;
    RequestQueue requestQueue;
    LinearLayout adLayout_bottom;
    private AdView adView;

    private Button btn_ads_bottom;

    //Variable
    TextView userleveltxt,balancetxt, points, jointxt, email, mobiletxt, usertxt, refkeytxt;
    HurlStack hurlStack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile1);

        //Preferences
        preferencesUtility = new SharedPrefernceUtility(this);

        //Initialize Variable
        usertxt = findViewById(R.id.usernametxt);
        mobiletxt = findViewById(R.id.numbertxt);
        refkeytxt = findViewById(R.id.referrals);

        findViewById(R.id.backFromSettings).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);
        findViewById(R.id.rateUs).setOnClickListener(this);
        findViewById(R.id.contact_us).setOnClickListener(this);



        // The values are read once at creation, so preference changes made while this screen is
        // open are not shown.
        usertxt.setText(preferencesUtility.getfname());
        mobiletxt.setText(preferencesUtility.getmobile_no());
        refkeytxt.setText(preferencesUtility.getreferralkey());

        btn_ads_bottom = findViewById(R.id.btn_ads_bottom);


        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        // Uses the Banner2 unit id, while the notification screen uses Banner3. The empty-string
        // prefix turns a null into "null".
        adView.setAdUnitId("" + preferencesUtility.getBanner2());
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


    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.backFromSettings:
                finish();
                break;

            case R.id.logout:
                // Only the logged-in flag is cleared. This activity is not finished and stays
                // under LoginActivity on the back stack.
                preferencesUtility.setLogedin(false);
                Intent loginIntent = new Intent(this, LoginActivity.class);
                startActivity(loginIntent);
                // The slide animation applies to the transition into LoginActivity.
                overridePendingTransition(R.anim.slide_from_right,
                        R.anim.slide_to_left);
                break;

            case R.id.rateUs:
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplication().getPackageName()));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException ex) {
                    // Reached when no app store handles the market link.
                    Toast.makeText(ProfileActivity.this, "There is no app store installed.", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.contact_us:
                Intent email = new Intent(Intent.ACTION_SEND);
                // The rfc822 type limits the chooser to mail apps. The recipient comes from the
                // email string resource.
                email.setType("message/rfc822");
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.email)});
                email.putExtra(Intent.EXTRA_SUBJECT, "FeedBack");
                email.putExtra(Intent.EXTRA_TEXT, "Question?");
                try {
                    // The chooser is started inside try, and ActivityNotFoundException is caught
                    // when nothing can handle it.
                    startActivity(Intent.createChooser(email, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(ProfileActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

}
