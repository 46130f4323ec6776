/*
 * Keeps a premium flag in private shared preferences and builds an upgrade prompt that calls back
 * a listener when the user confirms.
 */
package com.vellenex.juegodebeber.Utilities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.vellenex.juegodebeber.R;

public class PremiumUtils
{
    public interface UpgradeListener
    {
        void onUpgrade();
    }

    /**
     * The builder is returned unshown, with only a positive button, so the caller can add buttons
     * and show it. A null listener makes the button only close the dialog.
     */
    public static AlertDialog.Builder createUpgradeDialog(Activity activity, final UpgradeListener listener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.premium_title);
        builder.setMessage(R.string.premium_message);

        builder.setPositiveButton(R.string.upgrade, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null)
                    listener.onUpgrade();
            }
        });

        return builder;
    }

    public static void setPremium(Context context, boolean value)
    {
        // The same string names both the preferences file and the key, and isPremium must read
        // that same pair. apply updates the value in memory at once and writes it to disk later.
        context.getSharedPreferences("PremiumPrefs", Activity.MODE_PRIVATE)
                .edit()
                .putBoolean("PremiumPrefs", value)
                .apply();
    }

    public static boolean isPremium(Context context)
    {
        // Returns false until setPremium has stored a value.
        return context.getSharedPreferences("PremiumPrefs", Activity.MODE_PRIVATE)
                .getBoolean("PremiumPrefs", false);
    }
}
