/*
 * Robolectric unit tests for Pulsar3Activity. Each test builds the activity through a lifecycle
 * controller, calls one of its static helpers, and inspects what the Android shadow services
 * recorded: window flags, the wake lock, notifications, toasts, vibration patterns, started
 * intents and the Bluetooth adapter state. JUnit makes a new instance for every test method, so
 * each test gets its own controller and its own activity.
 */
package pl.mirovia.pulsar3;

import static android.view.WindowManager.LayoutParams.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.PowerManager;
import android.os.Vibrator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class Pulsar3ActivityTest {
    /**
     * Only built here; each test chooses how far to drive the lifecycle, usually with setup(),
     * which runs create, start and resume.
     */
    private final ActivityController<Pulsar3Activity> controller = Robolectric.buildActivity(Pulsar3Activity.class);

    @Test
    public void startHoldsScreenLockInLandscapeUntilPause() {
        Pulsar3Activity activity = controller.setup().get();
        // Masking with the same value checks that all three bits are set and ignores any other
        // window flags.
        int wanted = FLAG_DISMISS_KEYGUARD | FLAG_SHOW_WHEN_LOCKED | FLAG_TURN_SCREEN_ON;
        assertEquals(wanted, activity.getWindow().getAttributes().flags & wanted);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // The shadow keeps only the most recently created wake lock, so this checks the one the
        // activity acquired.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        controller.pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void pauseReleasesLockWhateverTheScreenDid() {
        // The activity is created and started but not resumed, so the screen's interactive state
        // can be set before the first resume.
        ShadowPowerManager pm = shadowOf(controller.create().start().get().getSystemService(PowerManager.class));
        pm.setIsInteractive(false);
        controller.resume();
        pm.setIsInteractive(true);
        // The screen state changes between resumes, so whatever the activity does on resume, the
        // final pause must still leave the lock released.
        controller.pause().resume();
        pm.setIsInteractive(false);
        controller.pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void notifyShowsReplacesAndClears() {
        ShadowNotificationManager nm = shadowOf(controller.setup().get().getSystemService(NotificationManager.class));
        Pulsar3Activity.notify("first");
        Pulsar3Activity.notify("second");
        // Two calls leave one notification, so the second replaced the first under the same id, 1.
        assertEquals(1, nm.size());
        Notification n = nm.getNotification(1);
        assertEquals("Message from Pulsar3.", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("second", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_statusbar, n.getSmallIcon().getResId());
        assertEquals(Pulsar3Activity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // An empty message clears the notification instead of showing empty text.
        Pulsar3Activity.notify("");
        assertEquals(0, nm.size());
        Pulsar3Activity.notify("third");
        // A null message also clears the notification that "third" had just posted.
        Pulsar3Activity.notify(null);
        assertEquals(0, nm.size());
    }

    @Test
    public void toastShowsText() {
        controller.setup();
        Pulsar3Activity.toast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vibratePlaysPatternOnce() {
        ShadowVibrator vibrator = shadowOf(controller.setup().get().getSystemService(Vibrator.class));
        Pulsar3Activity.vibrate();
        assertArrayEquals(new long[] {500, 300, 500, 400, 500, 500}, vibrator.getPattern());
        // A repeat index of -1 means the pattern plays once and does not loop.
        assertEquals(-1, vibrator.getRepeat());
    }

    @Test
    public void onTopStartsActivityAsSingleTop() {
        Pulsar3Activity activity = controller.setup().get();
        Pulsar3Activity.onTop();
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Pulsar3Activity.class.getName(), started.getComponent().getClassName());
        // An exact match, so SINGLE_TOP must be the only flag on the intent.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, started.getFlags());
    }

    @Test
    public void externalStorageDirectoryIsAbsolutePath() {
        controller.setup();
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), Pulsar3Activity.getExternalStorageDirectory());
    }

    @Test
    public void bluetoothPowerOffTurnsOffAndSparesNoAdapter() {
        controller.setup();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        Pulsar3Activity.bluetoothPowerOff();
        assertFalse(adapter.isEnabled());
        // A second call on an adapter that is already off must leave it off.
        Pulsar3Activity.bluetoothPowerOff();
        assertFalse(adapter.isEnabled());
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        // Nothing is asserted here; the test passes only if the call returns without throwing once
        // Bluetooth is reported unsupported.
        Pulsar3Activity.bluetoothPowerOff();
    }
}
