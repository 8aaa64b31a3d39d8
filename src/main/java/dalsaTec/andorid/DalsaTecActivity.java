/*
 * Shows one category of animals as a wrapping image gallery with a caption. Tapping a picture
 * plays the animal's sound, and tapping the caption plays its spoken name. onCreate reads the
 * category from the launching intent and fills the static sound, voice, name and link arrays; the
 * gallery adapter builds an image list that matches them position by position, and the shuffled
 * mode applies one shared swap table to all of them. Selecting an item copies its position, name
 * and sound into static fields, which the click handlers, the timed slideshow and the contact
 * ringtone menu then read. The slideshow runs on a main-thread handler, and the ringtone flow runs
 * through the contact picker, a media scan and a confirmation dialog.
 */
package dalsaTec.andorid;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

public class DalsaTecActivity extends AppCompatActivity implements ViewSwitcher.ViewFactory , Runnable{
	
	/**
	 * Request code that links the contact picker started from the menu to the branch in
	 * onActivityResult.
	 */
	private static final int GET_CODE = 0;
	private static final String RICERCA = "ricerca";
	private static final String CATEGORIA = "category";

	/**
	 * Category codes compared with the CATEGORIA intent extra, both in onCreate and in ImAdapter.
	 * The two codes below, 0 and 1, merge all six lists, and 1 also shuffles them.
	 */
	private static final int CUCCIOLI = 2;
	private static final int DOMESTICI = 3;
	private static final int FATTORIA = 4;
	private static final int SELVAGGI = 5;
	private static final int VOLATILI = 6;
	private static final int MARINI = 7;

	private static final int TUTTI = 0;
	private static final int TUTTI_RANDOM = 1;
	static MediaPlayer mAudio;
	private static TextSwitcher mSwitcher;
		/**
		 * Created while the activity is constructed on the main thread, so every posted slideshow
		 * step runs on the UI thread. All slideshow steps go through this one handler, so
		 * removeCallbacksAndMessages(null) cancels the whole show at once.
		 */
		final Handler handler = new Handler();
	static Uri uriContact;
	static ProgressDialog dialog ;
	static String search="base";
	static String url="base";
	/**
	 * Raw resource id of the sound for the current selection. onItemSelected sets it, and
	 * onActivityResult copies that resource to a ringtone file named by NameRingTone.
	 */
	static Integer ringTone = 0;
	static long rawContactId;
    protected ArrayList<ContentProviderOperation> ops;
    static File file;
    private static String NameRingTone;
    private static String uriScanned="1";
    public boolean getImageFromResource = true;
    /**
     * Swap table shared by shuffleArray and shuffleArrayString. Its length is the total number of
     * animals across all six lists, and it is filled only in the TUTTI_RANDOM branch of onCreate.
     */
    private static int[] index;
    private static Random rnd = null;
    private animalGallery animali;
    /**
     * Position the slideshow moves to next. myslideshow overwrites it with the selected position
     * plus one, and it is compared with section.length*52 to end the show.
     */
    int galleryPosition = 0;
	private static AdView adView;

    private static final int PLAYING_SOUND = 1;
    private static final int PLAYING_VOICE = 2;
    private static final int WHANT_TO_STOP= 0;
    /**
     * Records whether the clip started last was a sound or a spoken name, so a tap can switch
     * clips instead of only stopping the current one.
     */
    private static int PLAYING_NOW ;

    private int  galleryImageWidth;
    private int galleryImageHeight;
    /**
     * The active category's sounds and names. Index i must match section[i], wurl[i] and the
     * adapter's image i, because onItemSelected and the click handlers read all of them with the
     * same wrapped position.
     */
    static Integer[] mSoundId;
	static Integer[] mVoiceSoundId;
	private TextView textInsideSwitcher;
    private TextView textInsideSwitcher2;
    /**
     * Wrapped position of the current selection. OnClickVoice reads it, and so does the sound step
     * of the slideshow.
     */
    static int voicePosition = 0;
	private String[] section;
	private String[] wurl;
	private static ImageButton stopPresentation;
	/**
	 * Read by onPrepareOptionsMenu for the icon, by runAll to decide whether to reschedule, and by
	 * the runOnUiThread runnable to hide the stop button.
	 */
	public static boolean presentationIsRunning;
	/**
	 * Kept in fields so stopPresentation can restore the gallery and caption listeners that
	 * startPresentationCategory removes.
	 */
	private AdapterView.OnItemClickListener itemClickListener;
	private View.OnClickListener clickListenermSwitcher;
	private Runnable runOnUiThread;
	
	/**
	 * Each sound list is in the same animal order as its voice list, its name and link string
	 * arrays and its ImAdapter image list. Reordering one list without the others pairs pictures
	 * with the wrong sounds.
	 */
	static Integer[] mSoundCucc = { // Max is 13
		R.raw.dalsatec_cucciolo_gatto, R.raw.dalsatec_cucciolo_cane,
			R.raw.dalsatec_cucciolo_anatra, R.raw.dalsatec_cucciolo_tigre, 
			R.raw.dalsatec_cucciolo_pecora, R.raw.dalsatec_cucciolo_leone,
			R.raw.dalsatec_cucciolo_lupo, R.raw.dalsatec_pulcino,
			R.raw.dalsatec_cucciolo_elefante, R.raw.dalsatec_cucciolo_orso,
			R.raw.dalsatec_capretta, R.raw.dalsatec_papera, R.raw.dalsatec_cucciolo_coccodrillo
	};
	
	static Integer[] mVoiceSoundCucc = {R.raw.voice_dalsatec_cucciolo_gatto, R.raw.voice_dalsatec_cucciolo_cane,
			R.raw.voice_dalsatec_cucciolo_anatra, R.raw.voice_dalsatec_cucciolo_tigre , 
			R.raw.voice_dalsatec_cucciolo_pecora,R.raw.voice_dalsatec_cucciolo_leone,
			R.raw.voice_dalsatec_cucciolo_lupo,R.raw.voice_dalsatec_pulcino,
			R.raw.voice_dalsatec_cucciolo_elefante,R.raw.voice_dalsatec_cucciolo_orso,
			R.raw.voice_dalsatec_capretta,R.raw.voice_dalsatec_papera, R.raw.voice_dalsatec_coccodrillo};
	
