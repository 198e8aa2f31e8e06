/*
 * Decides on each call whether to ask the user to rate the app, and keeps its state in a private
 * preferences file under three keys: a show flag, a launch counter and the first-launch time. Each
 * call bumps the counter and stamps the first launch if it is unset. Once the counter and time
 * thresholds are met, it shows a three-button dialog. The button handlers share the one editor
 * taken in that call, write back the flag or reset the counters, and finish the calling activity.
 * Store addresses come from Market, using its CURRENT_APP_STORE choice.
 */
package com.bravabex.kidsmemory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

/**
 *
 * Class that allows to manage the mechanism of Rating App. The class remember how many time the
 * app run. When the app run more then the period, it show the rate dialog.
 *
 */
public class AppRater {
    /**
     * Zero days makes the time check pass as soon as the launch threshold is met, since the added
     * interval is 0 ms.
     */
    private final static int DAYS_UNTIL_PROMPT = 0;
    /**
     * The counter is incremented before the comparison, so starting from 0 the dialog first
     * appears on the third call.
     */
    private final static int LAUNCHES_UNTIL_PROMPT = 3;

    /**
     * The function show the Dialog Rate.
     *
     * @param mContext - The context of the Activity that need to show the rate dialog.
     * @return - The method return true if all conditions are OK.
     */
    public static boolean showUnobtrusiveRateDialog(final Activity mContext) {
        // The same file and keys are read here and rewritten by the dialog buttons, so both places
        // must stay in step.
        final SharedPreferences prefs = mContext.getSharedPreferences("app_rater", Context.MODE_PRIVATE);
        boolean retValue = false;

        //Check if the rate dialog has to be shown
        if (!prefs.getBoolean("showAppRater", true))
            return retValue;

        //Get the Shared Preference Editor
        final SharedPreferences.Editor editor = prefs.edit();

        //Increment launch counter
        long launch_count = prefs.getLong("launchCount", 0) + 1;
        // Counted only while the show flag is true; once a button clears the flag, the early
        // return above freezes the count.
        editor.putLong("launchCount", launch_count);

        // Get date of first launch
        long date_firstLaunch = prefs.getLong("firstLaunchMillis", 0);
        // 0 marks "never set", so the first call records the current time and later calls keep
        // that value.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("firstLaunchMillis", date_firstLaunch);
        }

        //Commit all the values to the SharedPreferences
        editor.commit();

        //Wait at least n days before opening when do checking conditions
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            // Example: first launch at time T; with DAYS_UNTIL_PROMPT at 0 this reduces to
            // currentTime >= T, which holds on every later call unless the clock was moved back.
            if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {

                // Both templates take the app name as their format argument; the message is
                // formatted with an explicit default locale, the title with none given.
                String title = String.format(mContext.getResources().getString(R.string.app_rater_title), mContext.getResources().getString(R.string.app_name));
                String message = String.format(Locale.getDefault(), mContext.getResources().getString(R.string.app_rater_message), mContext.getResources().getString(R.string.app_name));
                String ratenow = mContext.getResources().getString(R.string.rate_now);
                String never = mContext.getResources().getString(R.string.never);
                String later = mContext.getResources().getString(R.string.later);

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage(message).setTitle(title)
                        .setIcon(mContext.getApplicationInfo().icon)
                        .setCancelable(true)
                        .setPositiveButton(ratenow, new DialogInterface.OnClickListener() {
                            // Rate now: turns the prompt off for good, then opens the store page
                            // for this package, preferring the native store URI and using the web
                            // address when the native one is empty.
                            public void onClick(DialogInterface dialog, int id) {
                                // user rate the app
                                if (editor != null) {
                                    editor.putBoolean("showAppRater", false);
                                    editor.commit();
                                }
                                try {
                                    // With CURRENT_APP_STORE set to GOOGLE the native prefix is
                                    // non-empty, so this branch runs and the URI is that prefix
                                    // followed by the package name.
                                    if (!TextUtils.isEmpty(Market.getAppStoreURI(Market.CURRENT_APP_STORE)))
                                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                                .parse(Market.getAppStoreURI(Market.CURRENT_APP_STORE) + mContext.getPackageName())));
                                    else if (!TextUtils.isEmpty(Market.getWebAppStoreURI(Market.CURRENT_APP_STORE)))
                                        mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse(Market.getWebAppStoreURI(Market.CURRENT_APP_STORE) + (Market.CURRENT_APP_STORE != Market.AppStore.OPERA ? mContext
                                                        .getPackageName() : ""))));


                                } catch (ActivityNotFoundException anfe) {
                                    //Android Market is not installed
                                    Log.w("showRateDialog", "Android Market is not installed");
                                    // Reached when no installed activity handles the native URI;
                                    // it retries with the web address, which for the OPERA
                                    // constant is a full page address and so gets no package name
                                    // appended.
                                    if (!TextUtils.isEmpty(Market.getWebAppStoreURI(Market.CURRENT_APP_STORE)))
                                        mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse(Market.getWebAppStoreURI(Market.CURRENT_APP_STORE) + (Market.CURRENT_APP_STORE != Market.AppStore.OPERA ? mContext
                                                        .getPackageName() : ""))));

                                }

                                dialog.dismiss();
                                // Every button dismisses the dialog and ends the host activity.
                                // Closing the dialog with Back (it is cancelable) runs none of
                                // these handlers, so the flag and the activity are left as they
                                // are.
                                mContext.finish();
                            }
                        })
                        .setNeutralButton(later, new DialogInterface.OnClickListener() {
                            // Later: restarts the cycle by zeroing the counter and stamping a new
                            // first-launch time, so the prompt returns after three more calls.
                            public void onClick(DialogInterface dialog, int id) {
                                //Reset all...
                                if (editor != null) {
                                    editor.putBoolean("showAppRater", true);
                                    editor.putLong("launchCount", 0);
                                    editor.putLong("firstLaunchMillis", System.currentTimeMillis());
                                    editor.commit();
                                }
                                dialog.dismiss();
                                mContext.finish();
                            }
                        })
                        .setNegativeButton(never, new DialogInterface.OnClickListener() {
                            // Never: clears the flag, so every later call returns false at the
                            // first check.
                            public void onClick(DialogInterface dialog, int id) {
                                // Never ask again
                                if (editor != null) {
                                    editor.putBoolean("showAppRater", false);
                                    editor.commit();
                                }
                                dialog.dismiss();
                                mContext.finish();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();

                // The counter keeps its value, which is already at or past the threshold, so if
                // the dialog is closed without a button the next call shows it again.
                editor.putLong("launchCount", launch_count);
                editor.commit();

                // True only when the dialog was built and shown; false for a disabled prompt or
                // unmet thresholds.
                retValue = true;
            }
        }

        return retValue;
    }
}
