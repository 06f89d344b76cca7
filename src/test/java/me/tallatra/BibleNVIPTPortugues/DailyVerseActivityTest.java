/*
 * Checks with Robolectric that the verse screen shows and shares what the notification carries.
 * One test sends the alarm through AlarmHost.sendAlarm, fires the notification's content intent
 * and builds DailyVerseActivity from the intent this starts. The other sets the activity up with
 * one intent, then hands it a second through onNewIntent. Both tests end in assertShowsAndShares,
 * which reuses AlarmReceiverTest.assertSharesText to check the chooser.
 */
package me.tallatra.BibleNVIPTPortugues;

import static me.tallatra.BibleNVIPTPortugues.alarm.AlarmReceiverTest.assertSharesText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import me.tallatra.BibleNVIPTPortugues.alarm.AlarmReceiver;

@RunWith(RobolectricTestRunner.class)
public class DailyVerseActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The click has to come before getNextStartedActivity, because that call reads the chooser
     * that the click's startActivity queued.
     */
    private static void assertShowsAndShares(DailyVerseActivity activity, String verse, String prompt) {
        assertEquals(verse, ((TextView) activity.findViewById(R.id.daily_verse_text)).getText().toString());
        Button share = activity.findViewById(R.id.daily_verse_share);
        assertEquals(prompt, share.getText().toString());
        share.performClick();
        assertSharesText(verse, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tappingTheNotificationOpensTheVerseWithItsShareButton() throws Exception {
        Notification notification = AlarmHost.sendAlarm(app);

        notification.contentIntent.send();
        // getNextStartedActivity takes the intent that the content intent's send() started, so
        // this check runs on the intent Android would open.
        Intent opened = shadowOf(app).getNextStartedActivity();

        assertEquals(DailyVerseActivity.class.getName(), opened.getComponent().getClassName());
        DailyVerseActivity activity = Robolectric.buildActivity(DailyVerseActivity.class, opened).setup().get();
        // The expected verse is the notification's whole big text, share line included, because
        // the screen shows the intent's DAILY_VERSE_NO extra unchanged.
        assertShowsAndShares(activity,
                notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString(),
                "Compartilhe o versículo do dia");
    }

    @Test
    public void aLaterVerseReplacesTheOneOnScreen() {
        ActivityController<DailyVerseActivity> controller = Robolectric.buildActivity(DailyVerseActivity.class,
                new Intent(app, DailyVerseActivity.class).putExtra(AlarmReceiver.DAILY_VERSE_NO, "first")
                        .putExtra(AlarmReceiver.DAILY_VERSE_TEXT, "share first")).setup();

        // newIntent drives onNewIntent on the live activity. Getting "second" and "share second"
        // shows that the view, the button and the click's shared text all follow the newer intent
        // rather than "first".
        controller.newIntent(new Intent(app, DailyVerseActivity.class).putExtra(AlarmReceiver.DAILY_VERSE_NO, "second")
                .putExtra(AlarmReceiver.DAILY_VERSE_TEXT, "share second"));

        assertShowsAndShares(controller.get(), "second", "share second");
    }
}
