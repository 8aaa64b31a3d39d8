/*
 * Drives the animal pager screen under Robolectric: each test opens category 3 (or 1) through an
 * Intent, then taps views, clicks menu items or runs the main looper's clock and checks the static
 * pager, the static media player and the shown page. The screen keeps its state in static fields,
 * so setup clears them first, and a media provider makes every clip one second long so the clock
 * decides when sounds finish.
 */
package dalsaTec.andorid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AnimalFragmentGalleryTest {

	private ActivityController<AnimalFragmentGallery> controller;
	private AnimalFragmentGallery gallery;

	@Before
	public void openPets() {
		// Static fields live on between tests, so each is put back before the screen opens.
		BillingService.removedADS = false;
		AnimalFragmentGallery.presentationIsRunning = false;
		AnimalFragmentGallery.mAudio = null; // left by an earlier test's screen
		// The device's media: every clip plays for a second.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		open(3);
	}

	@After
	public void restoreLocale() {
		// A test may change the JVM default locale; English is restored so the next test starts
		// from it.
		Locale.setDefault(Locale.ENGLISH);
	}

	private void open(int category) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnimalFragmentGallery.class)
				.putExtra("category", category);
		// setup() runs create, start and resume, so the pager is laid out before any assertion.
		controller = Robolectric.buildActivity(AnimalFragmentGallery.class, intent).setup();
		gallery = controller.get();
		// The language list's first selection refreshes the pages 10 ms after the start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The page that the pager shows now. */
	private static View currentPage() {
		MyPager pager = AnimalFragmentGallery.mViewPager;
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The child whose left edge equals the scroll offset is the page in view; during a
			// slide none may line up and the error below is thrown.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page at " + pager.getScrollX());
	}

	private static String currentName() {
		return ((TextView) currentPage().findViewById(R.id.text_view_fragment)).getText().toString();
	}

	private static int playing() {
		ShadowMediaPlayer player = shadowOf(AnimalFragmentGallery.mAudio);
		// Asserting STARTED first makes a stopped or finished player fail here instead of
		// returning its clip.
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		return player.getSourceResId();
	}

	private static boolean swipes() {
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
		// MyPager answers false without ViewPager's handling while paging is off, and a down event
		// is taken while it is on.
		return AnimalFragmentGallery.mViewPager.onTouchEvent(down);
	}

	/** How long the pager's last page change animates. */
	private static int slideDuration() throws ReflectiveOperationException {
		Field scroller = ViewPager.class.getDeclaredField("mScroller");
		scroller.setAccessible(true);
		// MyPager put its FactorScroller in this field, so the duration already includes the
		// scroll factor.
		return ((Scroller) scroller.get(AnimalFragmentGallery.mViewPager)).getDuration();
	}

	private int presentationIcon() {
		RoboMenu menu = new RoboMenu(gallery);
		// Both callbacks run so the icon shows the current slideshow state, as in a real menu.
		gallery.onCreateOptionsMenu(menu);
		gallery.onPrepareOptionsMenu(menu);
		return shadowOf(menu.findItem(R.id.presentation).getIcon()).getCreatedFromResId();
	}

	private ShadowLooper startSlideshow() throws InterruptedException {
		shadowOf(gallery).clickMenuItem(R.id.presentation);
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// The first tick is posted from a thread of its own; the clock runs until its name plays.
		for (int i = 0; i < 200 && AnimalFragmentGallery.mAudio == null; i++) {
			// Real sleep lets the other thread post; each round also moves the looper 10 ms, for
			// at most 200 rounds or about two seconds.
			Thread.sleep(10);
			looper.idleFor(Duration.ofMillis(10));
		}
		return looper;
	}

	@Test
	public void opensOnTheFirstAnimalOfTheCategory() {
		// Category 3 starts at item 18, not 0.
		assertEquals(18, AnimalFragmentGallery.mViewPager.getCurrentItem());
		assertEquals("Cat", currentName());
		assertEquals(View.GONE, gallery.findViewById(R.id.adView).getVisibility());
	}

	@Test
	public void tapOnThePicturePlaysTheSoundAndAPageChangeStopsIt() {
		currentPage().findViewById(R.id.image_view).performClick();
		assertEquals(R.raw.dalsatec_gatto, playing());

		// A jump without animation, then idle so the page change callbacks run and release the
		// player.
		AnimalFragmentGallery.mViewPager.setCurrentItem(19, false);
		idle();

		assertNull(AnimalFragmentGallery.mAudio);
		assertEquals("Dog", currentName());
	}

	@Test
	public void shuffledCategoryKeepsEachNameWithItsSound() {
		open(1);
		currentPage().findViewById(R.id.image_view).performClick();
		Integer[] sounds = AnimalFragmentGallery.mSoundCucc;
		for (Integer[] group : new Integer[][] { AnimalFragmentGallery.mSoundDom, AnimalFragmentGallery.mSoundFat,
				AnimalFragmentGallery.mSoundSel, AnimalFragmentGallery.mSoundVol, AnimalFragmentGallery.mSoundMar }) {
			// The six sound groups are joined in the same order as the name arrays below, so one
			// index gives a sound and its name.
			sounds = AnimalFragmentGallery.concat(sounds, group);
		}
		String names = "";
		for (int group : new int[] { R.array.cuccioli, R.array.domestici, R.array.fattoria,
				R.array.selvaggi, R.array.volatili, R.array.marini }) {
			names += String.join(",", gallery.getResources().getStringArray(group)) + ",";
		}
		// For example, if the played clip is the fifth in the joined list, the page must show the
		// fifth name; split drops the trailing empty entry.
		int played = Arrays.asList(sounds).indexOf(playing());
		assertEquals(names.split(",")[played], currentName());
	}

	@Test
	public void tapOnTheNameButtonSpeaksTheName() {
		currentPage().findViewById(R.id.textButton).performClick();
		assertEquals(R.raw.voice_dalsatec_gatto, playing());
	}

	@Test
	public void aTapAfterAClipEndedReleasesItsPlayer() {
		currentPage().findViewById(R.id.image_view).performClick();
		MediaPlayer sound = AnimalFragmentGallery.mAudio;
		// Each clip lasts one second, so after two seconds it has finished but its player is still
		// held until the next tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		currentPage().findViewById(R.id.textButton).performClick();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());

		MediaPlayer name = AnimalFragmentGallery.mAudio;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		currentPage().findViewById(R.id.image_view).performClick();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(name).getState());
	}

	@Test
	public void slideshowRunsOnATimerAndTheStopButtonEndsIt() throws Exception {
		ShadowLooper looper = startSlideshow();
		assertTrue(AnimalFragmentGallery.presentationIsRunning);
		assertEquals(R.drawable.pause_presentation, presentationIcon());
		assertFalse(swipes());

		// Name first, the sound 2000 ms later and the next page 6000 ms after that.
		assertEquals(R.raw.voice_dalsatec_gatto, playing());
		looper.idleFor(Duration.ofMillis(2000));
		assertEquals(R.raw.dalsatec_gatto, playing());
		looper.idleFor(Duration.ofMillis(6000));
		assertEquals(19, AnimalFragmentGallery.mViewPager.getCurrentItem());
		int slowSlide = slideDuration();

		// Stopping gives back the play icon and swiping, and 20 more seconds move nothing.
		gallery.findViewById(R.id.stopPresentationImageButton).performClick();
		assertFalse(AnimalFragmentGallery.presentationIsRunning);
		assertEquals(R.drawable.presentation, presentationIcon());
		assertTrue(swipes());
		looper.idleFor(Duration.ofSeconds(20));
		assertEquals(19, AnimalFragmentGallery.mViewPager.getCurrentItem());
		// Without drawing, the pager stays scrolled at page 18, so this is a slide of one page too.
		AnimalFragmentGallery.mViewPager.setCurrentItem(17, true);
		// The slideshow's slide lasted ten times as long as this normal one.
		assertEquals(10 * slideDuration(), slowSlide);
	}

	@Test
	public void slideshowEndsByItself() throws InterruptedException {
		ShadowLooper looper = startSlideshow();
		// 150 seconds is enough for the slideshow to stop by itself at item 31, thirteen pages
		// after 18.
		looper.idleFor(Duration.ofSeconds(150));
		assertFalse(AnimalFragmentGallery.presentationIsRunning);
		assertEquals(R.drawable.presentation, presentationIcon());
		assertEquals(31, AnimalFragmentGallery.mViewPager.getCurrentItem());
	}

	@Test
	public void pickingItalianShowsTheItalianNames() {
		// Navigation item 1 is Italian; idle lets the pages refresh.
		gallery.getSupportActionBar().setSelectedNavigationItem(1);
		idle();
		assertEquals("Gatto", currentName());
	}

	@Test
	@Config(shadows = DeviceParts.Scanner.class)
	public void theSoundBecomesTheRingtoneOfThePickedContact() throws Exception {
		// The Scanner shadow keeps the scan request so DeviceParts can answer it.
		DeviceParts.setRingtoneOfAPickedContact(gallery, R.raw.dalsatec_gatto);
	}

	@Test
	@Config(shadows = DeviceParts.Scanner.class)
	public void aRingtoneThatCannotBeWrittenIsNotOffered() {
		DeviceParts.ringtoneThatCannotBeWrittenIsNotOffered(gallery, R.raw.dalsatec_gatto);
	}

	@Test
	public void upGoesBackToMain() {
		shadowOf(gallery).clickMenuItem(android.R.id.home);
		Intent main = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Main.class.getName(), main.getComponent().getClassName());
		// The flag makes the existing Main come back instead of a new copy on top.
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void recreatingKeepsThePage() {
		AnimalFragmentGallery.mViewPager.setCurrentItem(20);
		// The screen is destroyed and built again; item 20 must still be shown.
		controller.recreate();
		idle();
		assertEquals(20, AnimalFragmentGallery.mViewPager.getCurrentItem());
		assertEquals("Canary", currentName());
	}
}