	static Integer[] mSoundDom = {R.raw.dalsatec_gatto, R.raw.dalsatec_cane,
			R.raw.dalsatec_canarino, R.raw.dalsatec_coniglio,
			R.raw.dalsatec_maialino, R.raw.dalsatec_pesce};
	
	static Integer[] mVoiceSoundDom = {R.raw.voice_dalsatec_gatto, R.raw.voice_dalsatec_cane,
			R.raw.voice_dalsatec_canarino, R.raw.voice_dalsatec_coniglio, 
			R.raw.voice_dalsatec_maialino,R.raw.voice_dalsatec_pesce
			};
	
	static Integer[] mSoundFat = {R.raw.dalsatec_pecora, R.raw.dalsatec_gallina,
		R.raw.dalsatec_gallo, R.raw.dalsatec_oca,
		R.raw.dalsatec_maiale, R.raw.dalsatec_mucca,
		R.raw.dalsatec_cavallo, R.raw.dalsatec_anatra,
		R.raw.dalsatec_asino, R.raw.dalsatec_topino,
		R.raw.dalsatec_rana, R.raw.dalsatec_scoiattolo,
		R.raw.dalsatec_pavone};
	
	static Integer[] mVoiceSoundFat = {R.raw.voice_dalsatec_pecora, R.raw.voice_dalsatec_gallina,
		R.raw.voice_dalsatec_gallo, R.raw.voice_dalsatec_oca,
		R.raw.voice_dalsatec_maiale, R.raw.voice_dalsatec_mucca,
		R.raw.voice_dalsatec_cavallo, R.raw.voice_dalsatec_anatra,
		R.raw.voice_dalsatec_asino, R.raw.voice_dalsatec_topino,
		R.raw.voice_dalsatec_rana, R.raw.voice_dalsatec_scoiattolo,
		R.raw.voice_dalsatec_pavone
	};
	
	static Integer[] mSoundSel = {R.raw.dalsatec_leone, R.raw.dalsatec_lupo, 
			R.raw.dalsatec_tigre, R.raw.dalsatec_orso,
			R.raw.dalsatec_iene, R.raw.dalsatec_ghepardo, 
			R.raw.dalsatec_scimmia, R.raw.dalsatec_elefante, 
			R.raw.dalsatec_koala, R.raw.dalsatec_giraffa, 
			R.raw.dalsatec_canguro, R.raw.dalsatec_struzzo, 
			R.raw.dalsatec_serpente, R.raw.dalsatec_rinoceronte, 
			R.raw.dalsatec_zebra, R.raw.dalsatec_pantera_nera, 
			R.raw.dalsatec_coccodrillo,R.raw.dalsatec_ippopotamo};
	
	static Integer[] mVoiceSoundSel = {R.raw.voice_dalsatec_leone, R.raw.voice_dalsatec_lupo, 
			R.raw.voice_dalsatec_tigre, R.raw.voice_dalsatec_orso,
			R.raw.voice_dalsatec_iene, R.raw.voice_dalsatec_ghepardo, 
			R.raw.voice_dalsatec_scimmia, R.raw.voice_dalsatec_elefante, 
			R.raw.voice_dalsatec_koala, R.raw.voice_dalsatec_giraffa, 
			R.raw.voice_dalsatec_canguro, R.raw.voice_dalsatec_struzzo, 
			R.raw.voice_dalsatec_serpente, R.raw.voice_dalsatec_rinoceronte, 
			R.raw.voice_dalsatec_zebra, R.raw.voice_dalsatec_pantera_nera, 
			R.raw.voice_dalsatec_coccodrillo, R.raw.voice_dalsatec_ippopotamo};
	
	static Integer[] mSoundVol = {R.raw.dalsatec_passero, R.raw.dalsatec_gufo, 
			R.raw.dalsatec_pettirosso, R.raw.dalsatec_rondine,
			R.raw.dalsatec_pappagallo, R.raw.dalsatec_gabbiano, 
			R.raw.dalsatec_tucano, R.raw.dalsatec_aquila};
	
	static Integer[] mVoiceSoundVol = {R.raw.voice_dalsatec_passero, R.raw.voice_dalsatec_gufo, 
			R.raw.voice_dalsatec_pettirosso, R.raw.voice_dalsatec_rondine,
			R.raw.voice_dalsatec_pappagallo, R.raw.voice_dalsatec_gabbiano, 
			R.raw.voice_dalsatec_tucano, R.raw.voice_dalsatec_aquila};
	static Integer[] mSoundMar = {R.raw.dalsatec_delfino, R.raw.dalsatec_balena, 
			R.raw.dalsatec_orca, R.raw.dalsatec_pinguino,
			R.raw.dalsatec_foca};
	static Integer[] mVoiceSoundMar = { R.raw.voice_dalsatec_delfino, R.raw.voice_dalsatec_balena,
			R.raw.voice_dalsatec_orca, R.raw.voice_dalsatec_pinguino, 
			R.raw.voice_dalsatec_foca};
	
	 @Override
	    public boolean onCreateOptionsMenu( Menu menu )
	    {
	        MenuInflater inflater = getMenuInflater();
	        inflater.inflate( R.menu.menu_ginger, menu );
	        return true;
	    }

	    @Override
	    public boolean onPrepareOptionsMenu( Menu menu )
	    {
	    	// invalidateOptionsMenu in the start and stop paths triggers this method again, so the
	    	// icon follows presentationIsRunning.
	    	final MenuItem presentation = menu.findItem(R.id.presentation);
	    	if( presentationIsRunning){
		    	presentation.setIcon(R.drawable.pause_presentation);	
	    	}else{
		    	presentation.setIcon(R.drawable.presentation);
	    	}
	    	return true;
	    }
	    
