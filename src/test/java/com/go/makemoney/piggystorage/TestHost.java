package com.go.makemoney.piggystorage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.go.makemoney.piggystorage.activity.SignUpActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the device and the network give the app in the tests: the server stand-in, a phone, a user's input. */
public final class TestHost {

    /** Starts a new server stand-in (no users yet, a new token) in place of the one this run started. */
    public static void restartServer() throws Exception {
        stopServer();
        new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/PiggyServer.java")
                .inheritIO().start();
        for (int i = 0; i < 300; i++) {
            try (Socket socket = new Socket("localhost", 8080)) {
                return;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("the server stand-in did not start");
    }

    public static void stopServer() {
        ProcessHandle.current().children().forEach(server -> {
            server.destroy();
            server.onExit().join();
        });
    }

    /** Runs the main looper, where Volley answers, until the condition holds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens sign-up for the first time, as the user grants READ_PHONE_STATE in its prompt. */
    public static SignUpActivity openSignUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        return activity;
    }

    /** Fills the form as a user types it and taps btnfinish. */
    public static void signUp(SignUpActivity activity, String name, String password, String confirm,
                              String referral, String mobile) {
        type(activity, R.id.etusername, name);
        type(activity, R.id.etpassword, password);
        type(activity, R.id.etconfirm_pass, confirm);
        type(activity, R.id.etreferal, referral);
        type(activity, R.id.etmobileno, mobile);
        activity.findViewById(R.id.btnfinish).performClick();
    }

    /** Registers a user through the sign-up screen, after its 7 s start, and gives back the device_id it sent as unique_id. */
    public static String register(String name, String mobile, String referral) throws InterruptedException {
        SignUpActivity activity = openSignUp();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        signUp(activity, name, "secret", "secret", referral, mobile);
        waitFor(activity::isFinishing);
        return activity.getSharedPreferences("piggy_storage", Context.MODE_PRIVATE).getString("device_id", null);
    }

    private static void type(SignUpActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
