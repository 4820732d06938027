/*
 * Static helpers for a backup folder on external storage: they list its subfolders and files,
 * create and delete folders and files, read a file fully into memory and compute its MD5 hex
 * digest. Most listing and mutating calls first ask storageReady, which treats storage as usable
 * unless it is removed, unmountable, unmounted or read-only. The three listing methods share one
 * pattern. They return null when storage is not ready or a missing folder cannot be created, an
 * empty list when the folder has just been created, and otherwise the entries found.
 */
package belvenex.rocketdial.pro.backup.utils;

import android.os.Environment;
import android.util.Log;

import belvenex.rocketdial.pro.backup.datatypes.FileDataItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class FileUtils {
	private static final String TAG = "FileUtils";
	/**
	 * Filter modes for getValidFileOrFolderAsArrayList; each selects the one file extension that
	 * is kept.
	 */
	public static final int MODE_VCF = 0;
	public static final int MODE_XML = 1;
	
    /**
     * Builds a browser-style listing of path. Every subfolder is kept, but a plain file is kept
     * only if its name ends with the extension of the given mode, so any other mode value yields
     * folders only. Returns null if storage is not ready or the folder cannot be created.
     */
    public static ArrayList<FileDataItem> getValidFileOrFolderAsArrayList(String path, int fileFilterMode) {
		ArrayList<FileDataItem> filelist = new ArrayList<FileDataItem>();
		
		File dir = new File(path);
		if( !storageReady() ) {
			filelist = null;
		} else if (!dir.exists()) {
			if( !createFolder( path ) ) {
				filelist = null;
			}
		} else {
			File[] files = dir.listFiles();
			for( int i = 0; i < files.length; i ++ ) {
				if (files[i].isDirectory()) {
					FileDataItem item = new FileDataItem();
					// datatype 1 marks a folder entry; the file branches below use 0.
					item.datatype = 1;
					item.file = files[i];
					filelist.add(item);
				} else {
					String formName = files[i].getName();
					if( fileFilterMode == MODE_VCF && formName.endsWith(".vcf") ) {
						FileDataItem item = new FileDataItem();
						item.datatype = 0;
						item.file = files[i];
						filelist.add(item);
					} else if( fileFilterMode == MODE_XML && formName.endsWith(".xml") ) {
						FileDataItem item = new FileDataItem();
						item.datatype = 0;
						item.file = files[i];
						filelist.add(item);
					}
				}
			}
		}
		
		return filelist;
	}
    /**
     * Returns the absolute paths of every plain file directly in path, with no extension filter,
     * and skips subfolders. It gives the same null or empty results as the folder listing.
     */
    public static ArrayList<String> getValidFormsAsArrayList(String path) {
		ArrayList<String> formPaths = new ArrayList<String>();
		
		File dir = new File(path);
		if( !storageReady() ) {
			formPaths = null;
		} else if ( !dir.exists() ) {
			if( !createFolder( path ) ) {
				formPaths = null;
			}
		} else {
			File[] files = dir.listFiles();
			for( int i = 0; i < files.length; i ++ ) {
				if (!files[i].isDirectory()) {
					files[i].getName();
					formPaths.add( files[i].getAbsolutePath() );
				}
			}
		}
		
		return formPaths;
	}
    
	public static ArrayList<String> getFoldersAsArrayList(String path) {
		ArrayList<String> mFolderList = new ArrayList<String>();

		File root = new File(path);
		if( !storageReady() ) {
			mFolderList = null;
		} else if( !root.exists() ) {
			boolean succ = createFolder( path );
			if( !succ ) {
				mFolderList = null;
			}
		} else if (root.isDirectory()) {
			File[] files = root.listFiles();
			for (File file : files) {
				boolean isFolder = file.isDirectory();
				if (isFolder)
					mFolderList.add(file.getAbsolutePath());
			}
		}
		
		return mFolderList;
	}
	
	/**
	 * Deletes only the direct children, then the folder itself. A child's failed delete is logged
	 * and skipped, so the result reflects only whether the final folder delete succeeded.
	 */
	public static boolean deleteFolder(String path) {
		boolean succ = false;
		if( path != null && storageReady() ) {
            File folder = new File(path);
            if( folder.exists() && folder.isDirectory() ) {
				File[] children = folder.listFiles();
				for (File each : children) {
					if (!each.delete()) {
						Log.i(TAG, "Failed to delete " + each);
					}
				}
            }
            // This also runs when path names a plain file, so deleteFolder deletes that file as
            // well.
            succ = folder.delete();
		}
		return succ;
	}
	
	/**
	 * Returns true when path already exists, without checking that it is a directory. It returns
	 * false when storage is not ready or mkdirs fails.
	 */
	public static boolean createFolder(String path) {
		boolean createSuccess = false;
		if( !storageReady() ) {
			
		} else {
			createSuccess = true;
			File dir = new File(path);
			if (!dir.exists()) {
				createSuccess = dir.mkdirs();
			}
		}
		return createSuccess;
	}
	
	public static boolean deleteFile(String filePathName) {
		boolean fDelete = false;
		if( storageReady() ) {
			File f = new File(filePathName);
			fDelete = f.delete();
		}
		return fDelete;
	}

	/**
	 * Reads the whole file into one array sized from file.length(). It returns null if the file is
	 * missing, longer than Integer.MAX_VALUE, unreadable, shorter than expected or not closable.
	 */
	public static byte[] getFileAsBytes(File file) {
		InputStream is;
		try {
			is = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			Log.e(TAG, "Cannot find " + file.getName());
			e.printStackTrace();
			return null;
		}
		try {
			long len = file.length();
			if (len > Integer.MAX_VALUE) {
				Log.e(TAG, "File " + file.getName() + "is too large");
				return null;
			}
			byte[] ret = new byte[(int) len];
			int offset = 0;
			int numRead = 0;
			try {
				// read may return fewer bytes than asked, so the loop advances offset until the
				// array is full or read reports end of stream (-1). A 10-byte file read as 6 then
				// 4 bytes ends with offset 10.
				while (offset < ret.length
						&& (numRead = is.read(ret, offset, ret.length - offset)) >= 0) {
					offset += numRead;
				}
			} catch (IOException e) {
				Log.e(TAG, "Cannot read " + file.getName());
				e.printStackTrace();
				return null;
			}
			if (offset < ret.length) {
				try {
					throw new IOException("Could not completely read file "
							+ file.getName());
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			}
			return ret;
		} finally {
			// the stream is always closed; a failed close yields null
			try {
				is.close();
			} catch (IOException e) {
				Log.e(TAG, "Cannot close input stream for " + file.getName());
				e.printStackTrace();
				return null;
			}
		}
	}
	
    /**
     * Only the four listed states count as unavailable; every other state reported by Environment
     * yields true.
     */
    public static boolean storageReady()
    {
        boolean mExtStorageAvailable=false;
        String state = Environment.getExternalStorageState();
        if( state.equals(Environment.MEDIA_REMOVED) ||
        		state.equals(Environment.MEDIA_UNMOUNTABLE) ||
        		state.equals(Environment.MEDIA_UNMOUNTED) || 
        		state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
        	mExtStorageAvailable = false;
        } else {
        	mExtStorageAvailable = true;
        }
        return mExtStorageAvailable;
    }

	/**
	 * Hashes the file in 256-byte chunks and returns the digest as 32 lowercase hex digits. It
	 * returns null if MD5 is unavailable, the file is missing or too large, or reading fails.
	 */
	public static String getMd5Hash(File file) {
		String fileHash = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] dataBytes = new byte[256];

			long len = file.length();
			// integer length for file
			int length = 0;

			if (len > Integer.MAX_VALUE) {
				Log.e(TAG, "File " + file.getName() + "is too large");
				return null;
			} else {
				length = (int) len;
			}

			int i = 0;
			InputStream is;
			is = new FileInputStream(file);

			// Full chunks are hashed while another whole chunk still fits, and the tail is hashed
			// below. For a 600-byte file, chunks cover 0–511 and the leftover is 88 bytes.
			while (i + dataBytes.length < length) {
				is.read(dataBytes, 0, dataBytes.length);
				md.update(dataBytes, 0, dataBytes.length);
				i = i + dataBytes.length;
			}

			int leftover = length - i;
			if (leftover > 0) {
				is.read(dataBytes, 0, leftover);
				md.update(dataBytes, 0, leftover);
			}

			byte[] mdbytes = md.digest();

			// convert the bytes to zero-padded hex format
			fileHash = new BigInteger(1, mdbytes).toString(16);
			// BigInteger drops leading zero nibbles, so a digest starting with byte 0x0a prints 31
			// digits and gets one '0' prepended.
			while( fileHash.length() < 32 ) {
				fileHash = "0" + fileHash;
			}

			is.close();

		} catch (NoSuchAlgorithmException e) {
			Log.e("MD5", e.getMessage());
			return null;
		} catch (FileNotFoundException e) {
			Log.e("No Cache File", e.getMessage());
			return null;
		} catch (IOException e) {
			Log.e("Problem reading from file", e.getMessage());
			return null;
		}
		return fileHash;
	}
}
