package com.Alveza.no.last.seen.whatsmessenger.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;

import com.Alveza.no.last.seen.whatsmessenger.R;
import com.Alveza.no.last.seen.whatsmessenger.db.AppPreferences;
import com.Alveza.no.last.seen.whatsmessenger.model.ChatItem;
import com.Alveza.no.last.seen.whatsmessenger.ui.codo_detailsChatitvity;
import com.Alveza.no.last.seen.whatsmessenger.viewmodel.MessageRepository;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Bound by Android once notification access is granted. Stores each chat notification of the
 * eight messaging apps as one ChatItem and, when the settings allow it, posts the app's own
 * notification that opens the chat.
 */
public class codo_mainNotifcationsListnerService extends NotificationListenerService {
    /**
     * A fixed id: recreating a channel with an existing id does not change the importance the user
     * has already seen or changed.
     */
    private static final String CHANNEL_ID = "messages";

    private MessageRepository repository;
    private AppPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        repository = new MessageRepository(getApplication());
        preferences = new AppPreferences(this);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // The app number the tabs filter on; any other package is not stored.
        final int appType;
        switch (sbn.getPackageName()) {
            case "com.whatsapp": appType = 1; break;
            // Both the full Messenger app and its lite version are stored as app 2.
            case "com.facebook.orca":
            case "com.facebook.mlite": appType = 2; break;
            case "com.instagram.android": appType = 3; break;
            case "com.viber.voip": appType = 4; break;
            case "jp.naver.line.android": appType = 5; break;
            case "com.imo.android.imoim": appType = 6; break;
            case "org.telegram.messenger": appType = 7; break;
            case "org.thoughtcrime.securesms": appType = 8; break;
            default: return;
        }
        Notification notification = sbn.getNotification();
        // A group summary only sums up the messages posted as its children.
        if ((notification.flags & Notification.FLAG_GROUP_SUMMARY) != 0) {
            return;
        }
        CharSequence title = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence message = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
        // A notification with an empty or missing title or text is not stored.
        if (title == null || title.length() == 0 || message == null || message.length() == 0) {
            return;
        }
        String name = title.toString();
        String text = message.toString();

        List<ChatItem> stored = repository.getAll();
        String color = null;
        for (ChatItem row : stored) {
            // When several stored rows match the name, the colour of the last one in stored order
            // is kept.
            if (name.equals(row.getSendingName())) {
                // Apps repost a conversation's earlier lines when they update it; those are
                // stored already.
                if (text.equals(row.getSendingText())) {
                    return;
                }
                color = row.getUserColor();
            }
        }
        // A sender already stored keeps its avatar colour; a new one gets a random colour, kept
        // without "#" as the detail screen adds it.
        if (!repository.exists(name)) {
            // nextInt gives 0 to 16777215, and "%06X" pads to six digits: 255 becomes "0000FF".
            color = String.format("%06X", new Random().nextInt(0x1000000));
        }
        Date date = new Date(sbn.getPostTime());
        // The name also goes in the number slot, as the tabs' copies of a ChatItem do. The unread
        // count is the stored one plus this message.
        ChatItem item = new ChatItem(text, name, new SimpleDateFormat("yyyy MM dd, HH:mm:ss").format(date),
                new SimpleDateFormat("HH:mm:ss").format(date), name, repository.getCount(name) + 1, false, appType, color);
        // Set on the field because the nine-argument constructor leaves icon null.
        item.icon = iconBytes(notification);
        repository.insert(item);
        // Runs after the insert (the AsyncTasks run one at a time) and sets every row of the
        // sender to the new count.
        repository.update(item);

        final int appNotification;
        switch (appType) {
            case 1: appNotification = preferences.getWhatsappNotification(); break;
            case 2: appNotification = preferences.getMessengerNotification(); break;
            case 3: appNotification = preferences.getInstaAppNotification(); break;
            case 4: appNotification = preferences.getViberNotification(); break;
            case 5: appNotification = preferences.getLineNotification(); break;
            case 6: appNotification = preferences.getImoNotification(); break;
            case 7: appNotification = preferences.getTelegramNotification(); break;
            // Only appType 8 reaches the default, as every other package returned early.
            default: appNotification = preferences.getSignalNotification(); break;
        }
        // Both the global notification switch and the app's own setting equal to 1 are needed.
        if (preferences.isSettingsNot() && appNotification == 1) {
            showNotification(item);
        }
    }

    /**
     * The large icon as PNG bytes, or null when the notification has none.
     */
    private byte[] iconBytes(Notification notification) {
        Object largeIcon = notification.extras.get(Notification.EXTRA_LARGE_ICON);
        Bitmap bitmap = null;
        if (largeIcon instanceof Bitmap) {
            bitmap = (Bitmap) largeIcon;
        } else if (largeIcon instanceof Icon) {
            // loadDrawable may give null or a drawable that is not a bitmap; both leave bitmap
            // null and yield no icon.
            Drawable drawable = ((Icon) largeIcon).loadDrawable(this);
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            }
        }
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality argument, so 100 changes nothing.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    private void showNotification(ChatItem item) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; creating an existing channel again changes nothing but
        // its name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(this, codo_detailsChatitvity.class);
        intent.putExtra("mName", item.getSendingName());
        intent.putExtra("colorText", item.getUserColor());
        intent.putExtra("imageByte", item.getIcon());
        // The number the app's tabs pass: Imo is tab 4 and Viber tab 6, the reverse of appType.
        intent.putExtra("type", item.getAppType() == 4 ? 6 : item.getAppType() == 6 ? 4 : item.getAppType());
        // The tabs never put this extra, so the detail screen can tell a start from this
        // notification apart.
        intent.putExtra("frmNotif", 1);
        // One notification and one pending intent per sender; a newer message replaces them.
        int id = item.getSendingName().hashCode();
        // FLAG_UPDATE_CURRENT replaces the extras of a pending intent with this request code, so a
        // tap opens the latest message's sender.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(item.getSendingName())
                .setContentText(item.getSendingText())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }
}
