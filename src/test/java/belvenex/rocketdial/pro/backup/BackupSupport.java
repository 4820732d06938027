package belvenex.rocketdial.pro.backup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.testsupport.PhoneData;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test helpers of the backup part: mounted external storage, AsyncTasks run in place, and the
 * contacts provider's vCard export (contacts/as_vcard/LOOKUP, which PhoneData lacks) on top of
 * the PhoneData providers.
 */
public class BackupSupport {

	/**
	 * Mounts the storage, chooses all accounts (the app keeps the choice in a static), makes
	 * AsyncTasks run in place and installs PhoneData with vCard export.
	 */
	public static PhoneData install() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RD_Configuration.m_Config_currentAccount = null;
		RD_Configuration.m_Config_currentAccountType = null;
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		PhoneData phone = PhoneData.install();
		ContentProvider contacts = ShadowContentResolver.getProvider(ContactsContract.Contacts.CONTENT_URI);
		ProviderInfo info = new ProviderInfo();
		info.authority = ContactsContract.AUTHORITY;
		VcardProvider vcard = Robolectric.buildContentProvider(VcardProvider.class).create(info).get();
		vcard.phone = contacts;
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, vcard);
		return phone;
	}

	/** Runs the pending work of every looper, the main one last. */
	public static void idle() {
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			if (looper != Looper.getMainLooper()) {
				shadowOf(looper).idle();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void click(View view) {
		view.performClick();
		idle();
	}

	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The texts the latest dialog shows. */
	public static String shown() {
		return texts(dialog().getWindow().getDecorView());
	}

	/** Clicks the row of the latest dialog's list whose text contains text. */
	public static void clickRow(String text) {
		ListView list = (ListView) find(dialog().getWindow().getDecorView(), ListView.class, null);
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).contains(text)) {
				if (!row.performClick())
					list.performItemClick(row, i, list.getItemIdAtPosition(i));
				idle();
				return;
			}
		}
		throw new AssertionError("no row " + text + " in " + rows());
	}

	/** The texts of the rows of the latest dialog's list. */
	public static String rows() {
		ListView list = (ListView) find(dialog().getWindow().getDecorView(), ListView.class, null);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++)
			sb.append(texts(list.getAdapter().getView(i, null, list)));
		return sb.toString();
	}

	/** Clicks the button of the latest dialog that shows text. */
	public static void clickButton(String text) {
		click(find(dialog().getWindow().getDecorView(), TextView.class, text));
	}

	/** The texts of the visible views under view, joined. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		if (view.getVisibility() != View.VISIBLE)
			return "";
		if (view instanceof TextView)
			sb.append(((TextView) view).getText()).append('|');
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return sb.toString();
	}

	private static View find(View view, Class<?> type, String text) {
		if (view.getVisibility() != View.VISIBLE)
			return null;
		if (type.isInstance(view) && (text == null || ((TextView) view).getText().toString().equals(text)))
			return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type, text);
				if (found != null)
					return found;
			}
		}
		if (view == view.getRootView())
			throw new AssertionError("no " + type.getSimpleName() + " " + text + " in " + texts(view));
		return null;
	}

	/** The contacts' display names and numbers, sorted: "Ann Lee 555-0101", ... */
	public static List<String> contacts(PhoneData phone) {
		List<String> list = new ArrayList<String>();
		Cursor c = phone.db.rawQuery("SELECT c.display_name, d.data1 FROM contacts c JOIN raw_contacts r ON r.contact_id = c._id"
				+ " JOIN data d ON d.raw_contact_id = r._id WHERE d.mimetype = ? ORDER BY 1, 2",
				new String[] { CommonDataKinds.Phone.CONTENT_ITEM_TYPE });
		while (c.moveToNext())
			list.add(c.getString(0) + " " + c.getString(1));
		c.close();
		return list;
	}

	public static File backupDir(String kind) {
		return new File(Environment.getExternalStorageDirectory(), "rocketdial/rocketbackup/" + kind);
	}

	/** The contacts provider of PhoneData, plus the vCard export of one contact by its lookup key. */
	public static class VcardProvider extends ContentProvider {
		ContentProvider phone;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public AssetFileDescriptor openAssetFile(Uri uri, String mode) {
			try {
				File file = File.createTempFile("vcard", ".vcf", getContext().getCacheDir());
				FileOutputStream out = new FileOutputStream(file);
				out.write(vcard(uri.getLastPathSegment()).getBytes("UTF-8"));
				out.close();
				ParcelFileDescriptor pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
				// Robolectric on JDK 17 cannot really close a descriptor without --add-opens java.base/java.io;
				// marked closed, the resolver's wrapper closes only the file it reads from.
				ReflectionHelpers.setField(Shadow.extract(pfd), "closed", true);
				return new AssetFileDescriptor(pfd, 0, file.length());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		/** vCard 2.1 as the contacts provider writes it: N, FN, TEL and EMAIL. */
		private String vcard(String lookup) {
			StringBuilder sb = new StringBuilder("BEGIN:VCARD\r\nVERSION:2.1\r\n");
			Cursor c = phone.query(ContactsContract.Data.CONTENT_URI, new String[] { "mimetype", "data1", "data2", "data3", "data5" },
					"lookup = ?", new String[] { lookup }, "_id");
			while (c.moveToNext()) {
				String mime = c.getString(0);
				if (CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mime)) {
					sb.append("N:").append(n(c.getString(3))).append(';').append(n(c.getString(2))).append(';')
							.append(n(c.getString(4))).append(";;\r\nFN:").append(c.getString(1)).append("\r\n");
				} else if (CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mime)) {
					sb.append(c.getInt(2) == CommonDataKinds.Phone.TYPE_MOBILE ? "TEL;CELL:" : "TEL;HOME:").append(c.getString(1)).append("\r\n");
				} else if (CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mime)) {
					sb.append("EMAIL;HOME:").append(c.getString(1)).append("\r\n");
				}
			}
			c.close();
			return sb.append("END:VCARD\r\n").toString();
		}

		private static String n(String s) {
			return s == null ? "" : s;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return phone.query(uri, projection, selection, args, sortOrder);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return phone.insert(uri, values);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return phone.update(uri, values, selection, args);
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return phone.delete(uri, selection, args);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}
}
