package belvenex.rocketdial.pro.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.widget.ImageView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.data.RD_Configuration;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Contact photos: the thumbnails stored under a photo id in the contacts provider, loaded for list
 * rows in the background and kept in one cache for the whole process, and the HD photo files
 * (see ImageManager). An instance serves one list: loadPhoto shows a cached photo at once, or the
 * default photo while the real one is read on a worker thread.
 */
public class ContactPhotoLoader {

	private static final String TAG = "ContactPhotoLoader";

	/** A photo id that was looked up; bitmap null means the contact has no photo there. */
	private static class BitmapHolder {
		Bitmap bitmap;
	}

	/** photo id to its loaded thumbnail, shared by every loader */
	private static final ConcurrentHashMap<Integer, BitmapHolder> sBitmapCache = new ConcurrentHashMap<Integer, BitmapHolder>();

	private static final int MESSAGE_PHOTOS_LOADED = 1;

	private final Context mContext;
	private final Resources mResources;
	private final Drawable mDefaultDrawable;
	/** views waiting for a photo, with the photo id each one waits for */
	private final ConcurrentHashMap<ImageView, Integer> mPendingRequests = new ConcurrentHashMap<ImageView, Integer>();
	private final Handler mMainThreadHandler;
	private LoaderThread mLoaderThread;

