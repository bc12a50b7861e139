package com.go.makemoney.piggystorage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.go.makemoney.piggystorage.R;
import com.go.makemoney.piggystorage.utils.ASCUtils;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    private SharedPreferences stored;

    @Before
    public void storeTheUser() {
        // A new run of the app: nothing opened yet, and the host's stored values.
        ASCUtils.str_banner_block = 0;
        stored = RuntimeEnvironment.getApplication().getSharedPreferences("piggy_storage", Context.MODE_PRIVATE);
        stored.edit().putString("fname", "Ann").putString("mobile_no", "9876543210")
                .putString("referralkey", "ANN42").putBoolean("logedin", true)
                .putString("banner2", "banner-two").putString("banner3", "banner-three").commit();
    }

    @Test
    public void profileShowsTheUserAndItsActionsWork() {
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals("Ann", ((TextView) activity.findViewById(R.id.usernametxt)).getText().toString());
        assertEquals("9876543210", ((TextView) activity.findViewById(R.id.numbertxt)).getText().toString());
        assertEquals("ANN42", ((TextView) activity.findViewById(R.id.referrals)).getText().toString());

        activity.findViewById(R.id.rateUs).performClick();
        Intent rate = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.go.makemoney.piggystorage", rate.getDataString());

        activity.findViewById(R.id.contact_us).performClick();
        Intent mail = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(activity.getString(R.string.email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        activity.findViewById(R.id.logout).performClick();
        assertFalse(stored.getBoolean("logedin", true));
        assertEquals(LoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.anim.slide_from_right, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_to_left, shadow.getPendingTransitionExitAnimationResourceId());

        activity.findViewById(R.id.backFromSettings).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateAndContactUsWithoutAStoreOrMailAppToast() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();

        activity.findViewById(R.id.rateUs).performClick();
        assertEquals("There is no app store installed.", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.contact_us).performClick();

        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstAdOpenedHidesTheButtonAndTheNextBlocksTheBanner() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        AdView ad = (AdView) ((LinearLayout) profile.findViewById(R.id.linear_ads_bottom)).getChildAt(0);
        View button = profile.findViewById(R.id.btn_ads_bottom);
        assertEquals("banner-two", ad.getAdUnitId());

        ad.performClick();
        assertEquals(View.GONE, button.getVisibility());
        assertFalse(stored.getBoolean("banner_block", false));
        ad.performClick();
        assertEquals(View.VISIBLE, button.getVisibility());
        assertTrue(stored.getBoolean("banner_block", false));

        // The app starts again: the counter is back at 0 and the stored flag shows the button.
        ASCUtils.str_banner_block = 0;
        ConnectivityManager connectivity = (ConnectivityManager) profile.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        NotificationActivity notifications = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        AdView notificationAd = (AdView) ((LinearLayout) notifications.findViewById(R.id.linear_ads_bottom)).getChildAt(0);
        assertEquals("banner-three", notificationAd.getAdUnitId());
        assertEquals(View.VISIBLE, notifications.findViewById(R.id.btn_ads_bottom).getVisibility());
    }
}
