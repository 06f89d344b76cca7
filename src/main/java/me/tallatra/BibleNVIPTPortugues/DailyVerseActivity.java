package me.tallatra.BibleNVIPTPortugues;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import me.tallatra.BibleNVIPTPortugues.alarm.AlarmReceiver;

/**
 * Opened from the daily-verse notification: shows the verse that AlarmReceiver hands on and a
 * button, worded with its prompt, that shares that verse.
 */
public class DailyVerseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_verse);
        showVerse(getIntent());
    }

    // The notification opens this activity with FLAG_ACTIVITY_SINGLE_TOP, so a later verse
    // arrives here when the screen is already open.
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replace the stored intent too, so a later getIntent() or a recreation of the activity
        // uses this verse and not the one it was first opened with.
        setIntent(intent);
        showVerse(intent);
    }

    private void showVerse(Intent intent) {
        // Captured for the listener below. Each call sets a new listener, so the button shares the
        // verse currently on screen.
        final String verse = intent.getStringExtra(AlarmReceiver.DAILY_VERSE_NO);
        TextView verseView = findViewById(R.id.daily_verse_text);
        verseView.setText(verse);
        Button shareButton = findViewById(R.id.daily_verse_share);
        // The button is labelled with the prompt extra, not with the verse.
        shareButton.setText(intent.getStringExtra(AlarmReceiver.DAILY_VERSE_TEXT));
        shareButton.setOnClickListener(v -> {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, verse);
            startActivity(Intent.createChooser(shareIntent, "Compartir via"));
        });
    }
}
