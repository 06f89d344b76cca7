/*
 * Tests the alarm receiver through AlarmHost.sendAlarm, which broadcasts the alarm action and
 * returns the notification posted under its id. One test checks the channel, the title, the big
 * text and both actions. Another fires the first action and checks the chooser it starts. A third
 * sends an unrelated action and expects nothing posted. assertSharesText is public and static so
 * that DailyVerseActivityTest can check its share button the same way.
 */
package me.tallatra.BibleNVIPTPortugues.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import me.tallatra.BibleNVIPTPortugues.AlarmHost;
import me.tallatra.BibleNVIPTPortugues.R;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    /**
     * This is the suffix the posted big text must end with after the verse. It begins with a
     * newline, so the verse sits on its own line above it.
     */
    static final String SHARE_LINE =
            "\n\uD83D\uDCDA Compartilhe a bíblia: https://play.google.com/store/apps/details?id=com.example.bibleapp";

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);

    /** Checks that a started intent is a chooser around a plain-text ACTION_SEND of the text. */
    public static void assertSharesText(String text, Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Intent.createChooser carries the wrapped ACTION_SEND intent in EXTRA_INTENT, so the
        // checks below read that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void displayNotificationPostsTheDailyVerse() {
        Notification notification = AlarmHost.sendAlarm(app);

        assertEquals("daily_verses", notification.getChannelId());
        NotificationChannel channel = manager.getNotificationChannel("daily_verses");
        // The name and the description are compared with string resources, so the test keeps
        // matching when the resources change.
        assertEquals(app.getString(R.string.daily_verses), channel.getName().toString());
        assertEquals(app.getString(R.string.daily_verses_pref), channel.getDescription());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());

        assertEquals("\uD83C\uDF1EVerso do dia\uD83C\uDF1E",
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        String text = notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString();
        // endsWith must hold first; otherwise the substring below could cut a text without the
        // suffix, or get a negative end when the text is shorter than SHARE_LINE.
        assertTrue(text, text.endsWith(SHARE_LINE));
        // For a big text of verse plus SHARE_LINE, cutting SHARE_LINE.length() characters off the
        // end leaves just the verse, which must be one entry of AlarmReceiver.verses.
        String verse = text.substring(0, text.length() - SHARE_LINE.length());
        assertTrue(verse, Arrays.asList(AlarmReceiver.verses).contains(verse));

        // The order matters: other tests and AlarmHost fire actions[0] as the share action.
        assertEquals(2, notification.actions.length);
        assertEquals("\uD83D\uDC49 Compartilhar o verso", notification.actions[0].title.toString());
        assertEquals("Ler a bíblia", notification.actions[1].title.toString());
    }

    @Test
    public void shareActionOffersTheNotifiedTextThroughAChooser() throws Exception {
        Notification notification = AlarmHost.sendAlarm(app);

        notification.actions[0].actionIntent.send();

        // The chooser must share the whole big text, share line included, not just the bare verse.
        assertSharesText(notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString(),
                shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anotherActionPostsNothing() {
        // onReceive is called directly with an action other than DISPLAY_NOTIFICATION. An empty
        // notification list then shows the receiver ignores it.
        new AlarmReceiver().onReceive(app, new Intent("me.tallatra.BibleNVIPTPortugues.OTHER"));

        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
