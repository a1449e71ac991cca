/*
 * Reports one event per milestone level the player reaches, once across restarts until cleared.
 * Reported levels are kept in a set mirrored to SharedPreferences, loaded in the constructor and
 * rewritten after each new report.
 */
package com.ixderia.hcr;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.zenviria.mobilesdk.API;
import com.zenviria.mobilesdk.net.model.HhFireBaseData;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class LevelReporter {

    private static final String PREFS_NAME = "LevelPrefs";
    private static final String REPORTED_LEVELS_KEY = "reported_levels";
    /**
     * The milestones are every level from 1 to 10, then each multiple of 10 up to 100; levels
     * above 100 add nothing.
     */
    private static final Set<Integer> SPECIAL_LEVELS = new HashSet<>(Arrays.asList(
            1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100
    ));

    private Context context;
    private Set<Integer> reportedLevels = new HashSet<>();

    public LevelReporter(Context context) {
        this.context = context;
        loadReportedLevels();
    }

    // 从本地存储中读取已上报过的等级
    private void loadReportedLevels() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        
        Set<String> storedLevels = prefs.getStringSet(REPORTED_LEVELS_KEY, new HashSet<String>());
        // Stored values are decimal strings written by saveReportedLevels; parseInt throws on
        // anything else.
        for (String levelString : storedLevels) {
            reportedLevels.add(Integer.parseInt(levelString));
        }
    }

    // 将上报过的等级存储到本地
    private void saveReportedLevels() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // A new set is built on each save and handed to the editor, and apply() writes it
        // asynchronously.
        Set<String> levelStrings = new HashSet<>();
        for (int level : reportedLevels) {
            levelStrings.add(String.valueOf(level));
        }
        editor.putStringSet(REPORTED_LEVELS_KEY, levelStrings);
        editor.apply();
    }

    // 检查并上报关键等级
    public void checkAndReport(Activity activity, int currentLevel) {
        // Every unreported milestone at or below currentLevel fires, not only the latest. For
        // example, jumping to 25 with nothing stored sends level_1 through level_10 plus level_20,
        // eleven events, in HashSet order rather than ascending.
        for (int level : SPECIAL_LEVELS) {
            if (currentLevel >= level && !reportedLevels.contains(level)) {
                String eventType = "level_" + level;
                report(activity, eventType);
                // The level is marked even if report() failed, because report swallows exceptions,
                // so a failed send is not retried.
                reportedLevels.add(level);
                saveReportedLevels();
            }
        }
    }

    // 上报函数
    private void report(Activity activity, String eventType) {
        try {
            HhFireBaseData hhFireBaseData = new HhFireBaseData();
            hhFireBaseData.setType(eventType);
            hhFireBaseData.setMap(new HashMap<String, String>());
            API.getInstance().eventReport(activity, hhFireBaseData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 删除已上报关键等级
    public void deleteReportedLevel() {
        // Clearing makes every milestone eligible again on the next checkAndReport.
        reportedLevels.clear();
        saveReportedLevels();
    }
}
