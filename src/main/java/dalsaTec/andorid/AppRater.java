/*
 * Decides on each launch whether to ask for a rating, keeping a launch count, the first launch
 * time and a stop flag in one private preferences file. app_launched updates the count and time,
 * then shows the dialog once both thresholds are met; the dialog's buttons write the same keys, so
 * what they choose decides later calls.
 */
package dalsaTec.andorid;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Asks the user to rate the app once it has been used for a few days and a few launches.
 */
public class AppRater {

	private static final int DAYS_UNTIL_PROMPT = 3;
	private static final int LAUNCHES_UNTIL_PROMPT = 7;
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
	private static final String PREFS = "apprater";
	private static final String DONT_SHOW = "dontshowagain";
	private static final String LAUNCHES = "launch_count";
	private static final String FIRST_LAUNCH = "date_firstlaunch";

	/** The store page of the app. */
	static Intent storeIntent() {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Main.APP_PNAME));
	}

	public static void app_launched(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (prefs.getBoolean(DONT_SHOW, false)) {
			return;
		}
		// The count is saved before the check, so the launch that shows the dialog is counted too.
		long launches = prefs.getLong(LAUNCHES, 0) + 1;
		long firstLaunch = prefs.getLong(FIRST_LAUNCH, 0);
		// Zero means no time is stored, either on the first call or after Later removed the key.
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
		}
		prefs.edit().putLong(LAUNCHES, launches).putLong(FIRST_LAUNCH, firstLaunch).commit();

		// Both must hold: seven launches in the first three days give nothing until a launch at or
		// after the first launch plus 259,200,000 ms.
		if (launches >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * DAY_MILLIS) {
			showRateDialog(context, prefs);
		}
	}

	private static void showRateDialog(final Context context, final SharedPreferences prefs) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.rate)
				.setMessage(R.string.rate_message)
				.setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean(DONT_SHOW, true).commit();
						context.startActivity(storeIntent());
					}
				})
				.setNeutralButton(R.string.rate_later, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// A new round of days and launches starts now.
						prefs.edit().remove(LAUNCHES).remove(FIRST_LAUNCH).commit();
					}
				})
				.setNegativeButton(R.string.rate_never, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean(DONT_SHOW, true).commit();
					}
				})
				.show();
	}
}