	    @Override
	    public boolean onOptionsItemSelected( MenuItem item )
	    {
	        switch( item.getItemId() )
	        {
	            case R.id.addContact: {
	            	// Stops the show before the picker opens, so the scheduled steps cannot change
	            	// the selected sound meanwhile. The progress dialog stays up until
	            	// onActivityResult or onResume dismisses it.
	            	stopPresentation();
	        		Intent i = new Intent(Intent.ACTION_PICK,
	        				ContactsContract.Contacts.CONTENT_URI);
	        		startActivityForResult(i, GET_CODE);
	        		dialog.show();
	            	return true;}
	            	
	            case R.id.presentation: {
	            	if( presentationIsRunning ){
	            		stopPresentation();
	            	}else{
	            		try {
	            			startPresentationCategory();
	            		} catch (Exception e) {
	            			Consts.log("Excetion?????????????????????????!!!!!!!!!!!!???????????");
	            		}
	            	}
	            	return true;
	            }
	            case android.R.id.home: {
	            	stopPresentation();
	            	Intent intent = new Intent(this, Main.class);
	    			// CLEAR_TOP returns to an existing Main instance and removes the activities
	    			// above it, instead of stacking a new Main.
	    			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    			this.startActivity(intent);
	            	return true;
	            }
	 
	            default:
	                return super.onOptionsItemSelected(item);
	        }
	    }

	    
		/**
		 * Builds a repeating 11-second cycle: the spoken name at 10 ms, the sound at 2 s, and a
		 * flip to the next picture at 7 s. The cycle runs until myslideshow or stopPresentation
		 * clears presentationIsRunning.
		 */
		private void startPresentationCategory() throws InterruptedException {
			// Removes the tap listeners so user taps cannot start clips over the scheduled ones.
			// stopPresentation puts them back.
			animali.setOnItemClickListener(null);
			mSwitcher.setOnClickListener(null);
			showPresentation();	  	
			
			presentationIsRunning = true;
			// Seeds the end check in myslideshow. For a 13-animal category this gives 650, which
			// is below the stop limit of 13*52 = 676.
			galleryPosition = mSoundId.length*50;
			invalidateOptionsMenu();
			
			final Runnable runVoice = new Runnable() {
				
				@Override
				public void run() {
					OnClickVoice();
				}
			};
			
			final Runnable runSound = new Runnable() {
				
				@Override
				public void run() {
					
					onClickPlaySound(voicePosition);
				}
			};
			
			final Runnable runImage = new Runnable() {
				
				@Override
				public void run() {
					myslideshow();
					runOnUiThread(runOnUiThread);
				}
			};
			
			// These Thread objects are never started. They are only posted to the handler as
			// Runnables, so their run() calls the wrapped runnable on the main thread.
			final Thread t = new Thread(runVoice);
			final Thread tr = new Thread(runSound);
			final Thread rr = new Thread(runImage);
			// Posts each step only while the show is running, then reposts itself after 11000 ms.
			// Any step still pending when a cycle ends is cancelled by removeCallbacksAndMessages
			// in stopPresentation.
			final Runnable runAll = new Runnable() {
				
				@Override
				public void run() {
					if (presentationIsRunning){
						handler.postDelayed(t, 10);
					}
					if (presentationIsRunning){
						handler.postDelayed(tr, 2000);
					}
					if (presentationIsRunning){
						handler.postDelayed(rr, 7000);
					}
					
					if(presentationIsRunning){
						handler.postDelayed(this, 11000);
					}else{
						// myslideshow clears presentationIsRunning after the last slide. The next
						// cycle then ends here and restores the normal listeners and UI.
						stopPresentation();
					}
				}
			};
			
			// This thread runs runAll once, and that first run only posts to the handler. Every
			// later cycle runs from the handler on the main thread.
			Thread threadALL = new Thread(runAll);
			threadALL.start();
		}
		
