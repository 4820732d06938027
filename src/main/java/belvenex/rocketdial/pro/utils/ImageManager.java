package belvenex.rocketdial.pro.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * HD contact and group photos: PNG files named HD&lt;contact id&gt;.png and
 * HD_GROUP&lt;group id&gt;.png in /sdcard/rocketdial/, and their backup in
 * /sdcard/rocketdial/hdphoto_backup/ (a new backup is made in /sdcard/rocketdial/hdphoto_backup_new/
 * and then put in its place). Ids change between phones, so the backup keeps a record file
 * that names, for each photo, the contact's lookup key and display name (or the group title);
 * restore finds the contact or group again by these.
 */
public class ImageManager {

	private static final String TAG = "ImageManager";

	public static final String HDPHOTO_DIR = Environment.getExternalStorageDirectory() + "/rocketdial/";
	public static final String HDPHOTO_BACKUP_DIR = Environment.getExternalStorageDirectory() + "/rocketdial/hdphoto_backup/";
	public static final String HDPHOTO_NEW_BACKUP_DIR = Environment.getExternalStorageDirectory() + "/rocketdial/hdphoto_backup_new/";
	public static final String HDPHOTO_PREFIX_CONTACT = "HD";
	public static final String HDPHOTO_PREFIX_GROUP = "HD_GROUP";
	public static final String HDPHOTO_SUFFIX = ".png";
	private static final String RECORD_FILE = "hdphoto_record.txt";
	/** separates the fields of one record line */
	private static final String RECORD_SEPARATOR = "\t";
	private static final String RECORD_TYPE_CONTACT = "CONTACT";
	private static final String RECORD_TYPE_GROUP = "GROUP";

	public static boolean hasStorage() {
		return hasStorage(true);
	}

	/**
	 * True when the external storage is mounted; with requireWriteAccess also that the HD photo
	 * folder can be written (it is created when missing).
	 */
	public static boolean hasStorage(boolean requireWriteAccess) {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			if (requireWriteAccess) {
				return checkFsWritable();
			}
			return true;
		} else if (!requireWriteAccess && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}

	private static boolean checkFsWritable() {
		File directory = new File(HDPHOTO_DIR);
		if (!directory.isDirectory()) {
			if (!directory.mkdirs()) {
				return false;
			}
		}
		return directory.canWrite();
	}

