/*
 * Checks the older gallery screen under Robolectric: it opens category 3, then selects gallery
 * positions, taps the image and the caption, and runs the slideshow on the main looper's clock,
 * reading the static media player and the caption switcher's shown text. Clips last three seconds,
 * so a sound is still playing when the next step checks it.
 */
package dalsaTec.andorid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.TextSwitcher;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DalsaTecActivityTest {

	private DalsaTecActivity screen;
	private Gallery gallery;
	private TextSwitcher caption;

	@Before
	public void openPets() {
		// Cleared first because each test reads these statics to see what the screen did.
		DalsaTecActivity.presentationIsRunning = false;
		DalsaTecActivity.mAudio = null; // left by an earlier test's screen
		// The device's media: every clip plays for three seconds, longer than the caption's slide.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DalsaTecActivity.class)
				.putExtra("category", 3);
		// setup() runs create, start and resume, and idle runs what they posted before the
		// lookups.
		screen = Robolectric.buildActivity(DalsaTecActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		gallery = screen.findViewById(R.id.gallery1);
		caption = screen.findViewById(R.id.textAnimal);
	}

	private static int playing() {
		ShadowMediaPlayer player = shadowOf(DalsaTecActivity.mAudio);
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		return player.getSourceResId();
	}

	private String captionText() {
		// The switcher holds two text views; the shown one carries the caption.
		return ((TextView) caption.getCurrentView()).getText().toString();
	}

	private void tapImage() {
		int position = gallery.getSelectedItemPosition();
		// A click on the selected item, as a tap on the picture would give.
		gallery.performItemClick(gallery.getSelectedView(), position, position);
	}

	@Test
	public void browsingShowsTheCaptionOfTheSelectedAnimal() {
		// The gallery opens at position 300, and position 301 is the next animal.
		assertEquals(300, gallery.getSelectedItemPosition());
		assertEquals("Cat", captionText());
		gallery.setSelection(301);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Dog", captionText());
	}

	@Test
	public void tapOnTheImagePlaysTheSoundAndOnTheCaptionSpeaksTheName() {
		tapImage();
		assertEquals(R.raw.dalsatec_gatto, playing());
		caption.performClick();
		assertEquals(R.raw.voice_dalsatec_gatto, playing());
		// A tap on the image while the name is spoken switches to the sound.
		tapImage();
		assertEquals(R.raw.dalsatec_gatto, playing());
	}

	@Test
	public void slideshowFlipsOnATimerAndTheStopButtonEndsIt() throws InterruptedException {
		shadowOf(screen).clickMenuItem(R.id.presentation);
		assertTrue(DalsaTecActivity.presentationIsRunning);
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// The first tick is posted from a thread of its own; the clock runs until its name plays.
		for (int i = 0; i < 200 && DalsaTecActivity.mAudio == null; i++) {
			Thread.sleep(10);
			looper.idleFor(Duration.ofMillis(10));
			}
		// The slideshow speaks the name before the sound.
		assertEquals(R.raw.voice_dalsatec_gatto, playing());
		looper.idleFor(Duration.ofMillis(2000));
		assertEquals(R.raw.dalsatec_gatto, playing());
		// 2000 ms plus 8000 ms after the first name, the gallery has moved on one animal.
		looper.idleFor(Duration.ofMillis(8000));
		assertEquals("Dog", captionText());

		screen.findViewById(R.id.stopPresentationImageButton).performClick();
		assertFalse(DalsaTecActivity.presentationIsRunning);
		// After stop, 30 seconds of clock leave the caption where it was.
		looper.idleFor(Duration.ofSeconds(30));
		assertEquals("Dog", captionText());
	}

	@Test
	@Config(shadows = DeviceParts.Scanner.class)
	public void theSoundBecomesTheRingtoneOfThePickedContact() throws Exception {
		// Shares the ringtone steps with the pager screen's test through DeviceParts.
		DeviceParts.setRingtoneOfAPickedContact(screen, R.raw.dalsatec_gatto);
	}

	@Test
	@Config(shadows = DeviceParts.Scanner.class)
	public void aRingtoneThatCannotBeWrittenIsNotOffered() {
		DeviceParts.ringtoneThatCannotBeWrittenIsNotOffered(screen, R.raw.dalsatec_gatto);
	}

	@Test
	public void upGoesBackToMain() {
		shadowOf(screen).clickMenuItem(android.R.id.home);
		Intent main = shadowOf(screen).getNextStartedActivity();
		assertEquals(Main.class.getName(), main.getComponent().getClassName());
	}
}
