/*
 * Receives Firebase Cloud Messaging pushes and turns them into local effects. A data payload goes
 * to handleData, which picks one handler by the keys present. A channel message or a backend
 * notification becomes a system notification through the shared postNotification, a notice is
 * saved to preferences, and reward data updates PointsManager. A notification payload separately
 * bumps an unread counter kept as a string in the "PREF_DEMO" preferences.
 */
package oona.tv.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.oonatv.mobile.R;

import java.util.Map;

import oona.mobile.activity.SplashActivity;
import oona.mobile.event.FlagBuilder;
import oona.tv.network.Repository;
import oona.tv.network.callback.NotificationCallback;
import oona.tv.network.model.DailyPoints;
import oona.tv.network.model.Points;
import oona.tv.network.model.Reward;
import oona.tv.network.response.NotificationListResponse;
import oona.tv.util.CommonUtils;
import oona.tv.util.PointsManager;

import org.greenrobot.eventbus.EventBus;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * A message is shown as a notification that opens its channel through the app's own link.
     */
    private void showMessage(String channelId, String messages) {
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("oonatv://channel/" + channelId)).setClass(this, SplashActivity.class);
        // Using channelId.hashCode() as the id means a newer message for the same channel replaces
        // the earlier notification instead of adding another.
        postNotification(channelId.hashCode(), getString(R.string.app_name), messages, open);
    }

    private void postNotification(int id, String title, String text, Intent open) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26, and the "messages" channel must exist before notify;
        // re-creating an existing channel does not add a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("messages", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The notification id doubles as the request code, so FLAG_UPDATE_CURRENT swaps in the new
        // intent for that id.
        PendingIntent tap = PendingIntent.getActivity(this, id, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(id, new NotificationCompat.Builder(this, "messages").setSmallIcon(R.drawable.oona_message_icon)
                .setContentTitle(title).setContentText(text).setContentIntent(tap).setAutoCancel(true).build());
    }

    private void handleData(Map<String, String> data) {
         // Keys are checked in this order and only the first match runs, so a payload with both
         // messages and reward shows only the message. A messages key without channelId falls
         // through to the later checks, and a payload matching none is ignored.
         if (data.containsKey("messages") && data.containsKey("channelId")) {
            showMessage(data.get("channelId"), data.get("messages"));
        } else if (data.containsKey("notificationId")) {
            showNotification(data.get("notificationId"));
        } else if (data.containsKey("noticeId")) {
            showNotice(data);
        } else if (data.containsKey("reward")) {
            applyRewardData(data);
        }
    }

    private void showNotice(Map<String, String> data) {
        // Stored as the pending notice, which MainActivity shows when it next starts.
        JsonObject notice = new JsonObject();
        // Missing keys give null values, which addProperty stores as JSON null.
        notice.addProperty("id", data.get("noticeId"));
        notice.addProperty("imageUrl", data.get("imageUrl"));
        notice.addProperty("action", data.get("action"));
        // Each notice overwrites the previous one under the same key.
        CommonUtils.putPrefString(getApplicationContext(), "registerDevice_notice", notice.toString());
    }

    /**
     * Shows the title and text of that notification from the list the backend serves; tapping it opens the app.
     */
    private void showNotification(String notificationId) {
        // The list is fetched asynchronously, so nothing is posted until onSuccess runs, and
        // onFailed drops the push without a notification.
        Repository.Companion.getInstance().postNotificationList(new NotificationCallback.OnNotificationList() {
            @Override
            public void onSuccess(NotificationListResponse response) {
                for (Object entry : response.getNotifications()) {
                    Map<?, ?> notification = (Map<?, ?>) entry;
                    // Only an entry whose id equals the pushed string matches, and every match
                    // posts under the same id.
                    if (notificationId.equals(notification.get("id"))) {
                        postNotification(notificationId.hashCode(), (String) notification.get("title"), (String) notification.get("message"),
                                new Intent(MyFirebaseMessagingService.this, SplashActivity.class));
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
            }
        });
    }

    private void applyRewardData(Map<String, String> data) {
        Gson gson = new Gson();
        // Every key is visited, so one payload can update daily points, points and reward
        // together, and other keys are skipped.
        for (String key : data.keySet()) {
            String value = data.get(key);
            if ("dailyPoints".equals(key)) {
                PointsManager.of(getApplicationContext()).saveDailyPoints(gson.fromJson(value, DailyPoints.class));
            } else if ("points".equals(key)) {
                PointsManager.of(getApplicationContext()).savePoints(gson.fromJson(value, Points.class));
            } else if ("reward".equals(key)) {
                // The reward's balance is shown in the top bar, as after a game or ad reward.
                Reward reward = gson.fromJson(value, Reward.class);
                // The balance is set before handleReward runs, and the FlagBuilder event is posted
                // only after both calls.
                PointsManager.of(getApplicationContext()).setPointsBalance(reward.getPointsBalance());
                PointsManager.of(getApplicationContext()).handleReward(reward);
                EventBus.getDefault().post(new FlagBuilder());
            }
        }
    }


    public int getUnreadCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("PREF_DEMO", Context.MODE_PRIVATE);
        // An absent key yields 0, and a non-numeric stored value makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(prefs.getString("unreadNotifs", "0"));
    }

    public void setUnreadCount(Context context, int unreadNotifs) {
        SharedPreferences prefs = context.getSharedPreferences("PREF_DEMO", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("unreadNotifs", String.valueOf(unreadNotifs));
        // commit writes synchronously, so an immediate getUnreadCount sees the new value.
        edit.commit();
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The data and notification parts are handled independently, so a message carrying both
        // runs handleData and also bumps the counter.
        if (remoteMessage.getData().size() > 0) {
            handleData(remoteMessage.getData());
        }

        if (remoteMessage.getNotification() != null) {
            Context applicationContext = getApplicationContext();
            // Read, increment, write: a stored "4" becomes "5".
            setUnreadCount(applicationContext, getUnreadCount(applicationContext) + 1);
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        CommonUtils.putPrefString(getApplicationContext(), "firebaseToken", s);
    }
}
