package com.go.makemoney.piggystorage.activity;

import static com.go.makemoney.piggystorage.TestHost.openSignUp;
import static com.go.makemoney.piggystorage.TestHost.signUp;
import static com.go.makemoney.piggystorage.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.go.makemoney.piggystorage.R;
import com.go.makemoney.piggystorage.TestHost;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    @AfterClass
    public static void stopServer() {
        TestHost.stopServer();
    }

    @Test
    public void launcherOpensTheSignUpForm() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        assertTrue(activity instanceof SignUpActivity);
        for (int id : new int[]{R.id.etusername, R.id.etpassword, R.id.etconfirm_pass, R.id.etreferal,
                R.id.etmobileno, R.id.btnfinish, R.id.tvsignup}) {
            assertTrue(activity.findViewById(id).isShown());
        }
    }

    @Test
    public void validFormRegistersAndOpensLogin() throws Exception {
        TestHost.restartServer();
        SignUpActivity activity = openSignUp();

        // Tapped at once, before the 7 s token read.
        signUp(activity, "Ann", "secret", "secret", "none", "9876543210");

        waitFor(activity::isFinishing);
        assertEquals("Registered successfully, Ann", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusalsAreToastedAndSignUpStays() throws Exception {
        TestHost.restartServer();
        TestHost.register("Ann", "9876543210", "none");
        SignUpActivity activity = openSignUp();

        signUp(activity, "Bob", "secret", "secret", "none", "9876543210");
        waitFor(() -> "Mobile number 9876543210 is already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        TestHost.stopServer();
        activity.findViewById(R.id.btnfinish).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> "change your network".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        assertFalse(activity.isFinishing());
    }

    @Test
    public void firstFailingRuleIsShownAndOfflineComesFirst() {
        // Without READ_PHONE_STATE the IMEI stays null.
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();

        signUp(activity, "", "secret", "other", "none", "9876543210");
        assertAlert(activity.getString(R.string.app_name), "Please Enter Firstname");
        signUp(activity, "Ann", "secret", "other", "", "9876543210");
        assertAlert(activity.getString(R.string.app_name), "No match Password");
        signUp(activity, "Ann", "secret", "secret", "none", "9876543210");
        assertAlert(activity.getString(R.string.app_name), "Not Found IMEI");

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btnfinish).performClick();
        assertAlert(activity.getString(R.string.app_name), activity.getString(R.string.No_Internet));
    }

    @Test
    public void signInLinkOpensLogin() {
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();

        activity.findViewById(R.id.tvsignup).performClick();

        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void permissionResultIsToldAndAPlainDenialAsksAgain() {
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        String[] phoneState = {Manifest.permission.READ_PHONE_STATE};
        assertEquals(phoneState[0], asked.requestedPermissions[0]);

        activity.onRequestPermissionsResult(asked.requestCode, phoneState, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("permission granted", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(phoneState[0], true);
        activity.onRequestPermissionsResult(asked.requestCode, phoneState, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("permission denied", ShadowToast.getTextOfLatestToast());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.PermissionsRequest askedAgain = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(asked, askedAgain);
        assertEquals(phoneState[0], askedAgain.requestedPermissions[0]);
    }

    private static void assertAlert(String title, String message) {
        ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(title, alert.getTitle().toString());
        assertEquals(message, alert.getMessage().toString());
    }
}
