// Stand-in for the UTDevice library (not served here): a device id kept in the app's preferences.
package com.ut.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UTDevice {
    public static String getUtdid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("utdevice", Context.MODE_PRIVATE);
        String id = sp.getString("utdid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("utdid", id).apply();
        }
        return id;
    }
}
