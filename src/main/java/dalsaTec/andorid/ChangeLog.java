package dalsaTec.andorid;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

/**
 * Shows what a version brings, once, on the first start of that version.
 */
public class ChangeLog {

	private static final String VERSION_KEY = "changelog_version";

	private final Context context;
	private final SharedPreferences prefs;
	private final String thisVersion;

	public ChangeLog(Context context) {
		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String version;
		try {
			version = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			version = "";
		}
		thisVersion = version;
	}

	/** True until the change log of this version has been shown. */
	public boolean firstRun() {
		return !thisVersion.equals(prefs.getString(VERSION_KEY, null));
	}

	/** The change log dialog; once built, this version counts as seen. */
	public AlertDialog getLogDialog() {
		prefs.edit().putString(VERSION_KEY, thisVersion).commit();
		return new AlertDialog.Builder(context)
				.setTitle(R.string.changelog_title)
				.setMessage(R.string.changelog)
				.setCancelable(true)
				.setPositiveButton(R.string.ok, null)
				.create();
	}
}
