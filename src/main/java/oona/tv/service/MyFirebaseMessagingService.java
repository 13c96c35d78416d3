package oona.tv.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;

import oona.tv.network.model.DailyPoints;
import oona.tv.network.model.Points;
import oona.tv.network.model.Reward;
import oona.tv.util.CommonUtils;
import oona.tv.util.PointsManager;

/**
 * Receives push messages: data payloads are routed by key, and notification payloads increase a
 * stored unread counter.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private void showMessage(String channelId, String messages) {

    }

    /**
     * Only the first matching branch runs, in this order, so a payload with "messages" and
     * "channelId" never reaches the reward branch. A payload that matches none is ignored.
     */
    private void handleData(Map<String, String> data) {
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
        notice.addProperty("id", data.get("noticeId"));
        notice.addProperty("imageUrl", data.get("imageUrl"));
        notice.addProperty("action", data.get("action"));
        CommonUtils.putPrefString(getApplicationContext(), "registerDevice_notice", notice.toString());
    }

    private void showNotification(String notificationId) {
    }

    /**
     * Every recognised key in the payload is applied, not only "reward", so one message can update
     * daily points, points and the reward together. Other keys are skipped.
     */
    private void applyRewardData(Map<String, String> data) {
        Gson gson = new Gson();
        for (String key : data.keySet()) {
            String value = data.get(key);
            if ("dailyPoints".equals(key)) {
                PointsManager.of(getApplicationContext()).saveDailyPoints(gson.fromJson(value, DailyPoints.class));
            } else if ("points".equals(key)) {
                PointsManager.of(getApplicationContext()).savePoints(gson.fromJson(value, Points.class));
            } else if ("reward".equals(key)) {
                PointsManager.of(getApplicationContext()).handleReward(gson.fromJson(value, Reward.class));
            }
        }
    }


    public int getUnreadCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("PREF_DEMO", Context.MODE_PRIVATE);
        // The count is stored as a string, and a missing entry reads as 0.
        return Integer.parseInt(prefs.getString("unreadNotifs", "0"));
    }

    public void setUnreadCount(Context context, int unreadNotifs) {
        SharedPreferences prefs = context.getSharedPreferences("PREF_DEMO", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("unreadNotifs", String.valueOf(unreadNotifs));
        // commit writes synchronously, so the next read sees the new count.
        edit.commit();
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Data and notification parts are handled independently, so a message carrying both does
        // both.
        if (remoteMessage.getData().size() > 0) {
            handleData(remoteMessage.getData());
        }

        if (remoteMessage.getNotification() != null) {
            Context applicationContext = getApplicationContext();
            setUnreadCount(applicationContext, getUnreadCount(applicationContext) + 1);
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        CommonUtils.putPrefString(getApplicationContext(), "firebaseToken", s);
    }
}