		private void showPresentation(){

			// Shows the pulsing stop button, which calls stopPresentation when tapped.
			stopPresentation.setBackgroundColor(Color.TRANSPARENT);
			stopPresentation.setVisibility(View.VISIBLE);  	
			
			stopPresentation.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					stopPresentation();                    
				}
			});
			
			final Animation myAnimation;
			myAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.pulse);
			stopPresentation.startAnimation(myAnimation);
			
			// Keeps the screen awake while the show runs. stopPresentation and the runOnUiThread
			// runnable clear this flag.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	
		}
		
		
		/**
		 * Undoes showPresentation and startPresentationCategory. It restores the listeners,
		 * cancels pending steps, releases the player and refreshes the menu icon. It is also
		 * called from onPause, onDestroy and the menu when no show is running.
		 */
		public void stopPresentation(){
			        	
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	
			stopPresentation.clearAnimation();
			stopPresentation.setVisibility(View.INVISIBLE);
			animali.setOnItemClickListener(itemClickListener);
			mSwitcher.setOnClickListener(clickListenermSwitcher);			
			// Drops every pending voice, sound and flip step and the next cycle, so no further
			// slideshow step runs after this.
			handler.removeCallbacksAndMessages(null);
			presentationIsRunning = false;			
			if(mAudio != null){
				mAudio.release();
				mAudio = null;
			}
			// Runs on the UI thread and, because presentationIsRunning is now false, hides the
			// stop button and clears the keep-screen-on flag.
			runOnUiThread(runOnUiThread);
			invalidateOptionsMenu();
			Consts.log("Here stop ");
			
		}

		/**
		 * Example: with 13 animals and the gallery resting on 650, the calls select 651, 652 and
		 * so on. The call that finds galleryPosition at 676 ends the show after 26 slides instead
		 * of flipping again.
		 */
		void myslideshow(){
			if (galleryPosition >= (section.length*52)){
				galleryPosition = animali.getSelectedItemPosition();
				presentationIsRunning = false;
			}
			else{
				rotateApi11();
				galleryPosition = animali.getSelectedItemPosition()+1;
			}
		}
		
		private void rotateoldapi() {
			animali.setSelection(galleryPosition);
		}

		/**
		 * Card-flip effect: the gallery turns from 0 to 90 degrees in 1.5 s and is then edge-on.
		 * The selection changes at that point, and the view turns from 270 to 360 degrees in
		 * another 1.5 s.
		 */
		private void rotateApi11() {
		
			final AccelerateInterpolator accelerate = new AccelerateInterpolator();
			final DecelerateInterpolator decelerate = new DecelerateInterpolator();
			final ObjectAnimator oa1 = ObjectAnimator.ofFloat(animali, "rotationY", 0f, 90f);
			oa1.setDuration(1500);
			oa1.setInterpolator(accelerate);
			final ObjectAnimator oa2 = ObjectAnimator.ofFloat(animali, "rotationY", 270f, 360f);
			oa2.setDuration(1500);
			oa2.setInterpolator(decelerate);
			oa1.addListener(new AnimatorListenerAdapter() {
			    @Override
			    public void onAnimationEnd(Animator animation) {
			        // By the time this runs, myslideshow has already set galleryPosition to the
			        // old selection plus one, so the flip lands on the next picture.
			        animali.setSelection(galleryPosition );
			        oa2.start();
			    }
			});
			
			oa1.start();
	
		}
    
	    @Override
		protected void onActivityResult( int requestCode,
				int resultCode, Intent data){
			// Only a successful pick is handled here. On cancel, onResume dismisses the progress
			// dialog instead.
			if(requestCode == GET_CODE && resultCode == Activity.RESULT_OK){
				
				dialog.dismiss();
				uriContact = data.getData();
				// parseId reads the numeric last path segment of the picked contact URI. That
				// value is used as the _ID in the update selection.
				rawContactId = ContentUris.parseId(uriContact);
				
				// Copies the selected animal's raw sound to the public Ringtones folder as its
				// resource entry name plus ".mp3". A failed copy has shown its message.
				writeData createringTone = new  writeData();
				if (!createringTone.createExternalStoragePublicRingtones(ringTone,NameRingTone)) {
					return;
				}
				        
				// The new file must be indexed before it has a content URI. The scan callback
				// receives that URI and builds the single update that sets it as the contact's
				// CUSTOM_RINGTONE.
				MediaScannerConnection.scanFile(this,
					                new String[]{file.toString()},
					                null,
					                new MediaScannerConnection.OnScanCompletedListener() {
					                    
									@Override
					                    public void onScanCompleted(String path, Uri uri) {
					                        
					                        uriScanned = uri.toString();
					                        
											// Create a list of operations
					                        ops = new ArrayList<ContentProviderOperation>();
					                		// ops is assigned in this callback, which runs after
					                		// the media scan finishes. The Yes button below
					                		// applies whatever ops holds when it is tapped.
					                		ops.add(ContentProviderOperation.newUpdate(uriContact)
					                				.withSelection(ContactsContract.Data._ID + "=?", new String[]{
					            						String.valueOf(rawContactId)
					            					})
					            					.withValue(ContactsContract.Data.CUSTOM_RINGTONE, uriScanned)
					            					.build());
					                    }
					        });

				 Context applicationContext = getApplicationContext();
				 String displayName = ""; 
		         String[] projection = {ContactsContract.Contacts.DISPLAY_NAME };
		         // Reads the contact's display name only for the confirmation question. When the
		         // cursor has no row, no dialog is shown and the contact is not changed.
		         Cursor cursor = applicationContext.getContentResolver().query(uriContact, projection,null, null, null);
		         if(cursor.moveToFirst()){
		            int columnIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
		            displayName = cursor.getString(columnIndex); // Full name of contact
	
		            // The question joins two string resources around the sound's resource entry
		            // name and ends with the contact name.
		            String question = this.getString(R.string.changeRingtone1) + NameRingTone	+ getString(R.string.changeRingtone2) + " "+ displayName + " ?";
		            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		            builder.setMessage(question).setCancelable(true).
				                setPositiveButton(R.string.Yes,
				                                new DialogInterface.OnClickListener() {
				                                        public void onClick(final DialogInterface dialog, final int id) {
				                                        		try {
																	// The ringtone change is written to the contacts
																	// provider only here, after the user confirms.
																	getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
																} catch (RemoteException e) {
																	e.printStackTrace();
																} catch (OperationApplicationException e) {
																	e.printStackTrace();
																}
				                                           dialog.cancel();
				                                        }
				                                }).
				                setNegativeButton(R.string.No,
				                                new DialogInterface.OnClickListener() {
				                                        public void onClick(final DialogInterface dialog, final int id) {
				                                                dialog.cancel();
				                                        }
				                                });
		            final AlertDialog alert = builder.create();
		            alert.show();
		         }
		         // Closed whether or not a row was found.
		         cursor.close();
			}
		}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Consts.log("main Gallery = "+ Main.galleryImageWidth);
        // Reuses the gallery image size Main has already computed, when it is positive. Otherwise
        // the size is derived here from the screen and a sample drawable.
        if( Main.galleryImageWidth  > 0){
        	this.galleryImageWidth = Main.galleryImageWidth;
        	this.galleryImageHeight = Main.galleryImageHeight;
        }else{
        	getResolution();
        }
        // The all-animals link list is built here only to size index. Each category branch below
        // assigns wurl again.
        rnd = new Random();
		wurl = getResources().getStringArray(R.array.wcuccioli);
        wurl = concatString(wurl, getResources().getStringArray(R.array.wdomestici));
        wurl = concatString(wurl, getResources().getStringArray(R.array.wfattoria));
        wurl = concatString(wurl, getResources().getStringArray(R.array.wselvaggi));
        wurl = concatString(wurl, getResources().getStringArray(R.array.wvolatili));
        wurl = concatString(wurl, getResources().getStringArray(R.array.wmarini));
        index = new int[wurl.length];
              
        setContentView(R.layout.image);
        stopPresentation = (ImageButton) this.findViewById(R.id.stopPresentationImageButton);
    	stopPresentation.setVisibility(View.INVISIBLE);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 

		dialog = new ProgressDialog(this);
		String message = this.getString(R.string.ProgressContact);
		dialog.setMessage(message);
		dialog.setCancelable(false);
		int category;
	    // The launching intent must carry extras with a category. getExtras() returns null
	    // otherwise, and this line throws.
	    category = getIntent().getExtras().getInt(CATEGORIA);
	    DalsaTecActivity.adView = (AdView) this.findViewById(R.id.adView);
	    // The ad stays hidden until onAdLoaded makes it visible, so no blank space is shown while
	    // it loads or when no ad arrives.
	    DalsaTecActivity.adView.setVisibility(View.GONE);
	    /*show Ad if not bought */
	    SharedPreferences gameSettings = getSharedPreferences("Main",Context.MODE_PRIVATE);
	    // The ad is requested only when the "Buyed" preference is false or absent.
	    if(!gameSettings.getBoolean("Buyed", false)){
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.setAdListener(new AdListener() {

				@Override
				public void onAdLoaded() {
					// Code to be executed when an ad finishes loading.
					super.onAdLoaded();
					adView.setVisibility(View.VISIBLE);
				}
			});
			adView.loadAd(adRequest);
	    }
		buildActionBar();
		
		
		// Hides the stop button and clears keep-screen-on once the show has ended. It is posted to
		// the UI thread by stopPresentation and after each slide.
		runOnUiThread = new Runnable() {
			
			@Override
			public void run() {
				if(!presentationIsRunning){
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	
					stopPresentation.setVisibility(View.INVISIBLE);
				}
			}
		};
		
		
        switch (category) {
	    	case TUTTI:
	    		// concat returns new arrays, so the shuffle below permutes these merged copies and
	    		// never the static per-category lists.
	    		mSoundId = concat(mSoundCucc, mSoundDom);
	    		mSoundId = concat(mSoundId, mSoundFat);
	    		mSoundId = concat(mSoundId, mSoundSel);
	    		mSoundId = concat(mSoundId, mSoundVol);
	    		mSoundId = concat(mSoundId, mSoundMar);
	    						
				mVoiceSoundId = concat(mVoiceSoundCucc, mVoiceSoundDom);
				mVoiceSoundId = concat(mVoiceSoundId, mVoiceSoundFat);
				mVoiceSoundId = concat(mVoiceSoundId, mVoiceSoundSel);
				mVoiceSoundId = concat(mVoiceSoundId, mVoiceSoundVol);
				mVoiceSoundId = concat(mVoiceSoundId, mVoiceSoundMar);
				
				section = getResources().getStringArray(R.array.cuccioli);
		        section = concatString(section,getResources().getStringArray(R.array.domestici));
		        section = concatString(section,getResources().getStringArray(R.array.fattoria));
		        section = concatString(section,getResources().getStringArray(R.array.selvaggi));
		        section = concatString(section,getResources().getStringArray(R.array.volatili));
		        section = concatString(section,getResources().getStringArray(R.array.marini));
		        
		        wurl = getResources().getStringArray(R.array.wcuccioli);
		        wurl = concatString(wurl, getResources().getStringArray(R.array.wdomestici));
		        wurl = concatString(wurl, getResources().getStringArray(R.array.wfattoria));
		        wurl = concatString(wurl, getResources().getStringArray(R.array.wselvaggi));
		        wurl = concatString(wurl, getResources().getStringArray(R.array.wvolatili));
		        wurl = concatString(wurl, getResources().getStringArray(R.array.wmarini));
	    		break;
	    		
	    	case TUTTI_RANDOM:

	    		mSoundId = concat(mSoundCucc, mSoundDom);
	    		mSoundId = concat(mSoundId, mSoundFat);
	    		mSoundId = concat(mSoundId, mSoundSel);
	    		mSoundId = concat(mSoundId, mSoundVol);
	    		mSoundId = concat(mSoundId, mSoundMar);
	    						
				mVoiceSoundId = concat(mVoiceSoundCucc, mVoiceSoundDom);
				mVoiceSoundId = concat(mVoiceSoundId, mVoiceSoundFat);
				mVoiceSoundId = concat(mVoiceSoundId, mVoiceSoundSel);
				mVoiceSoundId = concat(mVoiceSoundId, mVoiceSoundVol);
				mVoiceSoundId = concat(mVoiceSoundId, mVoiceSoundMar);
				
				section = getResources().getStringArray(R.array.cuccioli);
		        section = concatString(section,getResources().getStringArray(R.array.domestici));
		        section = concatString(section,getResources().getStringArray(R.array.fattoria));
		        section = concatString(section,getResources().getStringArray(R.array.selvaggi));
		        section = concatString(section,getResources().getStringArray(R.array.volatili));
		        section = concatString(section,getResources().getStringArray(R.array.marini));
		        
		        wurl = getResources().getStringArray(R.array.wcuccioli);
		        wurl = concatString(wurl, getResources().getStringArray(R.array.wdomestici));
		        wurl = concatString(wurl, getResources().getStringArray(R.array.wfattoria));
		        wurl = concatString(wurl, getResources().getStringArray(R.array.wselvaggi));
		        wurl = concatString(wurl, getResources().getStringArray(R.array.wvolatili));
		        wurl = concatString(wurl, getResources().getStringArray(R.array.wmarini));
	        
		        // one shared permutation so sounds, voices, names and images stay aligned
		        for (int i = section.length - 1; i >= 0; i--) {
	                index[i] = rnd.nextInt(i + 1);
	            }
		        // All four arrays have section.length entries, so each shuffle reads the same
		        // index entries.
		        shuffleArray(mSoundId);
	            shuffleArray(mVoiceSoundId);
	            shuffleArrayString(section);
	            shuffleArrayString(wurl);
	    		break;
	    		
	    	case CUCCIOLI: 
	    		// These branches share the static lists directly; no shuffle happens for them.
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
	    	default: 
	    		mSoundId = mSoundDom;
	    		section = getResources().getStringArray(R.array.fattoria);

	    		break;
        }
        
	
	
        mSwitcher = (TextSwitcher) findViewById(R.id.textAnimal);
        mSwitcher.setFactory(this);
        Animation in = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        Animation out = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        mSwitcher.setInAnimation(in);
        mSwitcher.setOutAnimation(out);
        mSwitcher.postDelayed(this, 10000); 

        // Both children already exist because setFactory called makeView to create them.
        textInsideSwitcher = (TextView) mSwitcher.getChildAt(0);
        textInsideSwitcher2 = (TextView) mSwitcher.getChildAt(1);
        textInsideSwitcher2.setTextColor(Color.WHITE);
        textInsideSwitcher.setTextColor(Color.WHITE);
        // Example: a 100 px caption becomes 140 px on screens at least 600 dp wide, and 80 px
        // elsewhere.
        float oldSize = textInsideSwitcher.getTextSize();
        int newcalculatedSize;
        if(getResources().getConfiguration().smallestScreenWidthDp >= 600){
        	newcalculatedSize = (int) (oldSize*1.4);
	    	
        }
        else{
        	newcalculatedSize = (int) (oldSize*0.8);
        }
        textInsideSwitcher.setTextSize(TypedValue.COMPLEX_UNIT_PX, newcalculatedSize);
        textInsideSwitcher2.setTextSize(TypedValue.COMPLEX_UNIT_PX, newcalculatedSize);
        Consts.log("new size is :"+newcalculatedSize);
        DalsaTecActivity.adView = (AdView) this.findViewById(R.id.adView);

        // Once ads have been removed through billing, the ad view is destroyed and the field is
        // nulled, so the image sizing treats its height as 0.
        if (BillingService.removedADS && DalsaTecActivity.adView != null) {
        	DalsaTecActivity.adView.destroy();
        	DalsaTecActivity.adView = null;
        }
            
        animali = (animalGallery) findViewById(R.id.gallery1);
        // The adapter is built after the switch, so in the shuffled mode it sees the filled index
        // table and shuffles its images to match.
        animali.setAdapter(new ImAdapter(this,category));
        animali.setHorizontalFadingEdgeEnabled(true);
        animali.setSpacing(2);
        // Starts far from position 0 in the adapter's huge count, so the user can scroll both
        // ways. With 13 animals, 650 % 13 = 0, which is the first animal.
        animali.setSelection(mSoundId.length*50);
        
        animali.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        	@Override
        	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        		// Maps the adapter position back into the lists. For example, 655 with 13 names
        		// gives 5.
        		if (position >= section.length){
        			position = position % (section.length);
        		}
        		mSwitcher.setText(section[position]);
        		voicePosition = position;
        		search = section[position];
        		url = wurl[position];
        		ringTone = mSoundId[position];
        		NameRingTone = getResources().getResourceEntryName(ringTone);
        		// Releasing the player when the selection changes stops the previous animal's
        		// clip.
        		if(mAudio != null){
        			mAudio.release();
        			mAudio = null;
        		}
        	}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
        });
        
        //listener on Click Voice
		clickListenermSwitcher = new View.OnClickListener() {
     	   @Override
     	   public void onClick(View v) {
     		   OnClickVoice();   		   
     	   }
		};
		
	     mSwitcher.setOnClickListener(clickListenermSwitcher);

	     itemClickListener = new AdapterView.OnItemClickListener() {
        	@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
        		// Wraps by the sound count, the same way onItemSelected wraps by the name count.
        		int pos = position;
        		if(position >= mSoundId.length){
        			pos = position % (mSoundId.length);
        		}
        		onClickPlaySound(pos);
			}
         };
         animali.setOnItemClickListener(itemClickListener);
       
    }
	
	/**
	 * Scales the sample drawable so its height matches the screen height. Example: an 800x600
	 * bounds result on a 1600-pixel-high screen gives a scale factor of 0.5, so the gallery size
	 * is 1600x1200.
	 */
	private void getResolution() {
		Display display = getWindowManager().getDefaultDisplay();
	
		Point size = new Point();
		display.getSize(size);
		int Dwidth = size.x;
		int Dheight = size.y;
		Consts.log("Device With = "+Dwidth+" , Device eight = "+Dheight);

        // Decode only the bounds to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the dimensions are decoded, so no pixel memory is allocated for this check.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.gatto, options);
        
        float width =  options.outWidth;
        float height =  options.outHeight;
        
        // scale the image so that its height fits the screen height
        float scaleFactor = height/Dheight;
        galleryImageWidth = (int)(width/scaleFactor) ;
        galleryImageHeight = (int)(height/scaleFactor) ;
	}

	@Override 
    public void run() {
    }

    
    /**
     * The TextSwitcher calls this twice to build the two caption views it alternates between.
     * onCreate then resizes and recolours them.
     */
    @Override
	public View makeView() {
	        TextView t = new TextView(this);
	        t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
	        t.setTextSize(50);
	        return t;
	}
	
    /**
     * Creates an array of a's component type with a length equal to the sum of both lengths, then
     * copies a followed by b. For example, 13 and 6 entries give 19.
     */
    public static Integer[] concat(Integer[] a, Integer[] b) {
        final int alen = a.length;
        final int blen = b.length;
        final Integer[] result = (Integer[]) java.lang.reflect.Array.newInstance(a.getClass().getComponentType(), alen + blen);
        System.arraycopy(a, 0, result, 0, alen);
        System.arraycopy(b, 0, result, alen, blen);
        return result;
    }
    
    /**
     * Copies A followed by B into a new array. Neither input is modified.
     */
    public static String[] concatString(String[] A, String[] B) {
        int aLen = A.length;
        int bLen = B.length;
        String[] C= new String[aLen+bLen];
        System.arraycopy(A, 0, C, 0, aLen);
        System.arraycopy(B, 0, C, aLen, bLen);
        return C;
    }
  
	/**
	 * Supplies the gallery's pictures in the same order as the activity's sound and name arrays.
	 * It maps every adapter position back to its image with modulo.
	 */
	public class ImAdapter extends BaseAdapter
    {
	    public ImAdapter(final Context c, int category) 
	    {
			mContext = c;
			TypedArray attr = mContext.obtainStyledAttributes(R.styleable.gallery);
	        mGalleryItemBackground =R.drawable.background;
	        attr.recycle();
			        
	        switch (category) {
				case TUTTI: mImageId = mImageIdCucc;
						mImageId = concat(mImageId, mImageIdDom);
						mImageId = concat(mImageId, mImageIdFat);
						mImageId = concat(mImageId, mImageIdSel);
						mImageId = concat(mImageId, mImageIdVol);
						mImageId = concat(mImageId, mImageIdMar);
						break;
						
				case TUTTI_RANDOM:
						mImageId = mImageIdCucc;
						mImageId = concat(mImageId, mImageIdDom);
						mImageId = concat(mImageId, mImageIdFat);
						mImageId = concat(mImageId, mImageIdSel);
						mImageId = concat(mImageId, mImageIdVol);
						mImageId = concat(mImageId, mImageIdMar);
						// Uses the activity's index table, so the images get the same permutation
						// as the sounds, voices and names shuffled in onCreate.
						shuffleArray(mImageId);
		 				break;
						
				case CUCCIOLI: mImageId = mImageIdCucc;
						break;
						
		   		case DOMESTICI:mImageId = mImageIdDom;
		   			    break;
				case FATTORIA: mImageId = mImageIdFat;
						break;
				case SELVAGGI: mImageId = mImageIdSel;
					    break;
				case VOLATILI: mImageId = mImageIdVol;
					    break;
				case MARINI: mImageId = mImageIdMar;
			    		break;
				default:mImageId = mImageIdDom;
	                    break;
	        }
	
	    
	    }
	
	    public int getCount() 
	    {
			// A huge count lets the gallery scroll as though it had no end. Every method below
			// maps positions into range with modulo.
			return Integer.MAX_VALUE;
	    }
	
	    public Object getItem(int position) 
	    {
			// For positions past the list, the result wraps. For example, with 5 images, position
			// 12 returns 2.
			if (position >= mImageId.length){
				return position % (mImageId.length);
			}
	        return position;
	    }
	
	    public long getItemId(int position) 
	    {
	    	if (position >= mImageId.length){
				return position % (mImageId.length);
			}
	        return position;
	    }
	
	    /**
	     * A new ImageView is built on every call. The bitmap is scaled to the gallery size minus
	     * the current ad height and a margin of 10.
	     */
	    public View getView(int position, View convertView, ViewGroup parent)
	    {
	    	ImageView imageView = new ImageView(mContext);
	    	if (position >= mImageId.length){
	    		position = position % (mImageId.length);
	    	}
	    	System.gc();
	    	int loop = 0;
	    	// retry decoding with a bigger sample size after each OutOfMemoryError
	    	while (loop < 7) {
	    		Bitmap bitmap = null;
	    		try {
	    			System.gc();
	    			Display display = getWindowManager().getDefaultDisplay();
	    			Point size = new Point();
	    			display.getSize(size);
	    			int Dwidth = size.x;
	    			int Dheight = size.y;
	    			int adViewHeight;
	    			if (adView != null) {
	    				adViewHeight = adView.getHeight();
	    			} else {
	    				adViewHeight = 0;
	    			}
	    			Consts.log("adViewHeight:" + adViewHeight);
	    			BitmapFactory.Options options = new BitmapFactory.Options();
	    			// atLeastOneOOM lasts for the adapter's lifetime, so after one failure every
	    			// later view starts at sample size 2.
	    			if (atLeastOneOOM) {
	    				options.inSampleSize = loop + 2;
	    			} else if (loop == 0) {
	    				options.inSampleSize = 1;
	    			} else {
	    				options.inSampleSize = loop;
	    			}
	    			Consts.log("loop (decode scale)= : " + loop);
	    			options.inDither = false;
	    			options.inPurgeable = true;
	    			options.inInputShareable = true;
	    			options.inTempStorage = new byte[32 * 1024];
	    			bitmap = BitmapFactory.decodeResource(getResources(), mImageId[position], options);
	    			// Example: a 1200x1600 gallery size with a 150 px ad gives 1040x1440.
	    			bitmap = Bitmap.createScaledBitmap(bitmap, galleryImageWidth - adViewHeight - 10,
	    					galleryImageHeight - adViewHeight - 10, true);
	    			Consts.log("on finish insample is=" + options.inSampleSize + "size are width :" + bitmap.getWidth()
	    					+ "height :" + bitmap.getHeight());
	    			loop = 10;
	    		} catch (OutOfMemoryError e) {
	    			atLeastOneOOM = true;
	    			loop += 2;
	    		}
	    		imageView.setImageBitmap(bitmap);
	    		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	    		imageView.setBackgroundResource(mGalleryItemBackground);
	    		imageView.setAdjustViewBounds(true);
	    		imageView.setPadding(5, 5, 5, 5);
	    		imageView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	    	}
	    	return imageView;
	    }
	
		int mGalleryItemBackground;
		private Integer[]  mImageId; 
	    private Context mContext;
	    private int inSampleSizeValue = 2;
	    /**
	     * Set by the first OutOfMemoryError and never reset.
	     */
	    private boolean atLeastOneOOM = false;
	
		/**
		 * The image lists follow the same animal order as the matching sound lists in the
		 * activity.
		 */
		private Integer[]  mImageIdCucc = {
			    		R.drawable.cucciolo_gatto2 , R.drawable.cucciolo_cane, R.drawable.cucciolo_anatra, R.drawable.cucciolo_tigre2,
			    		R.drawable.cucciolo_agnello, R.drawable.cucciolo_leone, R.drawable.cucciolo_lupo, R.drawable.pulcino,
			    		R.drawable.cucciolo_elefante, R.drawable.cucciolo_orsi2 , R.drawable.capretta,
			    		R.drawable.papera, R.drawable.cucciolo_coccodrillo
		};	
	
		private Integer[] mImageIdDom = {
	    	R.drawable.gatto,
			R.drawable.cane,
			R.drawable.canarino,
	    	R.drawable.coniglio,
			 R.drawable.porcellino,
			R.drawable.pesce
	    };
	
		private Integer[] mImageIdFat = {
			R.drawable.pecor , R.drawable.gallina, R.drawable.gallo, R.drawable.oca, R.drawable.maiale,
			R.drawable.mucca , R.drawable.cavallo2, R.drawable.anatra, R.drawable.asino,
			R.drawable.topino, R.drawable.rana, R.drawable.squirrel, R.drawable.pavone
			};
	
	    private Integer[] mImageIdSel = { 
	    		R.drawable.leone, R.drawable.lupo, R.drawable.tigre, R.drawable.orso,
	    		R.drawable.iena, R.drawable.ghepardo, R.drawable.scimmia, R.drawable.elefante, R.drawable.koala,
	    		R.drawable.giraffe, R.drawable.kangaroo, R.drawable.ostrich, R.drawable.rattlesnake, R.drawable.rhino,
	    		R.drawable.zebra, R.drawable.pantera_nera, R.drawable.coccodrillo,R.drawable.ippopotamo
	        };
	    
		private Integer[]  mImageIdVol = { 
		    	R.drawable.passero, R.drawable.gufo, R.drawable.pettirosso, R.drawable.rondine,
		    	 R.drawable.parrot, R.drawable.seagull, R.drawable.tucano, R.drawable.aquila
		    };
	
		private Integer[]  mImageIdMar = { 
			R.drawable.delfino, R.drawable.balena, R.drawable.orca, R.drawable.pinguino, R.drawable.foca,
	    	};
	
    }
    
    /**
     * Applies the swaps stored in index from the last position down to 0. ar must not be longer
     * than index, and calling it twice with the same table gives the same order both times.
     */
    static void shuffleArray(Integer[] ar)
    {
      for (int i = ar.length - 1; i >= 0; i--) {
    	  	int swapIndex = index[i];
          Integer a = ar[swapIndex];
	      ar[swapIndex] = ar[i];
	      ar[i] = a;
		}
    }
    
    /**
     * The String counterpart of shuffleArray, with the same swap order, so the names stay aligned
     * with the sounds.
     */
    static void shuffleArrayString(String[] ar)
    {
      for (int i = ar.length - 1; i >= 0; i--) {
    	  	int swapIndex = index[i];
          String a = ar[swapIndex];
	      ar[swapIndex] = ar[i];
	      ar[i] = a;
		}
    }
    
    /**
     * If a sound is playing, the tap only stops it. If the name is playing, the tap switches to
     * the sound. A leftover player that has finished is released before a new one starts. pos must
     * already be wrapped into mSoundId's range.
     */
    protected void onClickPlaySound(int pos) {
		if (mAudio != null  ){
			if(mAudio.isPlaying()){

				mAudio.stop();
				mAudio.release();

				mAudio = null;

				//If the name is playing start the sound instead of only interrupting
				if(PLAYING_NOW == PLAYING_VOICE) {
					PLAYING_NOW = PLAYING_SOUND;
					mAudio = MediaPlayer.create(DalsaTecActivity.this, mSoundId[pos]);
					mAudio.start();
				}

			}else{
				// The player exists but has finished or is paused, so it is replaced by a new
				// player for this sound.
				PLAYING_NOW = PLAYING_SOUND;
				mAudio.release();
				mAudio = null;
				mAudio = MediaPlayer.create(DalsaTecActivity.this, mSoundId[pos]);
				mAudio.start();
			}
		}else{
			PLAYING_NOW = PLAYING_SOUND ;
			mAudio = MediaPlayer.create(DalsaTecActivity.this, mSoundId[pos]);
			mAudio.start();
		}	
	}

	/**
	 * Mirrors onClickPlaySound for the name clip at voicePosition, and plays the caption slide
	 * animation on every call.
	 */
	protected void OnClickVoice() {
		VoiceClickOldApi();
		if (mAudio != null  ){
			if(mAudio.isPlaying()){
				mAudio.stop();
				mAudio.release();
				mAudio = null;
				//If a sound is playing start the voice instead of only interrupting
				if(PLAYING_NOW == PLAYING_SOUND) {
					PLAYING_NOW = PLAYING_VOICE;
					mAudio = MediaPlayer.create(DalsaTecActivity.this, mVoiceSoundId[voicePosition]);
					mAudio.start();
				}
			}else{
				PLAYING_NOW = PLAYING_VOICE ;
				mAudio.release();
				mAudio = null;
				mAudio = MediaPlayer.create(DalsaTecActivity.this, mVoiceSoundId[voicePosition]);
				mAudio.start();
			}
		}else{
			PLAYING_NOW = PLAYING_VOICE ;
			mAudio = MediaPlayer.create(DalsaTecActivity.this, mVoiceSoundId[voicePosition]);
			mAudio.start();
		}	
	}
	
	/**
	 * Inner class so it can use the activity's resources and show dialogs on it. It stores the
	 * target in the static file field, which the media scan reads afterwards.
	 */
	public class writeData{

		/**
		 * Writes into the public Ringtones directory under mdName plus ".mp3". On IOException an
		 * alert is shown, file still names the target path, and false is returned.
		 */
		boolean createExternalStoragePublicRingtones(Integer mSound,String mdName) {
		    
		        File path = Environment.getExternalStoragePublicDirectory(
		                Environment.DIRECTORY_RINGTONES);
		        
		       // The file name is the raw resource entry name, so the same sound always overwrites
		       // the same file.
		       file = new File(path, mdName+".mp3");
		       
		        try {
		        	path.mkdirs();

		        	Log.v("LOG", "afert mkdir== "+file);
		        	
		        	
		            InputStream is = getResources().openRawResource(mSound);
		            OutputStream os = new FileOutputStream(file); 
		            // The buffer is sized from available(), and the copy is done with one read and
		            // one write.
		            byte[] data = new byte[is.available()];
		            
		            is.read(data);
		            os.write(data);
		            is.close();
		            os.close();
		            return true;

		        } catch (IOException e) {
                    //open alert Dialog 
                    AlertDialog.Builder builder = new AlertDialog.Builder(DalsaTecActivity.this);
                    builder.setMessage(R.string.unableToWrite)
                                            .setCancelable(false)
                                            .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                            public void onClick(final DialogInterface dialog, final int id) {
                                            dialog.cancel();
                                            }
                                            });
                    final AlertDialog alert = builder.create();
                    alert.show();    
                    return false;
		        }
		}

	}
	
	/**
	 * Shows the up arrow that reaches the android.R.id.home case in onOptionsItemSelected.
	 */
	private void buildActionBar() {
    	getSupportActionBar().setDisplayHomeAsUpEnabled(true);    	
	}

	/**
	 * Leaving the screen pauses the ad and releases the player. It also ends any running show, so
	 * no scheduled step plays in the background.
	 */
	@Override
    protected void onPause() {
            super.onPause();
            if (adView != null) {
            	adView.pause();
            }
            if (mAudio != null){
            	mAudio.release();
                mAudio = null;
            }
            
            handler.removeCallbacksAndMessages(null);
            stopPresentation();

    }
    @Override
    protected void onDestroy() {
            super.onDestroy();
            if (adView != null) {
            	adView.destroy();
            }
            if (mAudio != null){
            	mAudio.release();
                mAudio = null;
            }
            stopPresentation();
    }
    
	@Override
	protected void onResume() {
	    super.onResume();
	    if (adView != null) {
			adView.resume();
		}
	    // Covers a cancelled contact pick, where onActivityResult does not dismiss the progress
	    // dialog.
	    if(dialog.isShowing())dialog.dismiss();
	    Consts.checkLanguage(getApplicationContext(),getBaseContext());
	}

	/**
	 * Plays the shake animation on the gallery.
	 */
	private void ImageClick(){
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        animali.startAnimation(shake);
    }
    
	/**
	 * The caption slides 500 px down in 700 ms. It then enters from 500 px above while fading in
	 * over 300 ms.
	 */
	private void VoiceClickOldApi(){
    	
    	AnimatorSet set = new AnimatorSet();// this is a set of animation
    	
    	ObjectAnimator slidedown = ObjectAnimator.ofFloat(mSwitcher, "translationY", 0f, 500f);
    	slidedown.setDuration(700);
    	
    	ObjectAnimator slideUp = ObjectAnimator.ofFloat(mSwitcher, "translationY", -500f, 0f);
    	slideUp.setDuration(700); 	
    	
    	ObjectAnimator fade = ObjectAnimator.ofFloat(mSwitcher, "alpha", 0f, 1f);
    	fade.setDuration(300);   	
    	
    	set.play(slideUp).with(fade).after(slidedown);
    	set.start();
    	
    }
}
