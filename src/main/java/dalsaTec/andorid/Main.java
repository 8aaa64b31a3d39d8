/*
 * Hosts the category grid, the ad banner and an in-app purchase flow that removes ads. onCreate
 * fixes the locale, starts the billing service and registers mTransactionHandler, and, while the
 * "Buyed" preference is unset, restores transactions and queues the buy dialog. getResolution
 * fills static size fields that ImageAdapter reads, so it runs before the adapter is built. A grid
 * tap shows a loading overlay and opens the gallery for that position, and onResume hides the
 * overlay on return. A completed purchase reaches mTransactionHandler, which calls removeAds to
 * persist the flag and destroy the banner.
 */
package dalsaTec.andorid;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Method;
import java.util.Locale;

public class Main extends AppCompatActivity {

	private ImageView expandedImageView;
	protected static BillingService mBillingService;

	protected static final int BUYDIALOG = 0;
	private static AdView adView;
	private static GridView category;
	private Handler createBuyMessage;
	private AlertDialog checkDialog;

	/**
	 * Captions indexed by grid position, filled in onCreate before the adapter reads them.
	 */
	public static String[] categoryLabel;

	public static int padding;

	/**
	 * Screen-derived sizes shared through static fields; ImageAdapter divides the first two by two
	 * for its cells.
	 */
	public static int finalWidth, finalHeight;

	public static int galleryImageWidth, galleryImageHeight;

	public static float widthRatio, heightRatio;

	public static Display display;

