/*
 * Shows the animal pictures of one category in a pager that seems endless, plays a sound or spoken
 * clip for the current page, runs a timed slideshow, switches language from an action-bar list,
 * and copies the current sound to a ringtone file for a picked contact. onCreate fills the static
 * arrays mImageId, mSoundId, mVoiceSoundId and section through loadResource then loadImage, and
 * each page position is reduced modulo mImageId.length to index them. All playback shares one
 * static MediaPlayer, mAudio, releasing the old clip before a new one. Slideshow and
 * language-reload steps go through one main-looper handler, which stopPresentation clears.
 */
package dalsaTec.andorid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;

public class AnimalFragmentGallery extends AppCompatActivity {

	SectionsPagerAdapter mSectionsPagerAdapter;
	/**
	 * Static so the static playback methods and the fragments can read the current page; every
	 * sound, voice and slide step starts from mViewPager.getCurrentItem().
	 */
	static MyPager mViewPager;
	/**
	 * Checked before each slideshow step is scheduled, and by onPrepareOptionsMenu to pick the
	 * play or pause icon. startPresentationCategory sets it true; stopPresentation, or the slide
	 * step passing its last page, sets it false.
	 */
	public static boolean presentationIsRunning;
	/**
	 * TUTTI through MARINI are compared with the category extra in loadResource and loadImage.
	 * GET_CODE is the request code of the contact pick checked in onActivityResult. PLAYING_SOUND
	 * and PLAYING_VOICE are stored in PLAYING_NOW. The values overlap across the groups (TUTTI and
	 * GET_CODE are both 0), so each only has meaning in its own place.
	 */
	private static final int TUTTI = 0 , TUTTI_RANDOM = 1, CUCCIOLI = 2,
			DOMESTICI = 3, FATTORIA = 4, SELVAGGI = 5, VOLATILI = 6,
			MARINI = 7 , GET_CODE=0,PLAYING_SOUND=1,PLAYING_VOICE=2;
	/**
	 * CATEGORIA is the intent extra key that selects the category in onCreate.
	 */
	private static final String CATEGORIA = "category",RICERCA ="ricerca";
	private static ImageButton stopPresentation;
	private static View.OnClickListener clickListenerText;
	private static Random rnd;
	/**
	 * Permutation table shared by shuffleArray and shuffleArrayString: entry i holds the slot
	 * swapped with slot i. It is sized to wurl.length in onCreate and filled only in the
	 * TUTTI_RANDOM branch of loadResource, so every array shuffled with it gets the same
	 * reordering.
	 */
	private static int [] index;
	/**
	 * The one player shared by the sound, voice, slideshow and page-change code. Whoever replaces
	 * or drops it releases it first and sets it to null.
	 */
	static MediaPlayer mAudio;
	private static AdView adView;
	/**
	 * The activity instance, kept so that static methods can create MediaPlayers and dialogs.
	 */
	private static Context contextForDialog;
	/**
	 * Multiplier for each page's text size: 1.8 when the smallest screen width is at least 600 dp,
	 * 1.4 otherwise. The 0.8 set first in onCreate is replaced right away.
	 */
	private static float factorDimension;
	/**
	 * Target size for page images, computed by getResolution from the display width.
	 */
	private static int galleryImageWidth,galleryImageHeight;
	public static int buttonHeight;
	private static int PLAYING_NOW;
	/**
	 * Raw resource id of the sound for the page on screen when the add-contact item was chosen.
	 * onActivityResult copies this resource to the ringtone file.
	 */
	static Integer ringTone = 0;
	private static final String STATE_SELECTED_NAVIGATION_ITEM = "selected_navigation_item";
	private String[] spinnerLocaleResources;
	private static ActionBar actionBar;
	private ActionBar.OnNavigationListener  actionBarListener;
	private String spinnerLocaleTitle;
	private String[] spinnerLocaleResources_value;
	/**
	 * Pager page saved in the instance state. onResume restores it when non-zero, and it is the
	 * base for the page stepping after a locale change.
	 */
	private int mMyCurrentPosition;
	/**
	 * Two-letter language code chosen in the list navigation; it is also saved and restored with
	 * the instance state.
	 */
	private String locale_preference_value;
	/**
	 * Set by the navigation listener after it calls onConfigurationChanged, and cleared there once
	 * a reload has run. While it is set, loadResource keeps the existing TUTTI_RANDOM permutation
	 * instead of drawing a new one.
	 */
	private boolean booleanChangeLocale ;
	private int category;
	private ArrayAdapter <String> spinnerArrayAdapter;
	private android.app.ActionBar.OnNavigationListener mOnNavigationListener;
	private SpinnerCustomArrayadapter spinnerCustomArrayAdapter;
	private ProgressBar mProgress;
	private Runnable runOnUiThread;
	private ImageView  blurImage;
	private SharedPreferences sharedPreferences;


	/**
	 * Handles three menu items. Home stops the slideshow and returns to Main, clearing activities
	 * above it. addContact stops the slideshow and starts a contact pick for the current page's
	 * sound. Presentation toggles the slideshow. Other items go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

			case android.R.id.home:
				stopPresentation();
				Intent intent = new Intent(this,Main.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			case R.id.addContact:
				stopPresentation();
/*
* getCurrentItem is the PAGE we are on, not the drawable
* */
				int imgId = mViewPager.getCurrentItem();

				// The pager reports up to Integer.MAX_VALUE pages, so the page number is reduced
				// into the array; with 13 images, page 41 gives index 2.
				if(imgId >= mImageId.length){
					imgId = imgId % mImageId.length;
				}
				// mSoundId is indexed like mImageId, so this is the sound of the image on screen.
				ringTone = mSoundId[imgId];
				// The resource entry name becomes the ringtone file name and is shown in the
				// confirmation dialog.
				NameRingTone = getResources().getResourceEntryName(ringTone);
				Consts.log("ringtone.toString == "+NameRingTone );
				// The picked contact comes back in onActivityResult under GET_CODE.
				startActivityForResult(
						new Intent(
								Intent.ACTION_PICK,
								ContactsContract.Contacts.CONTENT_URI),GET_CODE);
				break;
			case R.id.presentation:
				if(presentationIsRunning){
					stopPresentation();
				}else {
					// Any exception while starting is logged and dropped, so the menu click still
					// returns true.
					try {
						startPresentationCategory();
					}catch(Exception e){

						Consts.log("Excetion?????????????????????????!!!!!!!!!!!!???????????");
					}
				}
			break;

