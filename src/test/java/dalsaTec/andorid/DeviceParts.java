package dalsaTec.andorid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/** The device's parts that the ringtone jobs talk to, played by the tests. */
public class DeviceParts {

	private static final String SCANNED = "content://media/external/audio/media/5";

	/**
	 * The ringtone job of a gallery screen: the contact picker answers with contact 7, the clip
	 * is copied to Ringtones, the scanner answers, and Yes sets the contact's ringtone.
	 */
	static void setRingtoneOfAPickedContact(Activity screen, int clip) throws IOException {
		String name = screen.getResources().getResourceEntryName(clip);
		File ringtone = ringtoneFile(name);
		pickContact(screen);
		assertEquals(ringtone.getPath(), Scanner.path);
		try (InputStream sound = screen.getResources().openRawResource(clip)) {
			assertArrayEquals(sound.readAllBytes(), Files.readAllBytes(ringtone.toPath()));
		}
		Scanner.callback.onScanCompleted(ringtone.getPath(), Uri.parse(SCANNED));

		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(question).getMessage().toString().endsWith(name + " as the ringtone of Anna ?"));
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SCANNED, Contacts.updated.getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
		assertArrayEquals(new String[] { "7" }, Contacts.updatedArgs);
	}

	/** The ringtone job when the clip can't be written: the screen says so and asks nothing. */
	static void ringtoneThatCannotBeWrittenIsNotOffered(Activity screen, int clip) {
		// A folder stands where the copy goes.
		assertTrue(ringtoneFile(screen.getResources().getResourceEntryName(clip)).mkdirs());
		pickContact(screen);
		assertNull(Scanner.path);
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.unableToWrite), shadowOf(shown).getMessage().toString());
	}

	private static File ringtoneFile(String name) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES),
				name + ".mp3");
	}

	/** Opens the contact picker from the menu, which answers with contact 7. */
	private static void pickContact(Activity screen) {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		Scanner.path = null;
		shadowOf(screen).clickMenuItem(R.id.addContact);
		Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		Uri contact = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7);
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(contact));
	}

	/** The contacts provider, with one contact. */
	public static class Contacts extends ContentProvider {
		static ContentValues updated;
		static String[] updatedArgs;

		@Override
		public boolean onCreate() {
			updated = null;
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { ContactsContract.Contacts.DISPLAY_NAME });
			cursor.addRow(new Object[] { "Anna" });
			return cursor;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			updated = values;
			updatedArgs = args;
			return 1;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}
	}

	/** The media scanner: the test answers the scan through the kept callback. */
	@Implements(MediaScannerConnection.class)
	public static class Scanner {
		static String path;
		static MediaScannerConnection.OnScanCompletedListener callback;

		@Implementation
		protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
				MediaScannerConnection.OnScanCompletedListener listener) {
			path = paths[0];
			callback = listener;
		}
	}
}
