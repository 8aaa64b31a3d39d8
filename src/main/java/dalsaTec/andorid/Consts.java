package dalsaTec.andorid;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import java.util.Locale;

/**
 * Shared helpers: the debug log, the language of the resources and the billing response codes.
 */
public class Consts {

	private static final String TAG = "dalsaTec";

	/** Billing response codes, in the order of their numeric values. */
	public enum ResponseCode {
		RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE,
		RESULT_BILLING_UNAVAILABLE, RESULT_ITEM_UNAVAILABLE,
		RESULT_DEVELOPER_ERROR, RESULT_ERROR;

		/** An unknown code gives RESULT_ERROR. */
		public static ResponseCode valueOf(int index) {
			ResponseCode[] values = ResponseCode.values();
			if (index < 0 || index >= values.length) {
				return RESULT_ERROR;
			}
			return values[index];
		}
	}

	public static void log(String message) {
		Log.d(TAG, message);
	}

	/**
	 * Makes the resources of both contexts use the language of the current default locale.
	 */
	public static void checkLanguage(Context applicationContext, Context baseContext) {
		Locale locale = new Locale(Locale.getDefault().getLanguage());
		for (Context context : new Context[] { applicationContext, baseContext }) {
			Resources res = context.getResources();
			Configuration config = new Configuration(res.getConfiguration());
			config.locale = locale;
			res.updateConfiguration(config, res.getDisplayMetrics());
		}
	}
}
