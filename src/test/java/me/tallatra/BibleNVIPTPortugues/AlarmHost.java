package me.tallatra.BibleNVIPTPortugues;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: plays Android's part, with Robolectric standing in for the device. It sends the
 * alarm's broadcast to the receiver that the manifest registers, then taps what it posted and
 * prints what a user would see. Run it with {@code mvn -q test -Dtest=AlarmHost}.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmHost {
    public static final String DISPLAY_NOTIFICATION = "me.tallatra.BibleNVIPTPortugues.DISPLAY_NOTIFICATION";

    /** Delivers the alarm's broadcast as Android does and returns the notification it posted. */
    public static Notification sendAlarm(Context context) {
        // The intent names no component, so it only reaches receivers that the manifest registers
        // for this action.
        context.sendBroadcast(new Intent(DISPLAY_NOTIFICATION));
        // The broadcast is queued on the main looper. Without idling it, the receiver has not run
        // and no notification is posted yet.
        shadowOf(Looper.getMainLooper()).idle();
        // This id must match the one the receiver posts under. Any other id gives null.
        return shadowOf(context.getSystemService(NotificationManager.class)).getNotification(99882);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Notification notification = sendAlarm(app);
        System.out.println("Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE));
        System.out.println(notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT));
        for (Notification.Action action : notification.actions) {
            System.out.println("[" + action.title + "]");
        }

        // Robolectric only records the activity start. The activity is built from the recorded
        // intent on the next lines.
        notification.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        DailyVerseActivity activity = Robolectric.buildActivity(DailyVerseActivity.class, opened).setup().get();
        System.out.println("\nTapped, opened " + opened.getComponent().getShortClassName() + ":");
        System.out.println(((TextView) activity.findViewById(R.id.daily_verse_text)).getText());
        System.out.println("[" + ((TextView) activity.findViewById(R.id.daily_verse_share)).getText() + "]");

        // The first action is the share action. Its intent starts a chooser rather than the
        // activity.
        notification.actions[0].actionIntent.send();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The chooser carries the actual ACTION_SEND intent inside EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        System.out.println("\nShared through \"" + chooser.getStringExtra(Intent.EXTRA_TITLE) + "\":");
        System.out.println(send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