	public ContactPhotoLoader(Context context, Resources resources, Drawable defaultdrawable) {
		mContext = context;
		mResources = resources;
		mDefaultDrawable = defaultdrawable;
		mMainThreadHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MESSAGE_PHOTOS_LOADED) {
					processLoadedPhotos();
				}
			}
		};
	}

	/**
	 * Shows the photo with the given id in view. A photo in the cache is set now; otherwise the
	 * default photo is set and the photo is read in the background, then set if the view still
	 * waits for it. Ids of 0 or less mean no photo.
	 */
	public void loadPhoto(ImageView view, int photoId, String displayname) {
		if (view == null)
			return;
		if (photoId <= 0) {
			setDefault(view, displayname);
			// A view reused for a contact without a photo must not receive the photo of its former
			// contact.
			mPendingRequests.remove(view);
			return;
		}
		BitmapHolder holder = sBitmapCache.get(photoId);
		if (holder != null) {
			// Dropped before setting, so a load still running for an older id cannot overwrite
			// this photo.
			mPendingRequests.remove(view);
			if (holder.bitmap != null && !holder.bitmap.isRecycled())
				setBitmap(view, holder.bitmap);
			else
				setDefault(view, displayname);
			return;
		}
		setDefault(view, displayname);
		// Replaces any earlier id for a reused view, so only the latest request is ever set on it.
		mPendingRequests.put(view, photoId);
		requestLoading();
	}

	/**
	 * The view no longer waits for a photo; a load still running will not touch it.
	 */
	public void deletePendingView(ImageView view) {
		if (view != null)
			mPendingRequests.remove(view);
	}

	private void setDefault(ImageView view, String displayname) {
		if (displayname != null && RD_Configuration.bgeneral_use_colored_contact_icon) {
			view.setImageDrawable(getDefaultContactPhoto(mContext, mResources, displayname,
					RD_Configuration.b_Config_use_rounded_contact_icon));
		} else {
			view.setImageDrawable(mDefaultDrawable);
		}
	}

	private void setBitmap(ImageView view, Bitmap bitmap) {
		if (RD_Configuration.b_Config_use_rounded_contact_icon)
			view.setImageDrawable(getRoundedDrawableForBitmap(mResources, bitmap));
		else
			view.setImageBitmap(bitmap);
	}

	private synchronized void requestLoading() {
		if (mLoaderThread == null) {
			mLoaderThread = new LoaderThread(mContext.getContentResolver());
			mLoaderThread.start();
		}
		mLoaderThread.requestLoading();
	}

	/**
	 * Quit and creation share this lock, so requestLoading never uses a worker that is being
	 * stopped.
	 */
	private synchronized void stopLoaderThread() {
		if (mLoaderThread != null) {
			mLoaderThread.quit();
			mLoaderThread = null;
		}
	}

	/**
	 * On the UI thread: sets every loaded photo on the views still waiting for it.
	 */
	private void processLoadedPhotos() {
		Iterator<Map.Entry<ImageView, Integer>> it = mPendingRequests.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<ImageView, Integer> entry = it.next();
			// An id that is not cached yet stays pending for the next pass. An id cached without a
			// bitmap is dropped, and the default photo set earlier stays.
			BitmapHolder holder = sBitmapCache.get(entry.getValue());
			if (holder != null) {
				if (holder.bitmap != null && !holder.bitmap.isRecycled())
					setBitmap(entry.getKey(), holder.bitmap);
				it.remove();
			}
		}
		// The worker runs only while views are waiting; requestLoading starts a new one later.
		if (!mPendingRequests.isEmpty())
			requestLoading();
		else
			stopLoaderThread();
	}

	/**
	 * Reads the photos that pending views wait for and are not cached yet.
	 */
	private class LoaderThread extends HandlerThread implements Handler.Callback {
		private final ContentResolver mResolver;
		private Handler mLoaderThreadHandler;

		public LoaderThread(ContentResolver resolver) {
			super("ContactPhotoLoader");
			mResolver = resolver;
		}

		public void requestLoading() {
			if (mLoaderThreadHandler == null) {
				// getLooper waits until the started thread has its looper, so the handler is bound
				// to the worker thread.
				mLoaderThreadHandler = new Handler(getLooper(), this);
			}
			// Pending requests are collapsed into one message, and one pass reads every id that is
			// waiting at that moment.
			mLoaderThreadHandler.removeMessages(0);
			mLoaderThreadHandler.sendEmptyMessage(0);
		}

		public boolean handleMessage(Message msg) {
			ArrayList<Integer> ids = new ArrayList<Integer>();
			// The UI thread may change mPendingRequests during this loop; ConcurrentHashMap
			// iteration tolerates that. Several views can wait for one id, so each id is read
			// once.
			for (Integer id : mPendingRequests.values()) {
				if (!sBitmapCache.containsKey(id) && !ids.contains(id))
					ids.add(id);
			}
			for (Integer id : ids) {
				BitmapHolder holder = new BitmapHolder();
				holder.bitmap = loadPhotoBlob(mResolver, id);
				// The id is cached even when no bitmap came back, so a missing or failed photo is
				// not read again until clearPhotoInCache.
				sBitmapCache.put(id, holder);
			}
			mMainThreadHandler.sendEmptyMessage(MESSAGE_PHOTOS_LOADED);
			return true;
		}
	}

	/**
	 * Data._ID is the photo id. Null is returned for no row, no blob, undecodable data, an
	 * exception or lack of memory.
	 */
	private static Bitmap loadPhotoBlob(ContentResolver resolver, int photoId) {
		Cursor cursor = null;
		try {
			cursor = resolver.query(ContactsContract.Data.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Photo.PHOTO },
					ContactsContract.Data._ID + "=?", new String[] { String.valueOf(photoId) }, null);
			if (cursor != null && cursor.moveToFirst()) {
				byte[] data = cursor.getBlob(0);
				if (data != null)
					return BitmapFactory.decodeByteArray(data, 0, data.length);
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		} catch (OutOfMemoryError e) {
			LogPrint.LogOut(TAG, "Out of memory while decoding photo " + photoId);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	/**
	 * Reads the thumbnail stored under the photo id, without the cache; null when there is none.
	 */
	public static Bitmap DB_loadPhotosFromDatabaseOnPhotoId(Context context, int photoId) {
		if (context == null || photoId <= 0)
			return null;
		return loadPhotoBlob(context.getContentResolver(), photoId);
	}

	/**
	 * The thumbnail stored under the photo id, from the cache or read now and cached.
	 */
	public static Bitmap getPhotoOnPhotoId(Context context, int photoId) {
		if (photoId <= 0)
			return null;
		BitmapHolder holder = sBitmapCache.get(photoId);
		// A recycled bitmap is read again; a cached null is returned as "no photo".
		if (holder != null && (holder.bitmap == null || !holder.bitmap.isRecycled()))
			return holder.bitmap;
		holder = new BitmapHolder();
		holder.bitmap = DB_loadPhotosFromDatabaseOnPhotoId(context, photoId);
		sBitmapCache.put(photoId, holder);
		return holder.bitmap;
	}

	/**
	 * Puts the bitmap in the cache as the photo of the id; a null bitmap records that the id has
	 * no photo.
	 */
	public static void updateBitmapOnPhotoId(Bitmap bitmap, int photoId) {
		BitmapHolder holder = new BitmapHolder();
		holder.bitmap = bitmap;
		sBitmapCache.put(photoId, holder);
		// The older copy for this id in the photo id memory cache is dropped, so it is not shown
		// instead of the new one.
		BitmapMemoryCache.getInstance(null).removeBitmapFromMemoryCache(
				BitmapMemoryCache.MODE_PHOTOID_PIC_CACHE, null, "" + photoId);
	}

	/**
	 * Forgets the photo of the id, so the next request reads it again.
	 */
	public static void clearPhotoInCache(Context context, int photoId) {
		sBitmapCache.remove(photoId);
		BitmapMemoryCache.getInstance(context).removeBitmapFromMemoryCache(
				BitmapMemoryCache.MODE_PHOTOID_PIC_CACHE, context, "" + photoId);
	}

	/**
	 * The HD photo file of the contact, or null when there is none or no storage.
	 */
	public static Uri getHDPhotoURI(Context context, long contactid) {
		return getHDFileUri(ImageManager.HDPHOTO_PREFIX_CONTACT + contactid);
	}

	/**
	 * The HD photo file of the group, or null when there is none or no storage.
	 */
	public static Uri getHDPhotoURI_Group(Context context, long groupid) {
		return getHDFileUri(ImageManager.HDPHOTO_PREFIX_GROUP + groupid);
	}

	private static Uri getHDFileUri(String name) {
		if (!ImageManager.hasStorage(false))
			return null;
		File f = new File(ImageManager.HDPHOTO_DIR + name + ImageManager.HDPHOTO_SUFFIX);
		// An empty file counts as no photo.
		if (f.exists() && f.isFile() && f.length() > 0)
			return Uri.fromFile(f);
		return null;
	}

	/**
	 * Decodes the image at uri scaled down so that neither side exceeds maxsize, without alpha
	 * (RGB_565). With usingcache an HD contact photo is kept in, and taken from, the HD cache
	 * under its contact id.
	 */
	public static Bitmap getBitmapThumbnail_OnURI_noAlpha(Context context, Uri uri, int maxsize,
			boolean usingcache) {
		if (context == null || uri == null)
			return null;
		String cachekey = null;
		BitmapMemoryCache cache = null;
		if (usingcache) {
			cachekey = getCacheKeyForUri(uri);
			cache = BitmapMemoryCache.getInstance(context);
			Bitmap cached = cache.getBitmapFromMemCache(
					BitmapMemoryCache.MODE_HD_PIC_CACHE_URI_CONTACTID, cachekey);
			if (cached != null && !cached.isRecycled())
				return cached;
		}
		InputStream in = null;
		try {
			ContentResolver cr = context.getContentResolver();
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			in = cr.openInputStream(uri);
			BitmapFactory.decodeStream(in, null, bounds);
			in.close();
			in = null;
			int sample = 1;
			if (maxsize > 0) {
				int larger = Math.max(bounds.outWidth, bounds.outHeight);
				// Halves only in powers of two while the image stays at least maxsize. Example:
				// 1000 px and maxsize 96 give sample 8, which decodes about 125 px. If the bounds
				// could not be read, larger is -1 and the sample stays 1.
				while (larger / (sample * 2) >= maxsize) {
					sample *= 2;
				}
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			in = cr.openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
			if (bitmap != null && maxsize > 0) {
				int larger = Math.max(bitmap.getWidth(), bitmap.getHeight());
				if (larger > maxsize) {
					float scale = (float) maxsize / larger;
					Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
							Math.max(1, Math.round(bitmap.getWidth() * scale)),
							Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
					// createScaledBitmap may hand back the same object, and recycling it would
					// destroy the result.
					if (scaled != bitmap) {
						bitmap.recycle();
						bitmap = scaled;
					}
				}
			}
			// The HD cache is touched only when usingcache is set; otherwise the caller owns the
			// bitmap alone.
			if (bitmap != null && cache != null)
				cache.addBitmapToMemoryCache(BitmapMemoryCache.MODE_HD_PIC_CACHE_URI_CONTACTID,
						cachekey, bitmap);
			return bitmap;
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		} catch (OutOfMemoryError e) {
			LogPrint.LogOut(TAG, "Out of memory while decoding " + uri);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					// nothing to do
				}
			}
		}
		return null;
	}

	/**
	 * HD contact photos are cached under the contact id (as the callers that drop them use), any
	 * other image under its URI.
	 */
	private static String getCacheKeyForUri(Uri uri) {
		String name = uri.getLastPathSegment();
		// The group prefix "HD_GROUP" also starts with "HD", so it is ruled out here. "HD42.png"
		// is keyed "42", while "HD_GROUP7.png" is keyed by its full URI.
		if (name != null && name.startsWith(ImageManager.HDPHOTO_PREFIX_CONTACT)
				&& !name.startsWith(ImageManager.HDPHOTO_PREFIX_GROUP)
				&& name.endsWith(ImageManager.HDPHOTO_SUFFIX)) {
			String id = name.substring(ImageManager.HDPHOTO_PREFIX_CONTACT.length(),
					name.length() - ImageManager.HDPHOTO_SUFFIX.length());
			if (id.length() > 0 && id.matches("\\d+"))
				return id;
		}
		return uri.toString();
	}

	/**
	 * The bitmap scaled to width x height with rounded corners (a radius of an eighth of the
	 * smaller side) and a thin frame of density pixels.
	 */
	public static Bitmap createRoundedBitmapOnBitmap(Context context, int density, int width,
			int height, Bitmap src) {
		if (src == null || width <= 0 || height <= 0)
			return src;
		try {
			Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			RectF rectF = new RectF(0, 0, width, height);
			// Example: 96x96 gives a radius of 12.
			float radius = Math.min(width, height) / 8f;
			paint.setColor(Color.BLACK);
			canvas.drawRoundRect(rectF, radius, radius, paint);
			// SRC_IN draws the photo only where the rounded rectangle was painted.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(src, new Rect(0, 0, src.getWidth(), src.getHeight()),
					new Rect(0, 0, width, height), paint);
			Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
			frame.setStyle(Paint.Style.STROKE);
			frame.setColor(Color.parseColor("#A08a8a8a"));
			float stroke = Math.max(1, density);
			frame.setStrokeWidth(stroke);
			// Inset by half the stroke, so the frame is not cut off at the bitmap edge.
			RectF frameRect = new RectF(stroke / 2, stroke / 2, width - stroke / 2, height - stroke / 2);
			canvas.drawRoundRect(frameRect, radius, radius, frame);
			return output;
		} catch (OutOfMemoryError e) {
			LogPrint.LogOut(TAG, "Out of memory while rounding a photo");
			return src;
		}
	}

	/**
	 * The bitmap with rounded corners, as a drawable of the given resources.
	 */
	public static Drawable getRoundedDrawableForBitmap(Resources res, Bitmap bitmap) {
		if (bitmap == null)
			return null;
		int size = Math.max(bitmap.getWidth(), bitmap.getHeight());
		float density = (res != null) ? res.getDisplayMetrics().density : 1f;
		// The density is truncated, so 1.5 becomes a 1 px frame. A non-square bitmap is stretched
		// to a square of its larger side.
		Bitmap rounded = createRoundedBitmapOnBitmap(null, (int) density, size, size, bitmap);
		return (res != null) ? new BitmapDrawable(res, rounded) : new BitmapDrawable(rounded);
	}

	/**
	 * The picture shown for a contact without a photo: the skin's default contact picture or, when
	 * coloured contact icons are on and a name is given, the name's first letter on a colour
	 * chosen by the name. Rounded when asked.
	 */
	public static Drawable getDefaultContactPhoto(Context context, Resources res, String displayname,
			boolean rounded) {
		if (res == null && context != null)
			res = context.getResources();
		Bitmap bitmap = null;
		try {
			if (displayname != null && displayname.trim().length() > 0
					&& RD_Configuration.bgeneral_use_colored_contact_icon) {
				bitmap = createLetterBitmap(res, displayname.trim());
			} else {
				Drawable d = res.getDrawable(R.drawable.ic_contact_picture);
				// The drawable is returned as it is when no rounding is asked, or when it has no
				// bitmap to round.
				if (!rounded || !(d instanceof BitmapDrawable))
					return d;
				bitmap = ((BitmapDrawable) d).getBitmap();
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			return null;
		}
		if (rounded)
			return getRoundedDrawableForBitmap(res, bitmap);
		return new BitmapDrawable(res, bitmap);
	}

	private static final int[] LETTER_COLORS = { Color.parseColor("#1f77b4"),
			Color.parseColor("#ff7f0e"), Color.parseColor("#2ca02c"), Color.parseColor("#d62728"),
			Color.parseColor("#9467bd"), Color.parseColor("#8c564b"), Color.parseColor("#e377c2"),
			Color.parseColor("#17becf") };

	private static Bitmap createLetterBitmap(Resources res, String name) {
		float density = res.getDisplayMetrics().density;
		// 64 units scaled by density; at density 2 this is 128 px with text 64 px high.
		int size = (int) (64 * density);
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The hashCode may be negative, and masking the sign bit keeps the index within 0..7. The
		// same name always gets the same colour.
		canvas.drawColor(LETTER_COLORS[(name.hashCode() & 0x7fffffff) % LETTER_COLORS.length]);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextSize(size * 0.5f);
		paint.setTextAlign(Paint.Align.CENTER);
		// Keeps the first letter whole when it is a surrogate pair.
		String letter = name.substring(0, name.offsetByCodePoints(0, 1)).toUpperCase();
		Rect bounds = new Rect();
		paint.getTextBounds(letter, 0, letter.length(), bounds);
		// The baseline is moved down half the letter height so the letter sits centred vertically.
		canvas.drawText(letter, size / 2f, size / 2f + bounds.height() / 2f, paint);
		return bitmap;
	}
}
