/*
 * Stores the alarm list as one JSON array string under the key "alarm" in the private preferences
 * file "ALP", and keeps a single nap value in a separate file. Each change reads the whole list
 * with loadAll, edits it in memory and writes the whole array back. Alarms are matched by uuid
 * through Alarm.equals.
 */
package net.brivabex.waketime.alarm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.Logger;

public class AlarmStore {

    private Context context;

    public AlarmStore(Context context) {
        this.context = context;
    }

    private void saveAll(SharedPreferences prefs, List<Alarm> alarms) {
        JSONArray json = new JSONArray();
        for (Alarm alarm : alarms) {
            // An alarm whose JSON conversion fails is logged and left out of the saved array.
            try {
                json.put(alarm.toJson());
            } catch (Exception e) {
                Logger.error("WakeUpCall", "error", e);
            }
        }
        // commit writes synchronously, so the data is stored by the time the method returns.
        prefs.edit().putString("alarm", json.toString()).commit();
    }

    public void save(Alarm alarm) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("ALP", 0);

            List<Alarm> alarms = loadAll();
            // An alarm whose uuid is already stored replaces that entry in place; a new uuid is
            // appended at the end.
            int pos = alarms.indexOf(alarm);
            if (pos != -1) {
                alarms.set(pos, alarm);
            } else {
                alarms.add(alarm);
            }

            JSONArray json = new JSONArray();
            for (Alarm a : alarms) {
                json.put(a.toJson());
            }

            saveAll(prefs, alarms);

        } catch (Exception error) {
            Logger.error("WakeUpCall", "save alarm error " + error.getMessage(), error);
        }
    }

    // moves each alarm's time of day onto today's date
    public List<Alarm> loadAll() {
        List<Alarm> result = new ArrayList<Alarm>();

        // after starts at the current moment and is reused for every alarm, so each alarm gets
        // today's date with its own hour and minute.
        Calendar after = Calendar.getInstance();
        Calendar before = Calendar.getInstance();
        try {
            SharedPreferences prefs = context.getSharedPreferences("ALP", 0);
            String content = prefs.getString("alarm", "[]");
            if (!"[]".equals(content)) {
                JSONArray objects = new JSONArray(content);
                for (int i=0; i<objects.length(); i++) {
                    JSONObject object = objects.getJSONObject(i);
                    Alarm alarm = new Alarm(object);
                    before.setTimeInMillis(alarm.getTime());
                    after.set(Calendar.HOUR_OF_DAY, before.get(Calendar.HOUR_OF_DAY));
                    after.set(Calendar.MINUTE, before.get(Calendar.MINUTE));
                    after.set(Calendar.SECOND, before.get(Calendar.SECOND));
                    alarm.setTime(after.getTimeInMillis());
                    result.add(alarm);
                }
            }
        } catch (Exception error) {
            // A parse error ends the loop, but alarms read before it are still returned.
            Logger.error("WakeUpCall", "get alarm error " + error.getMessage(), error);
        }
        return result;
    }

    public boolean delete(Alarm alarm) {
        boolean found = false;
        List<Alarm> alarms = loadAll();
        int pos = alarms.indexOf(alarm);
        if (pos != -1) {
            alarms.remove(pos);
            found = true;
        }

        SharedPreferences prefs = context.getSharedPreferences("ALP", 0);
        // The list is written back even when nothing was removed.
        saveAll(prefs, alarms);
        return found;
    }

    public long getNap() {
        SharedPreferences prefs = context.getSharedPreferences("NAP", 0);
        // Returns 0 when no nap has been stored.
        return prefs.getLong("nap", 0);
    }

    public void setNap(long time) {
        SharedPreferences prefs = context.getSharedPreferences("NAP", 0);
        prefs.edit().putLong("nap", time).commit();
    }
}
