/*
 * Drives a single Pulsar3Activity through setup and calls each static helper once. Instead of
 * asserting, it prints what the shadows recorded to standard output, so the results can be read by
 * eye. The message sent to the notification and the toast comes from a system property.
 */
package pl.mirovia.pulsar3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.os.Vibrator;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

// The host's part: Robolectric starts Pulsar3Activity, then each static helper is called as the native side would.
// Run: mvn test -Dtest=Pulsar3Launch -Dmessage="..."
@RunWith(RobolectricTestRunner.class)
public class Pulsar3Launch {
    @Test
    public void run() {
        // Falls back to the fixed greeting when no message property is given.
        String msg = System.getProperty("message", "Hello from Qt");
        Pulsar3Activity activity = Robolectric.buildActivity(Pulsar3Activity.class).setup().get();
        // Printed in hex so the individual window flag bits are readable.
        System.out.println("window flags: 0x" + Integer.toHexString(activity.getWindow().getAttributes().flags));
        System.out.println("orientation: " + activity.getRequestedOrientation()
                + ", wake lock held: " + ShadowPowerManager.getLatestWakeLock().isHeld());
        Pulsar3Activity.notify(msg);
        // Id 1 matches the id the unit test reads; the lookup finds nothing when the message is
        // empty, because an empty message clears the notification.
        Notification n = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(1);
        System.out.println("notification: " + (n == null ? "none" : n.extras.getString(Notification.EXTRA_TITLE)
                + " / " + n.extras.getString(Notification.EXTRA_TEXT) + " / icon "
                + activity.getResources().getResourceEntryName(n.getSmallIcon().getResId())));
        Pulsar3Activity.toast(msg);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        Pulsar3Activity.vibrate();
        System.out.println("vibration: " + Arrays.toString(shadowOf(activity.getSystemService(Vibrator.class)).getPattern()));
        Pulsar3Activity.onTop();
        // getNextStartedActivity removes the intent it returns, so it can be read only once.
        System.out.println("onTop started: " + shadowOf(activity.getApplication()).getNextStartedActivity());
        System.out.println("external storage: " + Pulsar3Activity.getExternalStorageDirectory());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Enabled first, so the printed state shows whether bluetoothPowerOff turned it off.
        shadowOf(adapter).setEnabled(true);
        Pulsar3Activity.bluetoothPowerOff();
        System.out.println("bluetooth on after bluetoothPowerOff: " + adapter.isEnabled());
    }
}
