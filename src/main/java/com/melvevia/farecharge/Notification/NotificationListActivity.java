/*
 * Fetches the notifications through UtilMethods.NotificationList behind a full-screen loader. Once
 * the array arrives on the UI thread, it fills a bare ListView with one "title, newline, message"
 * row per entry. Only then does it set the result with the unseen count and post NotificationSeen,
 * so the count reflects the state before marking.
 */
package com.melvevia.farecharge.Notification;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melvevia.farecharge.Util.UtilMethods;
import com.melvevia.farecharge.usefull.CustomLoader;

import java.util.ArrayList;

/**
 * Lists the user's notifications and tells the server they are seen. Its result carries how many
 * of them were unseen as "Notification_Count".
 */
public class NotificationListActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        setContentView(list);
        CustomLoader loader = new CustomLoader(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        UtilMethods.INSTANCE.NotificationList(this, loader, data -> {
            ArrayList<String> rows = new ArrayList<>();
            for (JsonElement element : (JsonArray) data) {
                JsonObject notification = element.getAsJsonObject();
                // Each element needs title and message members, since JsonObject.get gives null
                // for an absent member and getAsString would then throw.
                rows.add(notification.get("title").getAsString() + "\n" + notification.get("message").getAsString());
            }
            list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
            // The count comes from the same array just shown, so a caller started for a result
            // sees, for example, 2 when two entries have isSeen false.
            setResult(RESULT_OK, new Intent().putExtra("Notification_Count", UtilMethods.INSTANCE.countUnseen((JsonArray) data)));
            UtilMethods.INSTANCE.NotificationSeen(this);
        });
    }
}
