/*
 * Posts a "verse of the day" notification whenever a broadcast with the matching display action
 * arrives. Each receiver instance picks one random entry from a fixed array of Portuguese Bible
 * verses when it is constructed. onReceive adds a sharing line to that verse and builds two
 * PendingIntents: one opens DailyVerseActivity through a synthetic back stack, the other opens a
 * system share chooser. It registers the notification channel on Android O and later, then posts
 * under a fixed id, so each new post replaces the last.
 */
package me.tallatra.BibleNVIPTPortugues.alarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import java.util.Random;

import me.tallatra.BibleNVIPTPortugues.DailyVerseActivity;
import me.tallatra.BibleNVIPTPortugues.R;

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Log tag derived from the class name, used only for the debug line when a matching broadcast
     * arrives.
     */
    final String TAG = AlarmReceiver.class.getSimpleName();
    /**
     * Static, so every receiver instance draws from one shared generator rather than creating and
     * seeding its own.
     */
    public static Random generador = new Random();
    /**
     * Picked once in the constructor, not in onReceive, so every broadcast handled by the same
     * instance shows the same verse.
     */
    public String verse;
    public String message;
    /**
     * Each entry is a book reference, then the verse text, then a trailing newline. The reference
     * and text are separated by either a space or a tab, so the text is not split on a fixed
     * separator. Entries are chosen by index, so adding or removing one only changes the range of
     * the random draw.
     */
    public static String[] verses = {"Jesús.Filipenses 4:6-7 Não andem ansiosos por coisa alguma, mas em tudo, pela oração e súplicas, e com ação de graças, apresentem seus pedidos a Deus. E a paz de Deus, que excede todo o entendimento, guardará o coração e a mente de vocês em Cristo Jesus.\n"
            , "Deuteronomio 6:6-7 Que todas estas palavras que hoje lhe ordeno estejam em seu coração. Ensine-as com persistência a seus filhos. Converse sobre elas quando estiver sentado em casa, quando estiver andando pelo caminho, quando se deitar e quando se levantar.\n"
            , "Jeremías 17:7-8	Mas bendito é o homem cuja confiança está no Senhor, cuja confiança nele está. Ele será como uma árvore plantada junto às águas e que estende as suas raízes para o ribeiro. Ela não temerá quando chegar o calor, porque as suas folhas estão sempre verdes; não ficará ansiosa no ano da seca nem deixará de dar fruto.\n"
            , "Marcos 11:24 Portanto, eu digo: Tudo o que vocês pedirem em oração, creiam que já o receberam, e assim sucederá.\n"
            , "1 Corintios 16:14 Façam tudo com amor.\n"
            , "Números 6:24-26	O Senhor te abençoe e te guarde; o Senhor faça resplandecer o seu rosto sobre ti e te conceda graça; o Senhor volte para ti o seu rosto e te dê paz.\n"
            , "Proverbios 16:3	Consagre ao Senhor tudo o que você faz, e os seus planos serão bem-sucedidos.\n"
            , "Salmo 143:8	Faze-me ouvir do teu amor leal pela manhã, pois em ti confio. Mostra-me o caminho que devo seguir, pois a ti elevo a minha alma.\n"
            , "Efesios 3:16-17	Oro para que, com as suas gloriosas riquezas, ele os fortaleça no íntimo do seu ser com poder, por meio do seu Espírito, para que Cristo habite no coração de vocês mediante a fé; e oro para que, estando arraigados e alicerçados em amor.\n"
            , "Isaías 41:10 Por isso não tema, pois estou com você; não tenha medo, pois sou o seu Deus. Eu o fortalecerei e o ajudarei; eu o segurarei com a minha mão direita vitoriosa.\n"
            , "Isaías 40:31 Mas aqueles que esperam no Senhor renovam as suas forças. Voam alto como águias; correm e não ficam exaustos, andam e não se cansam.\n"
            , "Jeremías 29:11 ‘Porque sou eu que conheço os planos que tenho para vocês’, diz o Senhor, ‘planos de fazê-los prosperar e não de causar dano, planos de dar a vocês esperança e um futuro.’\n"
            , "Efesios 4:2	Sejam completamente humildes e dóceis, e sejam pacientes, suportando uns aos outros com amor.\n"
            , "2 Corintios 5:7	Porque vivemos por fé, e não pelo que vemos.\n"
            , "Éxodo 23:25	Prestem culto ao Senhor, o Deus de vocês, e ele os abençoará, dando a vocês alimento e água. Tirarei a doença do meio de vocês.\n"
            , "Colosenses 3:23-24	Tudo o que fizerem, façam de todo o coração, como para o Senhor, e não para os homens, sabendo que receberão do Senhor a recompensa da herança. É a Cristo, o Senhor, que vocês estão servindo.\n"
            , "Hechos 16:31 Eles responderam: “Creia no Senhor Jesus, e serão salvos, você e os de sua casa”.\n"
            , "Proverbios 3:5-6 Confie no Senhor de todo o seu coração e não se apoie em seu próprio entendimento; reconheça o Senhor em todos os seus caminhos, e ele endireitará as suas veredas.\n"
            , "Hebreos 11:1 Ora, a fé é a certeza daquilo que esperamos e a prova das coisas que não vemos.\n"
            , "Romanos 15:13 Que o Deus da esperança os encha de toda alegria e paz, por sua confiança nele, para que vocês transbordem de esperança, pelo poder do Espírito Santo.\n"
            , "2 Corintios 9:7	Cada um dê conforme determinou em seu coração, não com pesar ou por obrigação, pois Deus ama quem dá com alegria.\n"
            , "Salmo 20:4 Conceda-te o desejo do teu coração e leve a efeito todos os teus planos.\n"
            , "Proverbios 3:3-4 Que o amor e a fidelidade jamais o abandonem; prenda-os ao redor do seu pescoço, escreva-os na tábua do seu coração. Então você terá o favor de Deus e dos homens e boa reputação.\n"
            , "Juan 11:25-26 Disse-lhe Jesus: “Eu sou a ressurreição e a vida. Aquele que crê em mim, ainda que morra, viverá; e quem vive e crê em mim, não morrerá eternamente. Você crê nisso?”\n"
            , "Salmo 121:7-8 O Senhor o protegerá de todo o mal, protegerá a sua vida. O Senhor protegerá a sua saída e a sua chegada, desde agora e para sempre.\n"
            , "Colosenses 3:14	Acima de tudo, porém, revistam-se do amor, que é o elo perfeito.\n"
            , "1 Juan 5:14	Esta é a confiança que temos ao nos aproximarmos de Deus: se pedirmos alguma coisa de acordo com a vontade de Deus, ele nos ouvirá.\n"
            , "2 Crónicas 7:14	Se o meu povo, que se chama pelo meu nome, se humilhar e orar, buscar a minha face e se afastar dos seus maus caminhos, dos céus o ouvirei, perdoarei o seu pecado e curarei a sua terra.\n"
            , "1 Juan 4:16	Assim conhecemos o amor que Deus tem por nós e confiamos nesse amor. Deus é amor. Todo aquele que permanece no amor permanece em Deus, e Deus nele.\n"
            , "Salmo 56:3	Mas eu, quando estiver com medo, confiarei em ti.\n"
            , "1 Corintios 15:58 Portanto, meus amados irmãos, mantenham-se firmes, e que nada os abale. Sejam sempre dedicados à obra do Senhor, pois vocês sabem que, no Senhor, o trabalho de vocês não será inútil.\n"
            , "1 Corintios 13:13 Assim, permanecem agora estes três: a fé, a esperança e o amor. O maior deles, porém, é o amor.\n"
            , "Isaías 43:2	Quando você atravessar as águas, eu estarei com você; quando você atravessar os rios, eles não o encobrirão. Quando você andar através do fogo, não se queimará; as chamas não o deixarão em brasas.\n"
            , "Romanos 12:12 Alegrem-se na esperança, sejam pacientes na tribulação, perseverem na oração.\n"
            , "Marcos 9:23	“Se podes?”, disse Jesus. “Tudo é possível àquele que crê.”\n"
            , "Josué 1:9 Não fui eu que ordenei a você? Seja forte e corajoso! Não se apavore nem desanime, pois o Senhor, o seu Deus, estará com você por onde você andar.\n"
            , "Proverbios 17:9	Aquele que cobre uma ofensa promove amor, mas quem a lança em rosto separa bons amigos.\n"
            , "Colosenses 4:2	Dediquem-se à oração, estejam alerta e sejam agradecidos.\n"
            , "Isaías 25:1	Senhor, tu és o meu Deus; eu te exaltarei e louvarei o teu nome, pois com grande perfeição tens feito maravilhas, coisas há muito planejadas.\n"
            , "Gálatas 3:26-27	Todos vocês são filhos de Deus mediante a fé em Cristo Jesus, pois os que em Cristo foram batizados, de Cristo se revestiram.\n"
            , "1 Corintios 1:10 Irmãos, em nome de nosso Senhor Jesus Cristo suplico a todos vocês que concordem uns com os outros no que falam, para que não haja divisões entre vocês; antes, que todos estejam unidos num só pensamento e num só parecer.\n"
            , "Proverbios 11:25 O generoso prosperará; quem dá alívio aos outros, alívio receberá.\n"
            , "Deuteronomio 31:8 O próprio Senhor irá à sua frente e estará com você; ele nunca o deixará, nunca o abandonará. Não tenha medo! Não desanime!\n"
            , "Juan 16:33	Eu disse essas coisas para que em mim vocês tenham paz. Neste mundo vocês terão aflições; contudo, tenham ânimo! Eu venci o mundo.\n"
            , "Efesios 5:15-16	Tenham cuidado com a maneira como vocês vivem; que não seja como insensatos, mas como sábios, aproveitando ao máximo cada oportunidade, porque os dias são maus.\n"
            , "Salmo 42:11	Por que você está assim tão triste, ó minha alma? Por que está assim tão perturbada dentro de mim? Ponha a sua esperança em Deus! Pois ainda o louvarei; ele é o meu Salvador e o meu Deus.\n"
            , "2 Corintios 1:3-4 Bendito seja o Deus e Pai de nosso Senhor Jesus Cristo, Pai das misericórdias e Deus de toda consolação, que nos consola em todas as nossas tribulações, para que, com a consolação que recebemos de Deus, possamos consolar os que estão passando por tribulações.\n"
            , "Santiago 1:6 Peça-a, porém, com fé, sem duvidar, pois aquele que duvida é semelhante à onda do mar, levada e agitada pelo vento.\n"
            , "Salmo 73:26	O meu corpo e o meu coração poderão fraquejar, mas Deus é a força do meu coração e a minha herança para sempre.\n"
            , "1 Crónicas 29:14 Mas quem sou eu, e quem é o meu povo para que pudéssemos contribuir tão generosamente como fizemos? Tudo vem de ti, e nós apenas te demos o que vem das tuas mãos.\n"};

    /**
     * nextInt(n) returns 0 through n-1, so a 10-entry array yields indices 0 to 9 with equal odds.
     * An empty array would make nextInt throw IllegalArgumentException while the receiver is being
     * constructed.
     */
    public AlarmReceiver() {
        // message starts as the same string as verse; onReceive reads only message, so changing
        // message alone changes what is shown and shared.
        verse = verses[generador.nextInt(verses.length)];
        message = verse;
    }

    public static final String KEY_PREFS_DAILY_VERSES_ID = "prefs_daily_verses_ids";
    /**
     * Bundle key that onReceive pairs with the fixed prompt caption, not with verse text.
     */
    public static final String DAILY_VERSE_TEXT = "me.tallatra.BibleNVIPTPortugues.DAILY_VERSE_TEXT";
    /**
     * Bundle key that onReceive pairs with the full share message (verse plus sharing line),
     * despite the name.
     */
    public static final String DAILY_VERSE_NO = "me.tallatra.BibleNVIPTPortugues.DAILY_VERSE_NO";

    /**
     * Any other action falls through the outer if, and nothing is shown or logged.
     */
    @Override
    public void onReceive(Context context, Intent broadcastIntent) {

        if (broadcastIntent.getAction().equals("me.tallatra.BibleNVIPTPortugues.DISPLAY_NOTIFICATION")) {
            Log.d(TAG, "Broadcast received with action " + broadcastIntent.getAction());
            // The verse already ends with a newline and this text starts with one, so the shared
            // message has a blank line between the verse and the sharing line.
            final String publicidad = "\n\uD83D\uDCDA Compartilhe a bíblia: https://play.google.com/store/apps/details?id=com.example.bibleapp";
            // The same combined string feeds the activity bundle, the share chooser and the
            // notification body, so all three show identical text.
            String shareMessage = message + publicidad;
            Intent intent = new Intent(context, DailyVerseActivity.class);
            // Marker extra whose key and value are both "ShareVerse"; notificationShare carries
            // the verse without the appended sharing line.
            intent.putExtra("ShareVerse", "ShareVerse");
            intent.putExtra("notificationShare", message);
            Bundle bundle = new Bundle();
            bundle.putString(DAILY_VERSE_NO, shareMessage);
            bundle.putString(DAILY_VERSE_TEXT, "Compartilhe o versículo do dia");
            // putExtras merges the bundle into the extras already set by putExtra, so the activity
            // receives all four keys.
            intent.putExtras(bundle);
            // Construct a pending intent to start the target activity when the notification is tapped
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Create a TaskStackBuilder to manually add back stack entries
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            // Reads the parent declared for DailyVerseActivity in the manifest and pushes those
            // activities first. Back from the opened verse then goes to the parent screen instead
            // of leaving the app.
            stackBuilder.addParentStack(DailyVerseActivity.class);
            // The tap intent with its extras must be added after the parents so it ends up on top
            // of the built stack.
            stackBuilder.addNextIntent(intent);

            // The pending-intent request code and the notification id are kept distinct. Reusing
            // NOTIFICATION_ID on each alarm replaces the previous day's notification instead of
            // adding a new one.
            int READ_REQUEST_CODE = 99881;
            // The same constant on every alarm is what lets each post replace the previous one.
            int NOTIFICATION_ID = 99882;
            // The builder and the channel must use the same id string, or posts on Android O and
            // later go to a channel that was never created.
            String NOTIFICATION_CHANNEL_ID = "daily_verses" ;
            NotificationManager notificationManager =  (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // FLAG_CANCEL_CURRENT discards any earlier PendingIntent with this request code before
            // making a new one. Without it, a tap could deliver the previous verse's extras to the
            // activity.
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(READ_REQUEST_CODE,PendingIntent.FLAG_CANCEL_CURRENT);

            // Below Android O the channel id passed here is ignored, and the sound, light and
            // priority settings set on the builder apply instead.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context,NOTIFICATION_CHANNEL_ID);

            // Resolves the device's current default notification sound, passed to setSound further
            // down.
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // Notification channels exist only from API 26. Creating one that already exists with
            // this id is harmless, but importance and lights set here take effect only the first
            // time, before the user changes them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
                CharSequence name = context.getString(R.string.daily_verses);
                // IMPORTANCE_HIGH lets the notification make sound and appear as a heads-up on
                // Android O and later.
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name,importance);
                mChannel.setDescription(context.getString(R.string.daily_verses_pref));
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                notificationManager.createNotificationChannel(mChannel);
            }

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            // The chooser's target receives exactly the combined verse and sharing line as plain
            // text.
            shareIntent.putExtra(Intent.EXTRA_TEXT,shareMessage);

            // Wrapping in a chooser makes the system show the app picker every time, even if the
            // user has picked a default app for text/plain.
            Intent chooserIntent = Intent.createChooser(shareIntent, "Compartir via");

            // Request code 0 with FLAG_UPDATE_CURRENT keeps any existing matching PendingIntent
            // but replaces its extras. The share button therefore always carries the current
            // verse, not the one from an earlier post.
            PendingIntent shareIntentPending = PendingIntent.getActivity(context, 0,
                    chooserIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Both action buttons reuse the app's bible drawable. The second button fires the same
            // PendingIntent as a tap on the notification body.
            builder.addAction(R.drawable.bible, "\uD83D\uDC49 Compartilhar o verso", shareIntentPending);
            builder.addAction(R.drawable.bible, "Ler a bíblia", resultPendingIntent);
            // DEFAULT_ALL asks for the default sound, vibration and lights. On Android O and later
            // the channel's settings take precedence over these builder defaults.
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setSmallIcon(R.drawable.bible);
            // contentText alone shows as a single truncated line; the BigTextStyle further down
            // shows the whole verse when the notification is expanded. setAutoCancel dismisses it
            // once tapped, and setContentIntent routes that tap through the back stack built
            // above.
            builder.setContentTitle("\uD83C\uDF1EVerso do dia\uD83C\uDF1E")
                    .setContentText(shareMessage)
                    .setSmallIcon(R.drawable.bible)
                            .setTicker("\uD83C\uDF1EVerso do dia\uD83C\uDF1E")
                                    .setColor(ContextCompat.getColor(context, R.color.blue_grey_50))
                                    .setSound(defaultSoundUri)
                                    .setStyle(new NotificationCompat.BigTextStyle().bigText(shareMessage))
                                    .setAutoCancel(true)
                                    .setContentIntent(resultPendingIntent);

            // Building before the null check keeps the post step to one call. It runs only when
            // the system returned a NotificationManager.
            Notification notification = builder.build();
            if (notificationManager != null) {
                notificationManager.notify(NOTIFICATION_ID, notification);
            }
        }
    }
}
