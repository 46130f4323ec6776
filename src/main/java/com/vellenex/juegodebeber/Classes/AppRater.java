/*
 * Decides on each app launch whether to show a rate prompt, keeping a launch count, the time of
 * the last prompt and a disabled flag in a private preferences file. rateAppIfNeeded is meant to
 * run once per launch. It prompts only after more than three launches and more than three days
 * since the last prompt, then resets both values. Either dialog button turns the prompt off for
 * good.
 */
package com.vellenex.juegodebeber.Classes;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.vellenex.juegodebeber.R;

public class AppRater
{
private final static String APP_TITLE = "APP_RATER";
private final static String APP_LAUNCHES = "LAUNCHES";
private final static int DAYS_UNTIL_PROMPT = 3;// Min number of days
private final static int LAUNCHES_UNTIL_PROMPT = 3;// Min number of launches
private final static String DISABLED ="DISABLED";
private final static String LAST_PROMPT= "LAST_PROMPT";


    public static void rateAppIfNeeded(Context context)
{

    SharedPreferences prefs = getPrefs(context);
    SharedPreferences.Editor editor = prefs.edit();
    long currentTime = System.currentTimeMillis();

    long lastPrompt = prefs.getLong(LAST_PROMPT, 0L);

    // On the first run the prompt window starts now, so the earliest prompt comes three days
    // later.
    if(lastPrompt==0L) {
        editor.putLong(LAST_PROMPT, currentTime);
        lastPrompt = currentTime;
    }

    boolean rateMe = false;

    if(!prefs.getBoolean(DISABLED, false))  {

        int launch_count = prefs.getInt(APP_LAUNCHES, 0) + 1;

       // 86400000 milliseconds per day
       if(launch_count > LAUNCHES_UNTIL_PROMPT)
              if(currentTime > lastPrompt + (DAYS_UNTIL_PROMPT * 86400000L)) rateMe =true;

        editor.putInt(APP_LAUNCHES, launch_count);
    }

    if (rateMe)
    {
     // Resetting the count and the time means a dialog closed without pressing a button can come
     // back only after four more launches and three more days.
     editor.putInt(APP_LAUNCHES, 0);
        editor.putLong(LAST_PROMPT, System.currentTimeMillis()).apply();
        buildRatePrompt(context).show();
    }
    else editor.commit();

}

private static SharedPreferences getPrefs(Context context) {

    return context.getSharedPreferences(APP_TITLE, Context.MODE_PRIVATE);

}

    private static AlertDialog buildRatePrompt(final Context context) {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id="+ context.getPackageName())));
                // Turns off further prompts once the store page has been opened.
                getPrefs(context).edit().putBoolean(DISABLED, true).apply();
                dialog.dismiss();
            }
        })
                .setNegativeButton(R.string.rate_never, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getPrefs(context).edit().putBoolean(DISABLED, true).apply();
                dialog.dismiss();
            }
        })
                .create();
    }
}