	private SharedPreferences prefs;
	public static final String APP_PNAME = "dalsaTec.andorid";
	private static final String CATEGORIA = "category";
	/**
	 * Matches the parameter list of startIntentSender(IntentSender, Intent, int, int, int), so the
	 * reflective lookup finds that overload.
	 */
	private static final Class[] START_INTENT_SENDER_SIG = new Class[] {
			IntentSender.class, Intent.class, int.class, int.class, int.class };
	private Method mStartIntentSender;
	private SharedPreferences mPrefs;
	private static final int color = Color.parseColor("#88000000");
	/**
	 * Reused for every reflective call; its five slots line up with START_INTENT_SENDER_SIG.
	 */
	private Object[] mStartIntentSenderArgs = new Object[5];
	private ProgressBar mProgress;
	private ActionBar bar;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.ratemenu, menu);
		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The rate item opens the Setting activity; any other item goes to the default handling.
		if (item.getItemId() == R.id.rate) {
			Intent intent = new Intent(this, Setting.class);
			startActivity(intent);
			return true;

		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	// handle the result
	public Handler mTransactionHandler = new Handler() {
		// Registered with BillingService in onCreate; on each message it checks the latest
		// purchase and strips ads only when that purchase is in the purchased state.
		public void handleMessage(Message msg) {
			Consts.log("inside Activity Transaction complete");
			Consts.log("inside Activity  Transaction status (for transaction too??): "
					+ mBillingService.latestPurchase.purchaseState);
			Consts.log("inside Activity Item purchased is: "
					+ mBillingService.latestPurchase.productId);
			if (mBillingService.latestPurchase.isPurchased()) {
				removeAds();
			}
		}
	};

	/**
	 * Asks the billing service for a purchase of the "no_ads" product, reads the response code,
	 * request id and purchase PendingIntent from the returned Bundle, and launches the purchase
	 * screen. A null Bundle ends the flow silently.
	 */
	private void BuyInApp() {

		// create the purchase request, and keep the result
		Bundle result = mBillingService
				.requestPurchase(getApplicationContext(), "no_ads");
		if (result != null) {
			// make integer and long objects from returned Strings
			Integer PURCHASELONG = (Integer) result.get("RESPONSE_CODE");
			Long REQUESTLONG = (Long) result.get("REQUEST_ID");

			// make enum
			Consts.ResponseCode responseCode = Consts.ResponseCode
					.valueOf(PURCHASELONG.intValue());
			// get the PendingIntent for the requested purchase
			PendingIntent startForResultPurchase = (PendingIntent) result
					.get("PURCHASE_INTENT");
			Consts.log("request identifer =" + REQUESTLONG
					+ " and response code = " + PURCHASELONG);
			Intent purchaseIntent = new Intent();
			// start the purchase Intent
			startBuyPageActivity(startForResultPurchase, purchaseIntent);
		}
	}

	/**
	 * Looks the launcher method up by reflection; a failed lookup leaves the field null, which
	 * makes startBuyPageActivity do nothing.
	 */
	private void initCompatibilityLayer() {
		try {
			mStartIntentSender = getClass().getMethod("startIntentSender",
					START_INTENT_SENDER_SIG);
		} catch (SecurityException e) {
			mStartIntentSender = null;
		} catch (NoSuchMethodException e) {
			mStartIntentSender = null;
		}

	}

	/**
	 * Repeats the lookup on every call, then invokes the method with the PendingIntent's sender,
	 * an empty fill-in Intent and three zero flags. Any exception from the call is logged and
	 * swallowed, so a failed launch leaves the user on the grid.
	 */
	void startBuyPageActivity(PendingIntent pendingIntent, Intent intent) {
		initCompatibilityLayer();
		if (mStartIntentSender != null) {
			try {
				// This implements the method call:
				// startIntentSender(pendingIntent.getIntentSender(),
				// intent, 0, 0, 0);

				mStartIntentSenderArgs[0] = pendingIntent.getIntentSender();
				mStartIntentSenderArgs[1] = intent;
				mStartIntentSenderArgs[2] = Integer.valueOf(0);
				mStartIntentSenderArgs[3] = Integer.valueOf(0);
				mStartIntentSenderArgs[4] = Integer.valueOf(0);
				mStartIntentSender.invoke(this, mStartIntentSenderArgs);
			} catch (Exception e) {

				Consts.log("error starting activity" + e.toString());
			}
		}

	}

	private void buildActionBar() {
		bar = this.getSupportActionBar();

		bar.setHideOnContentScrollEnabled(true);

	}

	/** Called when the activity is first created. */

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		// Runs before setContentView so the stored value and locale apply before any layout is
		// inflated.
		checkVersionInstalled();
		setAlwaysLocale();

		categoryLabel = getResources().getStringArray(R.array.Category);//ottteniamo l'id della risorsa da file strings

		display = getWindowManager().getDefaultDisplay();
		prefs = getPreferences(MODE_PRIVATE);// sono in private perché non
												// deve
												// condividere l'informazione
												// il preferences con nessun
												// altro

		mBillingService = new BillingService();
		// The context and handler are set before any purchase or restore request is made further
		// down.
		mBillingService.setContext(Main.this);// passa il contesto del gestore
												// della fatturazione
		BillingStart();
		BillingService.setCompletedHandler(mTransactionHandler);

		Consts.log("start Billing Service");
		// Posting through a Handler shows the dialog after onCreate has returned, not during it.
		createBuyMessage = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				showDialog(BUYDIALOG);
			}
		};
		System.gc();
		AppRater.app_launched(this);
		Consts.checkLanguage(getApplicationContext(), getBaseContext());

		setContentView(R.layout.main_grid);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		category = (GridView) findViewById(R.id.gridView1);

		RelativeLayout actionBar = (RelativeLayout) findViewById(R.id.linearLayout1);

		adView = (AdView) findViewById(R.id.adView);
		adView.setVisibility(View.GONE);

		// Once removeAds has stored "Buyed", later launches skip both the restore request and the
		// buy prompt.
		if (!prefs.getBoolean("Buyed", false)) {
			
			AdRequest adRequest = new AdRequest.Builder().build();
			checkIfAlreadyBuyded();
			createBuyMessage.sendEmptyMessage(BUYDIALOG);
		}

		expandedImageView = (ImageView) findViewById(R.id.expanded_image);
		mProgress = (ProgressBar) findViewById(R.id.progressBar);

		// Must precede the adapter creation below, since the ImageAdapter constructor reads the
		// sizes computed here.
		getResolution();

		category.setAdapter(new ImageAdapter(this));
		category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Consts.log("already start? = "
						+ prefs.getBoolean("AlreadyStarted", false));

				showLoadingLevel(position);

			}

		});

		ChangeLog cl = new ChangeLog(this);
		if (cl.firstRun()) {
			cl.getLogDialog().show();
		}

	}

	private void checkVersionInstalled() {
		
		mPrefs = getPreferences(Context.MODE_PRIVATE);
		// Writes the fixed value only when the key is missing or zero, so a value already stored
		// is never overwritten.
		if(mPrefs.getInt("versionPackage", 0) == 0){
			mPrefs.edit().putInt("versionPackage", 41).commit();
		}
		

	}

	public void onResume() {
		// The overlay is visible only after showLoadingLevel opened the gallery, so returning from
		// there hides it together with the spinner.
		if (expandedImageView.getVisibility() == View.VISIBLE) {
			expandedImageView.performClick();
			mProgress.setVisibility(View.INVISIBLE);
			expandedImageView.setVisibility(View.GONE);
		}
		adView.resume();
		super.onResume();

	}
	

	/**
	 * Measures the reference drawable without decoding its pixels, then scales it to the screen.
	 * Example: a 400 by 300 bitmap on an 800 by 1200 screen gives widthRatio 0.5 and heightRatio
	 * 0.25, so finalWidth is 800 and finalHeight 600 (fit to width, aspect kept), while the
	 * gallery size is 1600 by 1200 (fit to height).
	 */
	private void getResolution() {

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);// //ottiene la dimensione del display
		int width = size.x;// ottiene la larghezza del display
		int height = size.y;// ottiene l'altezza del display
		Consts.log("Device With = " + width + " , Device eight = " + height);

		BitmapFactory.Options options = new BitmapFactory.Options();
		// help in creation di immagini scalate
		options.inJustDecodeBounds = true;
		// prende le informazioni dell'immagine passata gallo
		BitmapFactory.decodeResource(getResources(), R.drawable.gallo, options);

		int bitmapWidth = options.outWidth;
		int bitmapHeight = options.outHeight;

		widthRatio = bitmapWidth / (float) width;
		heightRatio = bitmapHeight / (float) height;
		finalWidth = (int) (bitmapWidth / widthRatio);
		finalHeight = (int) (bitmapHeight / widthRatio);
		galleryImageWidth = (int) (bitmapWidth / heightRatio);
		galleryImageHeight = (int) (bitmapHeight / heightRatio);
	}

	private void setAlwaysLocale() {
		Locale locale = null;
		// Keeps only the system locale's language, dropping any country part, and applies it as
		// the default and to this context's resources.
		if (Resources.getSystem().getConfiguration().locale != null) {
			locale = new Locale(Resources.getSystem().getConfiguration().locale
					.getLanguage());
		}
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, null);
	}

	protected AlertDialog onCreateDialog(int id) {
		// Only BUYDIALOG builds a dialog; other ids return whatever checkDialog last held.
		if (id == BUYDIALOG) {
			AlertDialog.Builder builder;

			builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.buy_title))
					.setMessage(getString(R.string.buy_message))
					.setCancelable(true)
					.setIcon(R.drawable.ic_dialog_info)
					.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							})
					.setPositiveButton(getString(R.string.proceed),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Accepting starts the purchase flow; cancelling only
									// dismisses the dialog.
									BuyInApp();
								}
							});

			checkDialog = builder.create();
		}
		return checkDialog;
	}

	private void checkIfAlreadyBuyded() {

		// restore purchase information
		mBillingService.restoreTransactionInformation(BillingSecurity
				.generateNonce());
	}

	/**
	 * Sets the service flag and commits "Buyed" so the next launch skips the ad path, then
	 * releases the banner and recolours the grid background.
	 */
	protected void removeAds() {
		Consts.log("remove ADS-----------------------------------");
		mBillingService.removedADS = true;
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("Buyed", true);
		edit.commit();
		adView.destroy();
		category.setBackgroundColor(color);
	}

	private void BillingStart() {
		Context context = getApplicationContext();

		// inizializzation
		Intent billing = new Intent("com.android.vending.billing.RESPONSE_CODE");
		// The explicit class makes the intent target BillingService directly, whatever its action
		// string.
		billing.setClass(context, BillingService.class);
		context.startService(billing);
		this.startService(billing);// to start the service
	}

	// shows the loading overlay and opens the gallery of the chosen category

	private void showLoadingLevel(int position) {
		// Covers the grid with a half-transparent image and a spinner while the gallery starts.
		// The tapped position travels as the "category" extra.
		expandedImageView.setImageResource(R.drawable.glass);
		expandedImageView.setAlpha(0.5f);
		Intent intent = new Intent(getApplication(),
				AnimalFragmentGallery.class);
		expandedImageView.setVisibility(View.VISIBLE);
		mProgress.setVisibility(View.VISIBLE);
		intent.putExtra(CATEGORIA, position);// passing category
		startActivity(intent);
		this.onLowMemory();

	}

}
