/*
 * Tests the start screen and the helpers it uses: the category grid, the change log, the rating
 * and buying dialogs, the purchase path, the language helper and the billing code lookup. Each
 * start() builds a new Main, while preferences and shown dialogs carry over within a test, so
 * several tests start Main more than once and call ShadowDialog.reset to see only what the next
 * start shows.
 */
package dalsaTec.andorid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Before
	public void reset() {
		// removedADS is static; a purchase in one test would otherwise hide the ads in the next.
		BillingService.removedADS = false;
	}

	@After
	public void restoreLocale() {
		Locale.setDefault(Locale.ENGLISH);
	}

	private static Main start() {
		return Robolectric.buildActivity(Main.class).setup().get();
	}

	/** The shown dialog whose message is the given string, or null. */
	private static AlertDialog shownDialog(int message) {
		// Dialogs are matched by message text because several may be shown at one start;
		// String.valueOf turns a missing message into text that matches nothing.
		String text = RuntimeEnvironment.getApplication().getString(message);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog
					&& text.equals(String.valueOf(((ShadowAlertDialog) shadowOf(dialog)).getMessage()))) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	@Test
	public void launchShowsTheEightCategoriesAndStoresTheVersion() {
		Main main = start();
		GridView grid = main.findViewById(R.id.gridView1);
		String[] labels = { "All", "All shuffled", "Young animals", "Pets", "Farm", "Wild", "Birds", "Sea" };
		assertEquals(8, grid.getAdapter().getCount());
		for (int i = 0; i < labels.length; i++) {
			TextView label = grid.getAdapter().getView(i, null, grid).findViewById(R.id.text);
			assertEquals(labels[i], label.getText().toString());
		}
		// Launch leaves 41 under versionPackage in the activity's private preferences.
		assertEquals(41, main.getPreferences(Context.MODE_PRIVATE).getInt("versionPackage", 0));
	}

	@Test
	@Config(qualifiers = "it")
	public void launchFollowsTheSystemLanguage() {
		GridView grid = start().findViewById(R.id.gridView1);
		TextView label = grid.getAdapter().getView(2, null, grid).findViewById(R.id.text);
		assertEquals("Cuccioli", label.getText().toString());
	}

	@Test
	public void tapOnACategoryOpensItsGalleryAndComingBackHidesTheOverlay() {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		Main main = controller.get();
		GridView grid = main.findViewById(R.id.gridView1);
		// Position 4, the Farm label, travels to the gallery as category 4.
		grid.performItemClick(null, 4, 0);

		Intent gallery = shadowOf(main).getNextStartedActivity();
		assertEquals(AnimalFragmentGallery.class.getName(), gallery.getComponent().getClassName());
		assertEquals(4, gallery.getIntExtra("category", -1));
		assertEquals(View.VISIBLE, main.findViewById(R.id.expanded_image).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.progressBar).getVisibility());

		// Pausing and coming back, as after the gallery closes, hides the overlay and the progress
		// bar again.
		controller.pause().stop().restart().start().resume();
		assertEquals(View.GONE, main.findViewById(R.id.expanded_image).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.progressBar).getVisibility());
	}

	@Test
	public void rateItemOpensSettingWhoseButtonOpensTheStorePage() {
		Main main = start();
		shadowOf(main).clickMenuItem(R.id.rate);
		Intent setting = shadowOf(main).getNextStartedActivity();
		assertEquals(Setting.class.getName(), setting.getComponent().getClassName());

		Setting screen = Robolectric.buildActivity(Setting.class, setting).setup().get();
		screen.findViewById(R.id.rateButton).performClick();
		Intent store = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// Setting's button opens the same store Intent that AppRater builds.
		assertEquals("market://details?id=dalsaTec.andorid", store.getDataString());
	}

	@Test
	public void changeLogShowsOnceForAVersion() {
		start();
		assertNotNull(shownDialog(R.string.changelog));
		// The dialog list is cleared while the stored version stays, so the second start shows no
		// change log.
		ShadowDialog.reset();
		start();
		assertNull(shownDialog(R.string.changelog));
	}

	@Test
	@Config(instrumentedPackages = "dalsaTec.andorid") // so the app reads the test's clock
	public void rateQuestionComesAfterTheThresholdsAndNeverAfterNo() {
		// Seven launches on the same day reach the launch count but not the three days, so no
		// question.
		for (int i = 0; i < 7; i++) {
			start();
			assertNull(shownDialog(R.string.rate_message));
		}
		// After four days the eighth launch meets both thresholds; No then sets the stop flag, so
		// a ninth launch asks nothing.
		ShadowSystemClock.advanceBy(Duration.ofDays(4));
		start();
		AlertDialog question = shownDialog(R.string.rate_message);
		assertNotNull(question);
		question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.reset();
		start();
		assertNull(shownDialog(R.string.rate_message));
	}

	@Test
	public void proceedInTheBuyDialogLeavesTheAds() {
		Main main = start();
		AlertDialog buy = shownDialog(R.string.buy_message);
		assertNotNull(buy);
		// The positive button here does not buy: no Buyed flag, ads kept and no grid background.
		buy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.getPreferences(Context.MODE_PRIVATE).getBoolean("Buyed", false));
		assertFalse(BillingService.removedADS);
		assertNull(main.findViewById(R.id.gridView1).getBackground());
	}

	@Test
	public void completedPurchaseRemovesTheAds() throws Exception {
		Main main = start();
		// A completed purchase of no_ads sets Buyed and gives the grid a background of ARGB
		// 0x88000000, black at alpha 0x88.
		Main.mBillingService.completePurchase("no_ads");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getPreferences(Context.MODE_PRIVATE).getBoolean("Buyed", false));
		assertEquals(0x88000000,
				((ColorDrawable) main.findViewById(R.id.gridView1).getBackground()).getColor());

		ShadowDialog.reset();
		// With Buyed stored, a new start offers no purchase and the gallery creates no ad view.
		start();
		assertNull(shownDialog(R.string.buy_message));
		Intent intent = new Intent(main, AnimalFragmentGallery.class).putExtra("category", 2);
		Robolectric.buildActivity(AnimalFragmentGallery.class, intent).setup();
		java.lang.reflect.Field ad = AnimalFragmentGallery.class.getDeclaredField("adView");
		ad.setAccessible(true);
		assertNull(ad.get(null));
	}

	@Test
	public void checkLanguageGivesBothContextsTheDefaultLanguage() {
		Main main = start();
		// The default locale changes after the screen exists, and checkLanguage must push it into
		// both contexts.
		Locale.setDefault(Locale.ITALIAN);
		Consts.checkLanguage(main.getApplicationContext(), main.getBaseContext());
		assertEquals("it", main.getApplicationContext().getResources().getConfiguration().locale.getLanguage());
		assertEquals("it", main.getBaseContext().getResources().getConfiguration().locale.getLanguage());
	}

	@Test
	public void unknownBillingResponseCodeIsAnError() {
		// Codes index the enum in declaration order, so 1 is the second constant; 42 and -1 fall
		// outside and give RESULT_ERROR.
		assertEquals(Consts.ResponseCode.RESULT_USER_CANCELED, Consts.ResponseCode.valueOf(1));
		assertEquals(Consts.ResponseCode.RESULT_ERROR, Consts.ResponseCode.valueOf(42));
		assertEquals(Consts.ResponseCode.RESULT_ERROR, Consts.ResponseCode.valueOf(-1));
	}
}