			default:
				return super.onOptionsItemSelected(item);

		}
		return true;
	}
	/**
	 * Starts the slideshow. It shows the overlay, sets the running flag, swaps the language list
	 * for a title and refreshes the menu, then builds the step runnables and launches the first
	 * tick. threadVoice, threadSound and the two button threads are only passed to
	 * handler.postDelayed, which calls their run() on the main thread; they are not started.
	 */
	private void startPresentationCategory() throws InterruptedException {
		showPresentation();
		presentationIsRunning = true;
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(R.string.presentation);
		// Runs after the flag is set, so onPrepareOptionsMenu picks the pause icon.
		invalidateOptionsMenu();


		/******** buttonPresentation on ********/
		Runnable simulatePressButton = new Runnable() {
			public void run(){
				// Shows the presentation button in its pressed state to imitate a tap;
				// releaseButton undoes this 500 ms later in each tick.
				buttonPresentation.setVisibility(View.VISIBLE);
				buttonPresentation.setPressed(true);
				buttonPresentation.postInvalidate();

			}
		};
		/******** buttonPresentation off ********/
		Runnable releaseButton = new Runnable() {
			public void run(){
				buttonPresentation.setVisibility(View.INVISIBLE);
				buttonPresentation.setPressed(false);
				buttonPresentation.postInvalidate();
			}
		};


		/******** Slide image right ********/

		Runnable SlideRightRunnable= new Runnable() {
			public void run() {
				Consts.log("slide before");
				int position=mViewPager.getCurrentItem();
				// Ends the slideshow after enough slides. The limit is five times the number of
				// names, and loadImage starts the pager at three times the image count. With 13
				// names and 13 images the start is page 39 and the flag drops once page 65 is
				// reached. This step still slides once more, and the next tick finds the flag
				// false and calls stopPresentation.
				if(position >= section.length*5 ){
					presentationIsRunning =false;
				}
				// A clip still playing is stopped and released before the page moves, so it does
				// not run over the next picture.
				if(mAudio!=null&&mAudio.isPlaying()){
					mAudio.stop();
					mAudio.release();
					mAudio =null;
				}
				// Animated move; showPresentation gave the pager scroll factor 10 for the
				// slideshow.
				mViewPager.setCurrentItem(position + 1, true);
				Consts.log("slide after and position is " + position);

			}
		};
		/******** voice, sound and slide runnable ********/
		Runnable voiceRunnable = new Runnable() {
			@Override
			public void run() {
				onClickVoice();
			}
		};
		Runnable soundRunnable = new Runnable() {
			@Override
			public void run() {
				int imgId = mViewPager.getCurrentItem();
				// Same reduction into the arrays as the menu and click handlers use.
				imgId = imgId>= mImageId.length? imgId % mImageId.length:imgId;
				onClickPlaySound(imgId);
			}
		};
		Runnable uiThreadSlideRunnable = new Runnable() {
			@Override
			public void run() {
				runOnUiThread(runOnUiThread);
				Consts.log("ok ruonuitrad launched");
				int position=mViewPager.getCurrentItem();
				mViewPager.setCurrentItem(position + 1, true);
				Consts.log("mviewpager set  (not in uitrad and position is :"+position);
			}
		};

		final Thread threadVoice  = new Thread(voiceRunnable);
		final Thread threadSimulatePressButton = new Thread(simulatePressButton);
		final Thread threadReleasePressButton = new Thread(releaseButton);
		final Thread threadSound = new Thread(soundRunnable);
		final Thread threadUiThreadSlide = new Thread(uiThreadSlideRunnable);

		// One slideshow tick, timed from when it runs: voice at 100 ms, button pressed at 200 ms,
		// released at 700 ms, animal sound at 2000 ms, slide to the next page at 8000 ms and the
		// next tick at 9500 ms. Each post is skipped once the flag is false, and a tick that finds
		// it false calls stopPresentation.
		Runnable r= new Runnable() {
			public void run() {
				if(presentationIsRunning)
                    handler.postDelayed(threadSimulatePressButton, 200);
				if(presentationIsRunning)
                handler.postDelayed(threadVoice, 100);
				if(presentationIsRunning)
                handler.postDelayed(threadReleasePressButton,700);
				if(presentationIsRunning)
                handler.postDelayed(threadSound,2000);
				if(presentationIsRunning)
                handler.postDelayed(SlideRightRunnable,8000);
				if (presentationIsRunning) {
					// Reposting itself keeps the loop going; stopPresentation's
					// removeCallbacksAndMessages is what breaks it between ticks.
					handler.postDelayed(this, 9500);
				}else {
					stopPresentation();
                }
			}
		};
		// Only this first tick runs on a new thread. It only posts to the main-looper handler, and
		// every later tick is posted from there.
		Thread firstTickThread = new Thread(r);
		firstTickThread.start();

	}
	/**
	 * Prepares the screen for a slideshow. The stop button is capped at half the display width,
	 * pulses, and calls stopPresentation when tapped. The screen stays on, the pager gets scroll
	 * factor 10 and swiping is turned off. fakePresentation is shown with a listener that does
	 * nothing, which makes it clickable so taps landing on it are used up there. stopPresentation
	 * is assigned when a page view is created, so a page must exist first.
	 */
	private void showPresentation(){
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
			display.getSize(size);

		int displayWidth = size.x;
		int ImageWidth = displayWidth/2;

		stopPresentation.setBackgroundColor(Color.TRANSPARENT);
		stopPresentation.setAdjustViewBounds(true);
		stopPresentation.setMaxWidth(ImageWidth);
		stopPresentation.setVisibility(View.VISIBLE);
		stopPresentation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopPresentation();
			}
		});
		Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.pulse);
		stopPresentation.startAnimation(animation1);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mViewPager.setScrollDurationFactor(10);
		mViewPager.setPagingEnabled(false);
		fakePresentation.setVisibility(View.VISIBLE);
		fakePresentation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
	}

	/**
	 * Undoes everything the slideshow set: screen-on flag, stop button, pending handler steps,
	 * pager speed and swiping, overlays and audio. It then puts the language list back in the
	 * action bar. It runs from the menu, the stop button, onPause and onDestroy, so it must also
	 * work when no slideshow is running.
	 */
	public void stopPresentation(){
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (stopPresentation != null) {
			stopPresentation.clearAnimation();
			stopPresentation.setVisibility(View.INVISIBLE);
		}
		if (handler != null) {
			// A null token removes every pending runnable on this handler, both the slideshow
			// steps and any locale-change steps still waiting.
			handler.removeCallbacksAndMessages(null);
		}
		presentationIsRunning = false;
		mViewPager.setScrollDurationFactor(1);
		mViewPager.setPagingEnabled(true);
		fakePresentation.setVisibility(View.INVISIBLE);
		buttonPresentation.setVisibility(View.INVISIBLE);
		if (mAudio != null) {
			mAudio.release();
			mAudio = null;
		}
		// Runs the runOnUiThread field, which repeats the screen-on, stop-button and pager resets
		// now that the flag is false.
		runOnUiThread(runOnUiThread);
		// Refreshes the menu so onPrepareOptionsMenu shows the play icon again.
		invalidateOptionsMenu();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		Consts.log("Here stop ");
	}

    /**
     * The image, sound and voice arrays of each category are parallel. The same index must name
     * the same animal in all three, and in the matching section and wurl string arrays. Lengths:
     * Cucc 13, Dom 6, Fat 13, Sel 18, Vol 8, Mar 5, or 63 together.
     */
    final static Integer[] mImageIdCucc = new Integer[]{
            R.drawable.cucciolo_gatto2 ,R.drawable.cucciolo_cane, R.drawable.cucciolo_anatra,R.drawable.cucciolo_tigre2,
            R.drawable.cucciolo_agnello,R.drawable.cucciolo_leone, R.drawable.cucciolo_lupo,R.drawable.pulcino,
            R.drawable.cucciolo_elefante, R.drawable.cucciolo_orsi2,R.drawable.capretta,R.drawable.papera,
            R.drawable.cucciolo_coccodrillo};

	final static Integer[] mImageIdDom = new Integer[]{
			R.drawable.gatto,R.drawable.cane,R.drawable.canarino,
			R.drawable.coniglio,R.drawable.porcellino,R.drawable.pesce};

	final static Integer[] mImageIdFat = new Integer[]{
			R.drawable.pecor,R.drawable.gallina,R.drawable.gallo,
			R.drawable.oca,R.drawable.maiale,R.drawable.mucca,
			R.drawable.cavallo2,R.drawable.anatra,R.drawable.asino,
			R.drawable.topino,R.drawable.rana,R.drawable.squirrel,
			R.drawable.pavone};

	final static Integer[] mImageIdSel = new Integer[]{
			R.drawable.leone,R.drawable.lupo,R.drawable.tigre,
			R.drawable.orso,R.drawable.iena,R.drawable.ghepardo,
			R.drawable.scimmia,R.drawable.elefante,R.drawable.koala,
			R.drawable.giraffe,R.drawable.kangaroo,R.drawable.ostrich,
			R.drawable.rattlesnake,R.drawable.rhino,R.drawable.zebra,
			R.drawable.pantera_nera,R.drawable.coccodrillo,R.drawable.ippopotamo};
	final static Integer[] mImageIdVol = new Integer[]{
			R.drawable.passero,R.drawable.gufo,R.drawable.pettirosso,
			R.drawable.rondine,R.drawable.parrot,R.drawable.seagull,
			R.drawable.tucano,R.drawable.aquila,};
	final static Integer[] mImageIdMar = new Integer[]{
			R.drawable.delfino,R.drawable.balena,R.drawable.orca,
			R.drawable.pinguino,R.drawable.foca};
	/**
	 * Same order and length as mImageIdCucc; onClickPlaySound reads it by page index.
	 */
	final static Integer[] mSoundCucc = new Integer[]{
			R.raw.dalsatec_cucciolo_gatto,R.raw.dalsatec_cucciolo_cane,
			R.raw.dalsatec_cucciolo_anatra,R.raw.dalsatec_cucciolo_tigre,R.raw.dalsatec_cucciolo_pecora,
			R.raw.dalsatec_cucciolo_leone,R.raw.dalsatec_cucciolo_lupo,R.raw.dalsatec_pulcino,
			R.raw.dalsatec_cucciolo_elefante,R.raw.dalsatec_cucciolo_orso,R.raw.dalsatec_capretta,
			R.raw.dalsatec_papera,R.raw.dalsatec_cucciolo_coccodrillo
	};
	/**
	 * Spoken clips in the same order, read by onClickVoice.
	 */
	final static Integer[] mVoiceSoundCucc = new Integer[]{
			R.raw.voice_dalsatec_cucciolo_gatto,R.raw.voice_dalsatec_cucciolo_cane,
			R.raw.voice_dalsatec_cucciolo_anatra,R.raw.voice_dalsatec_cucciolo_tigre,
			R.raw.voice_dalsatec_cucciolo_pecora,R.raw.voice_dalsatec_cucciolo_leone,R.raw.voice_dalsatec_cucciolo_lupo,
			R.raw.voice_dalsatec_pulcino,R.raw.voice_dalsatec_cucciolo_elefante,R.raw.voice_dalsatec_cucciolo_orso,
			R.raw.voice_dalsatec_capretta,R.raw.voice_dalsatec_papera,R.raw.voice_dalsatec_coccodrillo

	};

	final static Integer[] mSoundDom = new Integer[]{
			R.raw.dalsatec_gatto,R.raw.dalsatec_cane,R.raw.dalsatec_canarino,
			R.raw.dalsatec_coniglio,R.raw.dalsatec_maialino,R.raw.dalsatec_pesce};
	final static Integer[] mVoiceSoundDom= new Integer[]{
			R.raw.voice_dalsatec_gatto,R.raw.voice_dalsatec_cane,R.raw.voice_dalsatec_canarino,
			R.raw.voice_dalsatec_coniglio,R.raw.voice_dalsatec_maialino,R.raw.voice_dalsatec_pesce};
	final static Integer[] mSoundFat= new Integer[]{
			R.raw.dalsatec_pecora,R.raw.dalsatec_gallina,R.raw.dalsatec_gallo,
			R.raw.dalsatec_oca,R.raw.dalsatec_maiale,R.raw.dalsatec_mucca,
			R.raw.dalsatec_cavallo,R.raw.dalsatec_anatra,R.raw.dalsatec_asino,
			R.raw.dalsatec_topino,R.raw.dalsatec_rana,R.raw.dalsatec_scoiattolo,
			R.raw.dalsatec_pavone};
	final static Integer[] mVoiceSoundFat= new Integer[]{
			R.raw.voice_dalsatec_pecora,R.raw.voice_dalsatec_gallina,R.raw.voice_dalsatec_gallo,
			R.raw.voice_dalsatec_oca,R.raw.voice_dalsatec_maiale,R.raw.voice_dalsatec_mucca,
			R.raw.voice_dalsatec_cavallo,R.raw.voice_dalsatec_anatra,R.raw.voice_dalsatec_asino,
			R.raw.voice_dalsatec_topino,R.raw.voice_dalsatec_rana,R.raw.voice_dalsatec_scoiattolo,
			R.raw.voice_dalsatec_pavone
	};
	final static Integer[] mSoundSel= new Integer[]{
			R.raw.dalsatec_leone,R.raw.dalsatec_lupo,R.raw.dalsatec_tigre,
			R.raw.dalsatec_orso,R.raw.dalsatec_iene,R.raw.dalsatec_ghepardo,
			R.raw.dalsatec_scimmia,R.raw.dalsatec_elefante,
			R.raw.dalsatec_koala,R.raw.dalsatec_giraffa,R.raw.dalsatec_canguro,
			R.raw.dalsatec_struzzo,R.raw.dalsatec_serpente,
			R.raw.dalsatec_rinoceronte,R.raw.dalsatec_zebra,R.raw.dalsatec_pantera_nera,
			R.raw.dalsatec_coccodrillo,R.raw.dalsatec_ippopotamo};
	final static Integer[] mVoiceSoundSel= new Integer[]{
			R.raw.voice_dalsatec_leone,R.raw.voice_dalsatec_lupo,R.raw.voice_dalsatec_tigre,
			R.raw.voice_dalsatec_orso,R.raw.voice_dalsatec_iene,R.raw.voice_dalsatec_ghepardo,
			R.raw.voice_dalsatec_scimmia,R.raw.voice_dalsatec_elefante,
			R.raw.voice_dalsatec_koala,R.raw.voice_dalsatec_giraffa,R.raw.voice_dalsatec_canguro,
			R.raw.voice_dalsatec_struzzo,R.raw.voice_dalsatec_serpente,
			R.raw.voice_dalsatec_rinoceronte,R.raw.voice_dalsatec_zebra,R.raw.voice_dalsatec_pantera_nera,
			R.raw.voice_dalsatec_coccodrillo,R.raw.voice_dalsatec_ippopotamo
	};
	final static Integer[] mSoundVol= new Integer[]{
			R.raw.dalsatec_passero,R.raw.dalsatec_gufo,R.raw.dalsatec_pettirosso,
			R.raw.dalsatec_rondine,R.raw.dalsatec_pappagallo,R.raw.dalsatec_gabbiano,
			R.raw.dalsatec_tucano,R.raw.dalsatec_aquila};
	final static Integer[] mVoiceSoundVol= new Integer[]{
			R.raw.voice_dalsatec_passero,R.raw.voice_dalsatec_gufo,R.raw.voice_dalsatec_pettirosso,
			R.raw.voice_dalsatec_rondine,R.raw.voice_dalsatec_pappagallo,R.raw.voice_dalsatec_gabbiano,
			R.raw.voice_dalsatec_tucano,R.raw.voice_dalsatec_aquila};
	final static Integer[] mSoundMar= new Integer[]{
			R.raw.dalsatec_delfino,R.raw.dalsatec_balena,R.raw.dalsatec_orca,
			R.raw.dalsatec_pinguino,R.raw.dalsatec_foca};
	final static Integer[] mVoiceSoundMar= new Integer[]{
			R.raw.voice_dalsatec_delfino,R.raw.voice_dalsatec_balena,R.raw.voice_dalsatec_orca,
			R.raw.voice_dalsatec_pinguino,R.raw.voice_dalsatec_foca};
	/**
	 * The arrays the pager and playback read, chosen by category in loadImage and loadResource.
	 * For TUTTI and TUTTI_RANDOM they are newly joined arrays, so shuffling does not reorder the
	 * category arrays. Other categories use the category arrays themselves.
	 */
	static Integer[] mImageId;
	static Integer[] mSoundId;
	static Integer[] mVoiceSoundId;


	private Timer timer;

	private static TextView textViewFragment;
	private static Button buttonViewFragment;
	/**
	 * Name for each index, shown as each page's text and page title. It is loaded from string
	 * resources in the current locale.
	 */
	private static String[] section;
	/**
	 * Filled per category alongside section; its length sizes index in onCreate.
	 */
	private static String[] wurl;
	/**
	 * Id parsed from the picked contact's uri and used in the ringtone update's selection.
	 */
	static long rawContactId;

    private static final String viewpager_instancestate = "viewpager_instancestate" ;

	/**
	 * Applies the permutation in index in place. Walking down from the last slot, slot i is
	 * swapped with slot index[i]. With three items a,b,c and index {0,0,1}: i=2 swaps slots 2 and
	 * 1, giving a,c,b; i=1 swaps 1 and 0, giving c,a,b; i=0 swaps 0 with itself. index needs at
	 * least as many entries as the array, and equal-length arrays end in the same order.
	 */
	private static void shuffleArray(Integer[] integers) {
		Integer n;

		for (int i = integers.length - 1; i >= 0; i--) {
			n = integers[index[i]];
			integers[index[i]] = integers[i];
			integers[i] = n;
		}

	}
	/**
	 * Same swaps on strings, so section stays aligned with the shuffled images and sounds.
	 */
	static void shuffleArrayString(String[] strings) {
		String n;
		for (int i = strings.length - 1; i >= 0; i--) {
			n = strings[index[i]];
			strings[index[i]] = strings[i];
			strings[i] = n;
		}

	}

	/**
	 * Returns a new array holding first followed by second. copyOf pads to the total length and
	 * arraycopy fills the tail. Joining 13 and 6 items gives 19, with second starting at index 13;
	 * the inputs are not changed.
	 */
	public static Integer[] concat(Integer[] first, Integer[] second) {
		Integer[] result = Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}
	/**
	 * String form of concat, used to build section and wurl.
	 */
	public static String[] concatString(String[] first, String[] second) {
		String[] result = Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}

	/**
	 * Main-looper handler for slideshow and locale steps, so every posted runnable runs on the UI
	 * thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper());
	private ImageView fakePresentation;
	private Button buttonPresentation;
	private  boolean atLeastOneOOM = false;

	/**
	 * Progress dialog built in onCreate; onResume and onActivityResult dismiss it.
	 */
	static ProgressDialog dialog;
	/**
	 * Set in onCreate when the smallest screen width is 600 dp or more.
	 */
	private static boolean okItsTablet = false;


	/**
	 * Saves the page, the selected language row and the chosen language code for
	 * onRestoreInstanceState.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		savedInstanceState.putInt("mMyCurrentPosition", mViewPager.getCurrentItem());
		savedInstanceState.putInt(STATE_SELECTED_NAVIGATION_ITEM,getSupportActionBar().getSelectedNavigationIndex());
			savedInstanceState.putString("localeOnExit",locale_preference_value);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Only stored here; onResume, which runs after this callback, moves the pager to it.
		mMyCurrentPosition = savedInstanceState.getInt("mMyCurrentPosition");
		locale_preference_value = savedInstanceState.getString("localeOnExit");
		if (savedInstanceState.containsKey(STATE_SELECTED_NAVIGATION_ITEM)) {
			getSupportActionBar().setSelectedNavigationItem(
					savedInstanceState.getInt(STATE_SELECTED_NAVIGATION_ITEM));
		}
	}
	private ViewPager.OnPageChangeListener onPageListener;
	protected ArrayList<ContentProviderOperation> ops;

	/**
	 * Builds the screen in an order later steps depend on. The adapter exists before the pager.
	 * createSpinner sets actionBarListener before buildActionBar reuses it. index is sized from
	 * wurl before loadResource may fill it, and loadResource runs before loadImage so the image
	 * shuffle uses the permutation just drawn.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.item_gallery_fragment);

		if(locale_preference_value!= null) {
			Locale locale = new Locale(locale_preference_value);
			Locale.setDefault(locale);
		}

		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

		actionBar = getSupportActionBar();

		createSpinner();

		mSectionsPagerAdapter.notifyDataSetChanged();
		mViewPager = (MyPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);

		mViewPager.setPageTransformer(true, new DepthPageTransformer());
		// Keeps one page on each side of the current one. Pages farther away are destroyed and
		// rebuilt on return, and the locale reload relies on this.
		mViewPager.setOffscreenPageLimit(1);

		mViewPager.setScrollDurationFactor(1);
		mViewPager.setPagingEnabled(true);


		onPageListener = new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				/*
				* this is called when the page is scrolling
				* */
			}

			@Override
			public void onPageSelected(int position) {
				/*
				* this is called when the page is selected
				* */
				if(mAudio!=null&&mAudio.isPlaying()){
					// Moving to another page cuts off a clip that is still playing. A finished
					// clip keeps its player until the next playback releases it.
					mAudio.stop();
					mAudio.release();
					mAudio =null;
				}
			}
		};
		mViewPager.setOnPageChangeListener(onPageListener);

		contextForDialog = AnimalFragmentGallery.this;

		factorDimension = 0.8f;
		// A smallest width of 600 dp or more counts as a tablet and gets the larger text factor.
		if(getResources().getConfiguration().smallestScreenWidthDp >= 600){
			okItsTablet = true;
			factorDimension = 1.8f;

		}else {
			okItsTablet = false;
			factorDimension = 1.4f;
		}

        getResolution();

		rnd  = new Random();
		// The name list of every category joined; here only its length is used, to size index.
		wurl = getResources().getStringArray(R.array.wcuccioli);
        wurl = concatString(wurl,getResources().getStringArray(R.array.wdomestici));
        wurl = concatString(wurl,getResources().getStringArray(R.array.wfattoria));
        wurl = concatString(wurl,getResources().getStringArray(R.array.wselvaggi));
        wurl = concatString(wurl,getResources().getStringArray(R.array.wvolatili));
        wurl = concatString(wurl,getResources().getStringArray(R.array.wmarini));
		// TUTTI_RANDOM fills index up to section.length and shuffles 63-entry arrays, so this
		// length must be at least both.
		index = new int[wurl.length];

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		dialog = new ProgressDialog(contextForDialog);
		dialog.setMessage(getString(R.string.ProgressContact));
		dialog.setCancelable(false);

		// The launching intent must carry extras; a missing category key reads as 0, TUTTI.
		Bundle extras = getIntent().getExtras();
		category = extras.getInt(CATEGORIA);

        adView = (AdView) findViewById(R.id.adView);
		buttonPresentation = (Button)findViewById(R.id.buttonPresentation);
		fakePresentation = (ImageView) findViewById(R.id.fakeView);
		blurImage = (ImageView) findViewById(R.id.blurImage);
		mProgress = (ProgressBar) findViewById(R.id.progressBarGallery);

        sharedPreferences = getSharedPreferences("Main",Activity.MODE_PRIVATE);
		// Ads are requested only when the "Buyed" preference is false, and the view stays hidden
		// until an ad actually loads.
		Boolean isBuyed = sharedPreferences.getBoolean("Buyed", false);

        adView.setVisibility(View.GONE);
        if(!isBuyed ){
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    adView.setVisibility(View.VISIBLE);

                }
            });
            adView.loadAd(adRequest);
        }
		// When BillingService.removedADS is set the view is destroyed and nulled; the lifecycle
		// methods check adView for null.
		if(BillingService.removedADS){
			if(adView!=null){
				adView.destroy();
				adView = null;
			}

		}
        /***** Action bar creation ******/
        buildActionBar();

		// Resets the screen-on flag, the stop button and the pager speed only when no slideshow is
		// running; stopPresentation runs it after clearing the flag.
		runOnUiThread= new Runnable() {
			@Override
			public void run() {
				if (!presentationIsRunning) {
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					if (stopPresentation != null)
						stopPresentation.setVisibility(View.INVISIBLE);

					mViewPager.setScrollDurationFactor(1);
					mViewPager.setPagingEnabled(true);

				}

			}
		};

		// loadResource comes first because it may fill index, which the shuffle in loadImage
		// reads.
		loadResource();
		loadImage();

	}

	/**
	 * Picks the image array for the category and moves the pager to a starting page. TUTTI and
	 * TUTTI_RANDOM join the categories in the same order loadResource joins sounds and names, so
	 * one index names one animal. Unknown codes fall back to mImageIdCucc, as in loadResource.
	 */
	private void loadImage() {
		switch(category){
			case TUTTI:
				mImageId = concat(mImageIdCucc, mImageIdDom);
				mImageId = concat(mImageId,mImageIdFat);
				mImageId = concat(mImageId,mImageIdSel);
				mImageId = concat(mImageId,mImageIdVol);
				mImageId = concat(mImageId,mImageIdMar);
				break;
			case CUCCIOLI:
				mImageId = mImageIdCucc;
				break;
			case DOMESTICI:
				mImageId = mImageIdDom;
				break;
			case FATTORIA:
				mImageId = mImageIdFat;
				break;
			case SELVAGGI:
				mImageId = mImageIdSel;
				break;
			case VOLATILI:
				mImageId = mImageIdVol;
				break;
			case MARINI:
				mImageId = mImageIdMar;
				break;
			case TUTTI_RANDOM:
				mImageId = concat(mImageIdCucc, mImageIdDom);
				mImageId = concat(mImageId,mImageIdFat);
				mImageId = concat(mImageId,mImageIdSel);
				mImageId = concat(mImageId,mImageIdVol);
				mImageId = concat(mImageId,mImageIdMar);
				// Uses the index already drawn in loadResource, so images get the same order as
				// sounds, voices and names.
				shuffleArray(mImageId);
				break;
			default :
				mImageId = mImageIdCucc;
				break;
		}
		Runnable r =new Runnable() {
			@Override
			public void run() {
				// Starts three full rounds in so there are pages to scroll back to; with all 63
				// images the pager opens on page 189, which maps to index 0. The runnable is run
				// at once, not posted.
				mViewPager.setCurrentItem(mImageId.length*3, true);
			}
		};
		r.run();

	}

	/**
	 * Sets the sound, voice, name and wurl arrays for the category. Names are read from resources
	 * in the current locale, so a call after a language change gives translated names. It runs in
	 * onCreate and in onConfigurationChanged.
	 */
	private void loadResource() {
		switch (category){
			case TUTTI:
				mSoundId = concat(mSoundCucc,
						mSoundDom);
				mSoundId = concat(mSoundId,mSoundFat);
				mSoundId = concat(mSoundId,mSoundSel);
				mSoundId = concat(mSoundId,mSoundVol);
				mSoundId = concat(mSoundId,mSoundMar);
				mVoiceSoundId = concat(mVoiceSoundCucc,
						mVoiceSoundDom);
				mVoiceSoundId = concat(mVoiceSoundId,mVoiceSoundFat);
				mVoiceSoundId = concat(mVoiceSoundId,mVoiceSoundSel);
				mVoiceSoundId = concat(mVoiceSoundId,mVoiceSoundVol);
				mVoiceSoundId = concat(mVoiceSoundId,mVoiceSoundMar);
				section = getResources().getStringArray(R.array.cuccioli);
				section=concatString(section,getResources().getStringArray(R.array.domestici));
				section=concatString(section,getResources().getStringArray(R.array.fattoria));
				section=concatString(section,getResources().getStringArray(R.array.selvaggi));
				section=concatString(section,getResources().getStringArray(R.array.volatili));
				section=concatString(section,getResources().getStringArray(R.array.marini));
				wurl = getResources().getStringArray(R.array.wcuccioli);
				wurl = concatString(wurl,getResources().getStringArray(R.array.wdomestici));
				wurl = concatString(wurl,getResources().getStringArray(R.array.wfattoria));
				wurl = concatString(wurl,getResources().getStringArray(R.array.wselvaggi));
				wurl = concatString(wurl,getResources().getStringArray(R.array.wvolatili));
				wurl = concatString(wurl,getResources().getStringArray(R.array.wmarini));
				break;

			case CUCCIOLI:
				mSoundId = mSoundCucc;
				mVoiceSoundId = mVoiceSoundCucc;
				section = getResources().getStringArray(R.array.cuccioli);
				wurl = getResources().getStringArray(R.array.wcuccioli);
				break;
			case DOMESTICI:
				mSoundId = mSoundDom;
				mVoiceSoundId = mVoiceSoundDom;
				section = getResources().getStringArray(R.array.domestici);
				wurl = getResources().getStringArray(R.array.wdomestici);
				break;
			case FATTORIA:
				mSoundId = mSoundFat;
				mVoiceSoundId = mVoiceSoundFat;
				section = getResources().getStringArray(R.array.fattoria);
				wurl = getResources().getStringArray(R.array.wfattoria);
				break;
			case SELVAGGI:
				mSoundId = mSoundSel;
				mVoiceSoundId = mVoiceSoundSel;
				section = getResources().getStringArray(R.array.selvaggi);
				wurl = getResources().getStringArray(R.array.wselvaggi);
				break;
			case VOLATILI:
				mSoundId = mSoundVol;
				mVoiceSoundId = mVoiceSoundVol;
				section = getResources().getStringArray(R.array.volatili);
				wurl = getResources().getStringArray(R.array.wvolatili);
				break;
			case MARINI:
				mSoundId = mSoundMar;
				mVoiceSoundId = mVoiceSoundMar;
				section = getResources().getStringArray(R.array.marini);
				wurl = getResources().getStringArray(R.array.wmarini);
				break;
			case TUTTI_RANDOM:
				mSoundId = concat(mSoundCucc,
						mSoundDom);
				mSoundId = concat(mSoundId,mSoundFat);
				mSoundId = concat(mSoundId,mSoundSel);
				mSoundId = concat(mSoundId,mSoundVol);
				mSoundId = concat(mSoundId,mSoundMar);
				mVoiceSoundId = concat(mVoiceSoundCucc,
						mVoiceSoundDom);
				mVoiceSoundId = concat(mVoiceSoundId, mVoiceSoundFat);
				mVoiceSoundId = concat(mVoiceSoundId, mVoiceSoundSel);
				mVoiceSoundId = concat(mVoiceSoundId,mVoiceSoundVol);
				mVoiceSoundId = concat(mVoiceSoundId,mVoiceSoundMar);
				section = getResources().getStringArray(R.array.cuccioli);
				section=concatString(section, getResources().getStringArray(R.array.domestici));
				section=concatString(section, getResources().getStringArray(R.array.fattoria));
				section=concatString(section, getResources().getStringArray(R.array.selvaggi));
				section=concatString(section, getResources().getStringArray(R.array.volatili));
				section=concatString(section,getResources().getStringArray(R.array.marini));
				wurl = getResources().getStringArray(R.array.wcuccioli);
				wurl = concatString(wurl,getResources().getStringArray(R.array.wdomestici));
				wurl = concatString(wurl,getResources().getStringArray(R.array.wfattoria));
				wurl = concatString(wurl,getResources().getStringArray(R.array.wselvaggi));
				wurl = concatString(wurl,getResources().getStringArray(R.array.wvolatili));
				wurl = concatString(wurl,getResources().getStringArray(R.array.wmarini));

				// A fresh permutation is drawn only on a normal load. During a language reload the
				// old index is kept, so the rebuilt sounds and names are shuffled into the same
				// order as the images, which are not reloaded.
				if(!booleanChangeLocale) {


					for (int i = section.length - 1; i >= 0; i--) {
						// index[i] falls in 0..i, which makes shuffleArray a Fisher–Yates shuffle;
						// for i=0 it is always 0.
						index[i] = rnd.nextInt(i + 1);
					}

				}

				shuffleArray(mSoundId);
				shuffleArray(mVoiceSoundId);
				shuffleArrayString(section);
				break;
			default:
				mSoundId = mSoundCucc;
				mVoiceSoundId = mVoiceSoundCucc;
				section = getResources().getStringArray(R.array.cuccioli);
				wurl = getResources().getStringArray(R.array.wcuccioli);
				break;

		}

	}

	/**
	 * Puts the action bar in list navigation with the language names and creates
	 * actionBarListener. It then preselects the row whose ISO3 code matches the current default
	 * locale.
	 */
	private void createSpinner() {
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

		actionBarListener = new ActionBar.OnNavigationListener(){

			@Override
			public boolean onNavigationItemSelected(int itemPosition, long itemId) {
				// The rows of locale_spinner, locale_value_iso2 and locale_value_iso3 must line
				// up, since one position indexes all three.
				String[] array_in_current_locale = getResources().getStringArray(R.array.locale_value_iso2);
				locale_preference_value =  array_in_current_locale[itemPosition];
				Locale locale = new Locale(locale_preference_value);
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				// onConfigurationChanged is called before the flag below is set, so this call
				// reloads only if an earlier selection left the flag true.
				onConfigurationChanged(config);
				booleanChangeLocale = true;

				return true;
			}
		};
		spinnerLocaleResources = getResources().getStringArray(R.array.locale_spinner);
		spinnerLocaleResources_value = getResources().getStringArray(R.array.locale_value_iso3);

		spinnerArrayAdapter = new ArrayAdapter<>(
				actionBar.getThemedContext(),
				android.R.layout.simple_list_item_1,
				android.R.id.text1,
				spinnerLocaleResources
		);
		String currentIso3Language =Locale.getDefault().getISO3Language();
		// If more than one row matches, the last match stays selected.
		for (int i = 0; i < spinnerLocaleResources_value.length; i++) {

			if(spinnerLocaleResources_value[i].equalsIgnoreCase(currentIso3Language)) {
				actionBar.setSelectedNavigationItem(i);


			}
		}
		actionBar.setListNavigationCallbacks(spinnerArrayAdapter, actionBarListener);
	}
	/**
	 * Sets up the action bar again with an up arrow and replaces the list adapter with
	 * SpinnerCustomArrayadapter, whose closed row shows a title over the language name. It passes
	 * actionBarListener, so createSpinner must have run first.
	 */
	private void buildActionBar(){
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		spinnerLocaleResources = getResources().getStringArray(R.array.locale_spinner);
		spinnerLocaleTitle  = getResources().getString(R.string.select_locale);
		spinnerLocaleResources_value = getResources().getStringArray(R.array.locale_value_iso3);


		spinnerCustomArrayAdapter = new SpinnerCustomArrayadapter(
				actionBar.getThemedContext(),
				android.R.layout.simple_list_item_1,
				android.R.id.text1,
				spinnerLocaleResources,
				spinnerLocaleTitle
		);
		actionBar.setListNavigationCallbacks(spinnerCustomArrayAdapter, actionBarListener);
		String currentIso3Language =Locale.getDefault().getISO3Language();

		for (int i = 0; i < spinnerLocaleResources_value.length; i++) {

			if(spinnerLocaleResources_value[i].equalsIgnoreCase(currentIso3Language)) {
				actionBar.setSelectedNavigationItem(i);


			}
		}
	}

	/**
	 * Handles a language change only when booleanChangeLocale is set. It covers the pager with the
	 * blur image and progress bar, applies the new configuration to the base resources, reloads
	 * names and sounds, and then steps the pager so nearby pages are rebuilt. The flag is cleared
	 * before the posted steps run, and the superclass is called in every case.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		if(booleanChangeLocale) {

			blurImage.setVisibility(View.VISIBLE);
			mProgress.setVisibility(View.VISIBLE);
			// Remembered so that the steps below can return to this page.
			mMyCurrentPosition = mViewPager.getCurrentItem();
			Resources res = getBaseContext().getResources();
			// Updating the base context's resources is what makes getStringArray in loadResource
			// return the new language.
			res.updateConfiguration(newConfig, null);
			loadResource();
			final Runnable movebackAndForward = new Runnable() {
				@Override
				public void run() {
					mViewPager.setCurrentItem(mMyCurrentPosition+1, false);
					mViewPager.setCurrentItem(mMyCurrentPosition, false);
					mProgress.setVisibility(View.INVISIBLE);
					blurImage.setVisibility(View.INVISIBLE);
					supportInvalidateOptionsMenu();
				}
			};
			final Runnable r = new Runnable() {
				@Override
				public void run() {
					// Jumping ahead without animation takes the current page and its neighbours
					// out of the one-page offscreen range, so they are destroyed. Stepping back
					// recreates them, and their views read section again. From page 40 the pager
					// visits 41, 42, 43, then 42, 41, 40.
					for (int i = 1; i <=3; i++) {
						mViewPager.setCurrentItem(i + mMyCurrentPosition, false);

					}

					for (int i = 2; i >= 0; i--) {

						mViewPager.setCurrentItem(i + mMyCurrentPosition, false);
					}
					mProgress.setVisibility(View.INVISIBLE);
					blurImage.setVisibility(View.INVISIBLE);
					invalidateOptionsMenu();
					final Thread movebackThread  = new Thread(movebackAndForward);
					// 5 ms later a one-page nudge forward and back refreshes the page once more
					// and hides the overlay.
					handler.postDelayed(movebackThread,5);

				}
			};

			final Thread t = new Thread(r);
			// Posted 10 ms later on the main handler; a stopPresentation call before then would
			// remove it.
			handler.postDelayed(t, 10);


			booleanChangeLocale = false;

		}
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * Computes the page image size from the display width and the bounds of one reference
	 * drawable. Only bounds are decoded, so no bitmap is allocated. The image is scaled to the
	 * screen width with its aspect ratio kept: an 800 by 600 image on a 1080-pixel-wide screen
	 * gives a factor of about 0.74, a width of about 1080 and a height of about 810.
	 */
	private void getResolution() {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
			display.getSize(size);
		deviceWidth = size.x;
		deviceHeight = size.y;
		Consts.log("Device With = "+deviceWidth +" , Device eight = "+deviceHeight);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), R.drawable.anatra, options);
		int imageWidth = options.outWidth;
		int imageHeight = options.outHeight;
		float widthSampleSize = (float) imageWidth / deviceWidth;

		float galleryWidth;
		float galleryHeight ;
		galleryWidth = imageWidth /widthSampleSize;
		galleryHeight = imageHeight /widthSampleSize;
		galleryImageWidth = (int) galleryWidth;
		galleryImageHeight= (int) galleryHeight;



	}

	private static int deviceWidth,deviceHeight;

	/**
	 * One pager page. Its argument is the array index, already reduced by the adapter, and its
	 * view shows the name at that index with the image scaled to galleryImageWidth. Tapping the
	 * image plays the animal sound and the text button plays the spoken clip, both for the pager's
	 * current page. It stores its views in the activity's static fields, so those point at the
	 * most recently created page.
	 */
	public static class DummySectionFragment extends Fragment {

		public static final String ARG_SECTION_NUMBER = "section_number";

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
			int position =   getArguments().getInt(ARG_SECTION_NUMBER);


			Consts.log("postion on create="+position);
			View rootView = inflater.inflate(R.layout.fragment_image_gallery,
					container, false);
			// The stop button lives in the activity layout and is assigned here, so
			// stopPresentation stays null until a first page is built.
			stopPresentation = (ImageButton)getActivity().findViewById(R.id.stopPresentationImageButton);
			stopPresentation.setVisibility(View.INVISIBLE);
			imageView = (ImageView) rootView.findViewById(R.id.image_view);
			imageBack = (ImageView) rootView.findViewById(R.id.image_view_back);
			textViewFragment = (TextView) rootView.findViewById(R.id.text_view_fragment);
			buttonHeight = textViewFragment.getHeight();
			buttonViewFragment = (Button)rootView.findViewById(R.id.textButton);
			buttonHeight = buttonViewFragment.getHeight();
			buttonViewFragment.setAlpha(0.40f);
			imageView.setClickable(true);
			// section needs an entry for every index of mImageId.
			textViewFragment.setText(section[position]);
			clickListenerText = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onClickVoice();
				}
			};
			buttonViewFragment.setOnClickListener(clickListenerText);
			float textsize = textViewFragment.getTextSize();
			// getTextSize returns pixels, so the size is set back in pixels: 40 px becomes 56 px
			// with factor 1.4. The view is inflated fresh each time, so the factor does not
			// compound.
			textViewFragment.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize*factorDimension);

			System.gc();
			BitmapScaler scaler = null;

			try {
				// Built from this page's drawable and the width computed in getResolution.
				scaler = new BitmapScaler(getResources(), mImageId[position],
						galleryImageWidth);
			} catch (IOException e) {
				e.printStackTrace();
			}
			imageBack.setImageBitmap(scaler.getScaled());
			View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    // Reads the pager's current page rather than this fragment's argument, then
                    // reduces it into the arrays.
                    int position = mViewPager.getCurrentItem();
                    if (position >= mImageId.length)
                        position = position % mImageId.length;
                    Consts.log("position is : " + position);
                    onClickPlaySound(position);
                }
			};
			
			imageView.setOnClickListener(clickListener);

			imageBack.setScaleType(ImageView.ScaleType.CENTER_CROP);

			return rootView;
		}

		/**
		 * Fragments need a public no-argument constructor so the system can recreate them.
		 */
		public DummySectionFragment(){
			//has to have otherwise it crash the application
		}
	}


	/**
	 * Holds a row's two text views in the view's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder{
		TextView txt01;
		TextView txt02;
	}

	/**
	 * Action-bar list adapter whose getView shows the same title over each language name; the
	 * dropdown keeps ArrayAdapter's own rows.
	 */
	private class SpinnerCustomArrayadapter extends ArrayAdapter<String> {
		private final Context mContext;
		private String[] spinnerLocaleResourcesinside;
		private String spinnerLocaleTitleinside;

		public SpinnerCustomArrayadapter(Context context, int resource,
										 String[] objects) {
			super(context, resource, objects);
			mContext =context;
		}

		/**
		 * Constructor used by buildActionBar; it keeps the names and the title for getView.
		 */
		public SpinnerCustomArrayadapter(Context context, int resource,
										 int textViewResourceId, String[] spinnerLocaleResources,
										 String spinnerLocaleTitle) {
			super(context, resource, textViewResourceId, spinnerLocaleResources);
			this.spinnerLocaleResourcesinside=spinnerLocaleResources;
			this.spinnerLocaleTitleinside = spinnerLocaleTitle;
			mContext = context;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater =(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder holder = null;
			// A new row is inflated and given a holder only when there is no view to recycle.
			if (convertView == null){
				convertView = inflater.inflate(R.layout.customspinneritem, null);

				holder = new ViewHolder();
				holder.txt01 = (TextView) convertView.findViewById(R.id.TextView01);
				holder.txt02 = (TextView) convertView.findViewById(R.id.TextView02);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.txt01.setText(spinnerLocaleTitleinside);
			holder.txt02.setText(spinnerLocaleResourcesinside[position]);

			return convertView;
		}
	}

	/**
	 * Pager adapter that reports Integer.MAX_VALUE pages so scrolling seems endless. Every method
	 * maps the page position into the arrays with position % mImageId.length; with 13 images,
	 * pages 2, 15 and 28 all show index 2.
	 */
	public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public int getItemPosition (Object object) {
			Consts.log("im on getimteposition"+object.toString());
			// POSITION_NONE tells the pager to drop and rebuild each fragment whenever the data
			// set is reported changed.
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {

			if(position >= mImageId.length){
				position = position % mImageId.length;
			}
			 // The fragment gets only the reduced index and reads images and names from the static
			 // arrays when its view is created.
			 Fragment fragment = new DummySectionFragment();
			Consts.log("im on get item position ="+position); 
			Bundle args = new Bundle();
			args.putInt(DummySectionFragment.ARG_SECTION_NUMBER, position);
			fragment.setArguments(args);

			return fragment;
		}

		@Override
		public Fragment instantiateItem(ViewGroup container, int position) {
			if(position >= mImageId.length){
				position = position % mImageId.length;
			}

			Consts.log("i m on instatiateItem "+position );
			// The superclass receives the reduced index, so pages that are a multiple of
			// mImageId.length apart share one slot in its fragment and saved-state lists.
			return (Fragment) super.instantiateItem(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
								Object object) {
			if(position >= mImageId.length){
				position = position % mImageId.length;
			}
			Consts.log("i m on destroyitem "+position );
			super.destroyItem(container, position, object);
		}

		@Override
		public CharSequence getPageTitle(int position) {

			if(position >= mImageId.length){
				position = position % mImageId.length;
			}
			Locale l = Locale.getDefault();
			// Upper-cased with the default locale, which the language list changes.
			return AnimalFragmentGallery.section[position].toUpperCase(l);
		}

		@Override
		public int getCount() { return Integer.MAX_VALUE; }
	}

	/**
	 * API 23 and newer inflate menu_only_play, older versions the full menu; onPrepareOptionsMenu
	 * expects the presentation item in either one.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // API 23
			inflater.inflate(R.menu.menu_only_play, menu);
		} else {
				inflater.inflate(R.menu.menu, menu);
		}

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Sets the icon from presentationIsRunning; the invalidateOptionsMenu calls after each
		// start and stop lead here.
		MenuItem item = menu.findItem(R.id.presentation);
		if(presentationIsRunning)
			item.setIcon(R.drawable.pause_presentation);
		else
			item.setIcon(R.drawable.presentation);

		return true;
	}

    /**
     * Playing sound onClick
     */
    protected static void onClickPlaySound (int position ){
        // Plays the sound at an array index, which must be below mSoundId.length. A clip still
        // playing is stopped first, and the old player is released.
        if(mAudio!=null){

            if(mAudio.isPlaying()){
                mAudio.stop();
            }
            mAudio.release();
            mAudio =null;


            // PLAYING_NOW records which kind of clip mAudio holds.
            PLAYING_NOW = PLAYING_SOUND;
            // MediaPlayer.create prepares the clip, using the activity kept in contextForDialog.
            mAudio=MediaPlayer.create(contextForDialog,mSoundId[position]);
            mAudio.start();

        } else{
            PLAYING_NOW = PLAYING_SOUND;
            mAudio=MediaPlayer.create(contextForDialog,mSoundId[position]);
            mAudio.start();
        }

    }

	/**
	 * Plays the spoken clip for the pager's current page, reduced into mVoiceSoundId, and first
	 * releases any clip mAudio still holds. The text button and the slideshow's voice step call
	 * it.
	 */
	public static void onClickVoice() {
		int voicePosition = mViewPager.getCurrentItem();
		if(voicePosition >= mImageId.length){
			voicePosition = voicePosition % mImageId.length;
		}
		Consts.log("voice position is :"+voicePosition);
		if(mAudio!=null){

			if(mAudio.isPlaying()){
				mAudio.stop();
			}
			mAudio.release();
			mAudio =null;
			PLAYING_NOW = PLAYING_VOICE;
			mAudio=MediaPlayer.create(contextForDialog,mVoiceSoundId[voicePosition]);
			mAudio.start();

		} else{
			PLAYING_NOW = PLAYING_VOICE;
			mAudio=MediaPlayer.create(contextForDialog,mVoiceSoundId[voicePosition]);
			mAudio.start();
		}

	}
	static String NameRingTone;
	static Uri uriContact;
	static File file;


	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		}

	/**
	 * Leaving the foreground pauses the ad, drops the audio and ends any slideshow, which does not
	 * restart on resume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if(adView!=null) {
			adView.pause();
		}
		if(mAudio!=null) {
			mAudio.release();
			mAudio = null;
		}
		stopPresentation();
	}	

	/**
	 * Releases the ad view and audio and runs stopPresentation, which still touches the pager and
	 * the overlays.
	 */
	@Override 
	protected void onDestroy() {
		super.onDestroy();
		if(adView!=null) {
			adView.destroy();
		}
		if(mAudio!=null) {
			mAudio.release();
			mAudio = null;
		}
		stopPresentation();
	}

	/**
	 * Hides the progress dialog and any overlay left from a reload, then returns to the saved
	 * page; position 0 is read as nothing saved.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(adView!=null) {
			adView.resume();
		}
		if (dialog.isShowing())
			dialog.dismiss();

		mProgress.setVisibility(View.INVISIBLE);
		blurImage.setVisibility(View.INVISIBLE);
		if(mMyCurrentPosition != 0) {
			mViewPager.setCurrentItem(mMyCurrentPosition);
		}

	}

	/**
	 * Handles the contact pick, going on only for a GET_CODE result with RESULT_OK. It writes the
	 * sound to a ringtone file, has the media scanner index it, and reads the contact's name for a
	 * confirmation. The ringtone update is applied only if the user says yes. A failed write stops
	 * here after its own error dialog.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if (requestCode == GET_CODE){

	    if (resultCode == Activity.RESULT_OK) {
	        dialog.dismiss();
			uriContact = data.getData();
			// The contact id is the numeric last path segment of the picked uri.
			rawContactId = ContentUris.parseId(uriContact);

			// Sets the static file that the scan below reads. A failed copy has shown its message.
			if (!new writeData().createExternalStoragePublicRingtones(ringTone, NameRingTone)) {
				return;
			}

			// Scanning is asynchronous. The callback receives the file's content uri and builds
			// the update in ops, and the Yes button later applies it.
			MediaScannerConnection.scanFile(this, new String[] { file.toString() },
					null, new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {
							final String uriScanned = uri.toString();
							ops = new ArrayList<>();
							// Updates the picked contact matched by _ID, setting CUSTOM_RINGTONE
							// to the scanned uri.
							ops.add(ContentProviderOperation.newUpdate(uriContact)
									.withSelection(ContactsContract.Contacts._ID + "=?", new String[]{String.valueOf(rawContactId)})
									.withValue(ContactsContract.Contacts.CUSTOM_RINGTONE, uriScanned)
									.build());
						}
					});
			
		Context context = getApplicationContext();
		 String[] PROJECTION = new String[] {
	    	           ContactsContract.Contacts.DISPLAY_NAME
	    	           };
		Cursor cursor = null;
		if (context != null) {

			// Asks only for DISPLAY_NAME, which goes into the dialog text.
			cursor = context.getContentResolver().query(
					uriContact,  PROJECTION, // Which columns to return
					null,       // Which rows to return (all rows)
					null,       // Selection arguments (none)
					null        // Ordering
			);
		}

			// When the uri yields no row, no dialog is shown and nothing is applied.
			if(cursor.moveToFirst()) {
				String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				// The message joins two localized strings, the ringtone name and the contact name.
				String alertMessage = getString(R.string.changeRingtone1) + NameRingTone + getString(R.string.changeRingtone2) +" " +displayName+" ?" ;
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(alertMessage)
						.setCancelable(true)
						.setPositiveButton(R.string.Yes,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										try {
											// The batch is applied under the contacts authority;
											// failures are printed, and the dialog closes either
											// way.
											getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);

										} catch (RemoteException e) {
											e.printStackTrace();
										} catch (OperationApplicationException e) {
											e.printStackTrace();
										}
										dialog.cancel();
									}
								})
						.setNegativeButton(R.string.No,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
				builder.create().show();
			}
			cursor.close();

	    }
	} }
	/*
	 * Copies the sound resource to the public ringtones directory.
	 * **/
	public class writeData {

	    /**
	     * Writes the raw resource to the ringtones folder as name plus ".mp3", setting the static
	     * file field first. An IO error shows a dialog, leaves file set and returns false.
	     */
	    boolean createExternalStoragePublicRingtones(Integer sound,String name) {

	        // Get the directory for the user's public ringtones directory.
	        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
			// file is set before the write, so onActivityResult scans this path.
			file = new File(path,name+".mp3");
	        try {
	        	// Creates the ringtones folder if needed; a folder that still cannot hold the file
	        	// surfaces as an IOException from FileOutputStream.
	        	path.mkdirs();
				Log.v("LOG", "afert mkdir== "+file);
	        	InputStream inputStream = getResources().openRawResource(sound);
			    OutputStream out = new FileOutputStream(file);
	        	
	        	  // Transfer bytes from in to out
	        	  byte[] buffer = new byte[inputStream.available()]; 
	        	  inputStream.read (buffer);
	        	  out.write(buffer);
	        	  inputStream.close();
	        	  out.close();
	        	  return true;
	        	  
			} catch (IOException e) {
				
				// The error dialog uses the activity stored in contextForDialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(contextForDialog);
				builder.setMessage(R.string.unableToWrite).setCancelable(false)
						.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
				return false;
			}
	    }
	    
}

	/**
	 * Image views of the most recently created page, replaced by each fragment's onCreateView.
	 */
	private static ImageView imageBack;

	private static ImageView imageView;
}
