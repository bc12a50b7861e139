package com.go.makemoney.piggystorage.activity;

import static com.go.makemoney.piggystorage.TestHost.register;
import static com.go.makemoney.piggystorage.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.volley.NetworkDispatcher;
import com.go.makemoney.piggystorage.R;
import com.go.makemoney.piggystorage.TestHost;
import com.go.makemoney.piggystorage.utils.TokenHandler;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    @AfterClass
    public static void stopServer() {
        TestHost.stopServer();
    }

    @Test
    public void referrerSeesTheNotificationOfTheUserWhoJoined() throws Exception {
        TestHost.restartServer();
        String annUniqueId = register("Ann", "9876543210", "none");
        register("Bob", "9876543211", "9876543210");
        storeUser("1", annUniqueId);

        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.mListNotification);
        waitFor(() -> list.getAdapter() != null);

        ListAdapter adapter = list.getAdapter();
        assertEquals(1, adapter.getCount());
        Map<?, ?> item = (Map<?, ?>) adapter.getItem(0);
        assertEquals("Bob joined with your referral", item.get("message"));
        assertFalse(item.get("date").toString().isEmpty());
        assertTrue(list.isShown());
        assertFalse(activity.findViewById(R.id.txt_no_notification).isShown());
    }

    @Test
    public void staleTokenIsRenewedNoneShowsTheTextAndAWrongDeviceSignsOut() throws Exception {
        TestHost.restartServer();
        String annUniqueId = register("Ann", "9876543210", "none");
        TokenHandler.setToken("stale");
        storeUser("1", annUniqueId);

        long volleyThreads = volleyThreads();
        ActivityController<NotificationActivity> screen = Robolectric.buildActivity(NotificationActivity.class).setup();
        NotificationActivity none = screen.get();
        View noText = none.findViewById(R.id.txt_no_notification);
        waitFor(noText::isShown);
        assertEquals(View.GONE, none.findViewById(R.id.mListNotification).getVisibility());
        // Closing the screen stops the one queue that its request and the repeat ran on.
        screen.destroy();
        waitFor(() -> volleyThreads() <= volleyThreads);

        storeUser("1", "another device");
        NotificationActivity signedOut = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        waitFor(() -> shadowOf(signedOut).peekNextStartedActivity() != null);
        Intent login = shadowOf(signedOut).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertEquals("Your session has ended, please sign in again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noServerToastsChangeYourNetwork() throws Exception {
        TestHost.stopServer();
        storeUser("1", "device");

        Robolectric.buildActivity(NotificationActivity.class).setup();

        waitFor(() -> "change your network".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(NetworkDispatcher.class::isInstance).count();
    }

    /** The user_id and unique_id that the host stored for the signed-in user. */
    private static void storeUser(String userId, String uniqueId) {
        RuntimeEnvironment.getApplication().getSharedPreferences("piggy_storage", Context.MODE_PRIVATE).edit()
                .putString("user_id", userId).putString("unique_id", uniqueId).commit();
    }
}
