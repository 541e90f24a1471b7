/*
 * Hosts the Qt application in a landscape Android activity that can appear over the lock screen
 * and keeps the screen awake while in the foreground. The constructor stores the running instance
 * in a static field. The notification, toast, vibration and raise helpers all go through that
 * field, so they must not be called before the activity exists. The wake lock is created in
 * onCreate, acquired in onResume and released in onPause.
 */
package pl.mirovia.pulsar3;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.WindowManager;
import android.widget.Toast;

public class Pulsar3Activity extends org.qtproject.qt5.android.bindings.QtActivity {

    /**
     * Set by the constructor, and replaced by any later construction, so the static helpers act on
     * the newest instance.
     */
    private static Pulsar3Activity m_instance;
    /**
     * Stays null until the first notify call, which also builds m_builder; the builder is then
     * reused, so every message keeps the title, icon and tap action set there.
     */
    private static NotificationManager m_notificationManager;
    private static Notification.Builder m_builder;
    private PowerManager pm = null;
    private PowerManager.WakeLock wl = null;

    private static final String TAG = "Pulsar3Activity";

    public Pulsar3Activity() {
        m_instance = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Together these flags let the activity show over the lock screen, dismiss a non-secure
        // keyguard and switch the screen on when it appears.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        pm = (PowerManager) getSystemService(POWER_SERVICE);
        // A dim-level lock keeps the screen from turning off; ON_AFTER_RELEASE resets the activity
        // timer on release, so the screen stays lit a little longer.
        wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The lock is acquired only when the screen is already on at resume; otherwise the
        // activity runs without holding it.
        if(pm.isScreenOn())
            wl.acquire();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // Landscape
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lock is released whenever it is held, whatever the screen did since resume.
        if(wl.isHeld())
            wl.release();
    }

    public static void notify(String msg) {
        if (m_notificationManager == null) {
            m_notificationManager = (NotificationManager) m_instance.getSystemService(Context.NOTIFICATION_SERVICE);
            m_builder = new Notification.Builder(m_instance);
            m_builder.setSmallIcon(R.drawable.ic_statusbar);
            m_builder.setContentTitle("Message from Pulsar3.");
            m_builder.setAutoCancel(true);
            Intent resultIntent = new Intent(m_instance, Pulsar3Activity.class);
            // SINGLE_TOP makes a tap reuse the activity if it is already on top instead of
            // starting another copy.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(
                    m_instance,
                    0,
                    resultIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            m_builder.setContentIntent(resultPendingIntent);
        }
        // An empty message clears all notifications.
        if (msg == null || msg.equals("")) {
            m_notificationManager.cancelAll();
            return;
        }
        m_builder.setTicker(msg);
        m_builder.setContentText(msg);
        // The fixed id 1 makes each message replace the previous notification rather than
        // stacking.
        m_notificationManager.notify(1, m_builder.build());
    }

    public static void toast(final String text) {
        // Show toast in main UI thread.
        m_instance.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(m_instance, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void vibrate() {
        // The first value is a delay, then on and off times alternate: wait 500 ms, buzz 300,
        // pause 500, buzz 400, pause 500, buzz 500, about 2.7 s in all; repeat index -1 plays it
        // once.
        long[] pattern = {
                500, 300, 500, 400, 500, 500
        };

        Vibrator v = (Vibrator) m_instance.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(pattern, -1);
    }

    public static void onTop() {
        Intent resultIntent = new Intent(m_instance, Pulsar3Activity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                m_instance,
                0,
                resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // If the pending intent was cancelled, the exception is swallowed and the call has no
        // effect.
        try {
            resultPendingIntent.send();
        } catch(PendingIntent.CanceledException e) {

        }
    }

    public static String getExternalStorageDirectory(){
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
    public static void bluetoothPowerOff() {
        // getDefaultAdapter returns null on devices without Bluetooth, hence the check; an adapter
        // that is already off is left alone.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled())
            bluetoothAdapter.disable();
    }
}