	/**
	 * Stores the image as directory/filename: the bitmap compressed as PNG, or jpegData as given
	 * when there is no bitmap. With addToMediaStore the file is also entered in MediaStore under
	 * title; the HD photos are not, so they stay out of the gallery. Returns the file's URI (the
	 * MediaStore one when added there), or null when nothing could be written.
	 */
	public static Uri addImage(ContentResolver cr, String title, long dateTaken, Location location,
			String directory, String filename, Bitmap source, byte[] jpegData, int[] degree,
			boolean addToMediaStore) {
		OutputStream outputStream = null;
		String filePath = directory + filename;
		try {
			File dir = new File(directory);
			if (!dir.exists())
				dir.mkdirs();
			File file = new File(directory, filename);
			outputStream = new FileOutputStream(file);
			if (source != null) {
				source.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
				if (degree != null && degree.length > 0)
					degree[0] = 0;
			} else if (jpegData != null) {
				outputStream.write(jpegData);
			} else {
				return null;
			}
		} catch (IOException ex) {
			LogPrint.LogException(TAG, ex);
			return null;
		} finally {
			closeSilently(outputStream);
		}

		if (!addToMediaStore)
			return Uri.fromFile(new File(filePath));

		try {
			ContentValues values = new ContentValues(7);
			values.put(MediaStore.Images.Media.TITLE, title);
			values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
			values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
			values.put(MediaStore.Images.Media.MIME_TYPE,
					source != null ? "image/png" : "image/jpeg");
			values.put(MediaStore.Images.Media.DATA, filePath);
			if (location != null) {
				values.put(MediaStore.Images.Media.LATITUDE, location.getLatitude());
				values.put(MediaStore.Images.Media.LONGITUDE, location.getLongitude());
			}
			Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			if (uri != null)
				return uri;
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
		return Uri.fromFile(new File(filePath));
	}

	/**
	 * The HD photo files of contacts and groups now in use.
	 */
	public static List<File> getHDPhotoFiles() {
		return listHDPhotoFiles(new File(HDPHOTO_DIR));
	}

	/**
	 * The HD photo files held in the backup folder.
	 */
	public static List<File> getBackupHDPhotoFiles() {
		return listHDPhotoFiles(new File(HDPHOTO_BACKUP_DIR));
	}

	private static List<File> listHDPhotoFiles(File dir) {
		List<File> list = new ArrayList<File>();
		File[] files = dir.listFiles();
		if (files == null)
			return list;
		for (File f : files) {
			if (f.isFile() && parseId(f.getName()) != null)
				list.add(f);
		}
		return list;
	}

	/**
	 * For an HD photo file name gives {prefix, id}; null for any other name.
	 */
	private static String[] parseId(String name) {
		if (name == null || !name.endsWith(HDPHOTO_SUFFIX))
			return null;
		String body = name.substring(0, name.length() - HDPHOTO_SUFFIX.length());
		String prefix;
		if (body.startsWith(HDPHOTO_PREFIX_GROUP))
			prefix = HDPHOTO_PREFIX_GROUP;
		else if (body.startsWith(HDPHOTO_PREFIX_CONTACT))
			prefix = HDPHOTO_PREFIX_CONTACT;
		else
			return null;
		String id = body.substring(prefix.length());
		if (id.length() == 0)
			return null;
		for (int i = 0; i < id.length(); i++) {
			if (!Character.isDigit(id.charAt(i)))
				return null;
		}
		return new String[] { prefix, id };
	}

	/**
	 * Empties a backup folder, record included.
	 */
	public static void clearOldBackup(String folder) {
		File dir = new File(folder);
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile())
					f.delete();
			}
		}
	}

	/**
	 * Puts the new backup in place of the old one. A photo still in use whose new copy failed keeps
	 * its old copy and record line.
	 */
	public static void replaceOldBackup() {
		File dir = new File(HDPHOTO_BACKUP_DIR);
		File newdir = new File(HDPHOTO_NEW_BACKUP_DIR);
		newdir.mkdirs();
		FileWriter writer = null;
		try {
			writer = new FileWriter(new File(newdir, RECORD_FILE), true);
			for (String line : getRecordContent().split("\n")) {
				String name = line.split(RECORD_SEPARATOR, -1)[0];
				if (parseId(name) != null && new File(HDPHOTO_DIR, name).exists() && !new File(newdir, name).exists()
						&& copyFile(new File(dir, name), new File(newdir, name)))
					writer.write(line + "\n");
			}
		} catch (IOException e) {
			LogPrint.LogException(TAG, e);
			return;
		} finally {
			closeSilently(writer);
		}
		clearOldBackup(HDPHOTO_BACKUP_DIR);
		dir.delete();
		newdir.renameTo(dir);
	}

	/**
	 * Removes the HD photos now in use, so that after a restore only the restored set is left.
	 */
	public static void clearOldFolders() {
		for (File f : getHDPhotoFiles()) {
			f.delete();
		}
	}

	/**
	 * The text of the backup record, or "" when there is none.
	 */
	public static String getRecordContent() {
		File record = new File(HDPHOTO_BACKUP_DIR, RECORD_FILE);
		if (!record.exists())
			return "";
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(record), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line).append('\n');
			}
		} catch (IOException e) {
			LogPrint.LogException(TAG, e);
		} finally {
			closeSilently(reader);
		}
		return sb.toString();
	}

	/**
	 * Copies one HD photo into the new backup folder and adds its line to the record: file name, type,
	 * and the contact's lookup key and name or the group's title. A photo whose contact or group
	 * no longer exists is not backed up.
	 */
	public static boolean BackupContactPhoto(Context context, File file) {
		try {
			String[] parsed = parseId(file.getName());
			if (parsed == null)
				return false;
			long id = Long.parseLong(parsed[1]);
			String line;
			ContentResolver cr = context.getContentResolver();
			if (HDPHOTO_PREFIX_GROUP.equals(parsed[0])) {
				String title = null;
				Cursor c = cr.query(ContactsContract.Groups.CONTENT_URI,
						new String[] { ContactsContract.Groups.TITLE },
						ContactsContract.Groups._ID + "=?", new String[] { String.valueOf(id) }, null);
				if (c != null) {
					try {
						if (c.moveToFirst())
							title = c.getString(0);
					} finally {
						c.close();
					}
				}
				if (title == null)
					return false;
				line = file.getName() + RECORD_SEPARATOR + RECORD_TYPE_GROUP + RECORD_SEPARATOR
						+ "" + RECORD_SEPARATOR + clean(title);
			} else {
				String lookup = null;
				String name = null;
				Cursor c = cr.query(ContactsContract.Contacts.CONTENT_URI,
						new String[] { ContactsContract.Contacts.LOOKUP_KEY,
								ContactsContract.Contacts.DISPLAY_NAME },
						ContactsContract.Contacts._ID + "=?", new String[] { String.valueOf(id) }, null);
				if (c != null) {
					try {
						if (c.moveToFirst()) {
							lookup = c.getString(0);
							name = c.getString(1);
						}
					} finally {
						c.close();
					}
				}
				if (lookup == null && name == null)
					return false;
				line = file.getName() + RECORD_SEPARATOR + RECORD_TYPE_CONTACT + RECORD_SEPARATOR
						+ clean(lookup) + RECORD_SEPARATOR + clean(name);
			}
			File backupdir = new File(HDPHOTO_NEW_BACKUP_DIR);
			if (!backupdir.exists())
				backupdir.mkdirs();
			if (!copyFile(file, new File(backupdir, file.getName())))
				return false;
			FileWriter writer = null;
			try {
				writer = new FileWriter(new File(backupdir, RECORD_FILE), true);
				writer.write(line + "\n");
			} finally {
				closeSilently(writer);
			}
			return true;
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			return false;
		}
	}

	/**
	 * Puts one backed-up photo back in use, under the id that its contact (found by lookup key,
	 * else by display name) or group (found by title) has on this phone now.
	 */
	public static boolean RestoreContactPhoto(Context context, File file, String recordcontent) {
		try {
			if (recordcontent == null || file == null)
				return false;
			String[] fields = null;
			for (String line : recordcontent.split("\n")) {
				String[] f = line.split(RECORD_SEPARATOR, -1);
				if (f.length >= 4 && f[0].equals(file.getName())) {
					fields = f;
					break;
				}
			}
			if (fields == null)
				return false;
			ContentResolver cr = context.getContentResolver();
			long newid = -1;
			String prefix;
			if (RECORD_TYPE_GROUP.equals(fields[1])) {
				prefix = HDPHOTO_PREFIX_GROUP;
				Cursor c = cr.query(ContactsContract.Groups.CONTENT_URI,
						new String[] { ContactsContract.Groups._ID },
						ContactsContract.Groups.TITLE + "=? AND " + ContactsContract.Groups.DELETED + "=0",
						new String[] { fields[3] }, null);
				if (c != null) {
					try {
						if (c.moveToFirst())
							newid = c.getLong(0);
					} finally {
						c.close();
					}
				}
			} else {
				prefix = HDPHOTO_PREFIX_CONTACT;
				if (fields[2].length() > 0) {
					Uri lookupUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI,
							fields[2]);
					try {
						Uri contactUri = ContactsContract.Contacts.lookupContact(cr, lookupUri);
						if (contactUri != null)
							newid = Long.parseLong(contactUri.getLastPathSegment());
					} catch (Exception e) {
						LogPrint.LogException(TAG, e);
					}
				}
				if (newid == -1 && fields[3].length() > 0) {
					Cursor c = cr.query(ContactsContract.Contacts.CONTENT_URI,
							new String[] { ContactsContract.Contacts._ID },
							ContactsContract.Contacts.DISPLAY_NAME + "=?", new String[] { fields[3] },
							null);
					if (c != null) {
						try {
							if (c.moveToFirst())
								newid = c.getLong(0);
						} finally {
							c.close();
						}
					}
				}
			}
			if (newid == -1)
				return false;
			File dir = new File(HDPHOTO_DIR);
			if (!dir.exists())
				dir.mkdirs();
			return copyFile(file, new File(dir, prefix + newid + HDPHOTO_SUFFIX));
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			return false;
		}
	}

	private static String clean(String s) {
		if (s == null)
			return "";
		return s.replace(RECORD_SEPARATOR, " ").replace("\n", " ");
	}

	private static boolean copyFile(File src, File dest) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dest);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			LogPrint.LogException(TAG, e);
			return false;
		} finally {
			closeSilently(in);
			closeSilently(out);
		}
	}

	private static void closeSilently(java.io.Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
			// nothing to do
		}
	}
}
