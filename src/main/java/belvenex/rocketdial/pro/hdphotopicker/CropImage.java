package belvenex.rocketdial.pro.hdphotopicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.utils.ImageManager;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Crops the image given as the intent's data to the shape outputX : outputY (centred), scales it
 * down to at most outputX x outputY, and saves it as the HD photo of the contact ("contactid",
 * /sdcard/rocketdial/HD<id>.png) or of the group ("groupid", /sdcard/rocketdial/HD_GROUP<id>.png).
 * The result's extra "data" holds the Uri of the saved file.
 */
public class CropImage extends Activity {

	private static final String TAG = "CropImage";
	private static final String HD_PHOTO_FOLDER = ImageManager.HDPHOTO_DIR;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		File saved = null;
		try {
			saved = cropAndSave(intent);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		} catch (OutOfMemoryError e) {
			// OutOfMemoryError is not an Exception, so it is caught on its own and the activity
			// still finishes with a cancel.
			LogPrint.LogOut(TAG, "OutofMemoryError happened");
		}
		if (saved != null) {
			Intent result = new Intent();
			result.putExtra("data", Uri.fromFile(saved));
			setResult(RESULT_OK, result);
		} else {
			Toast.makeText(this, R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	private File cropAndSave(Intent intent) throws Exception {
		Uri uri = intent.getData();
		if (uri == null)
			return null;
		int outputX = intent.getIntExtra("outputX", 0);
		int outputY = intent.getIntExtra("outputY", 0);

		// read the size first, then decode at the smallest power-of-two scale that still covers
		// the output size
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = getContentResolver().openInputStream(uri);
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		// Bounds-only decoding fills just outWidth and outHeight. Non-positive sizes mean the data
		// is not an image BitmapFactory can decode.
		if (options.outWidth <= 0 || options.outHeight <= 0)
			return null;
		int sample = 1;
		if (outputX > 0 && outputY > 0) {
			// Example: 4000x3000 to 500x500 stops at sample 4 (1000x750), since sample 8 would
			// leave only 375 rows.
			while (options.outWidth / (sample * 2) >= outputX && options.outHeight / (sample * 2) >= outputY)
				sample *= 2;
		}
		// Fresh options clear the bounds-only flag. The stream is reopened because the first
		// decode consumed it.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		in = getContentResolver().openInputStream(uri);
		Bitmap source;
		try {
			source = BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		if (source == null)
			return null;

		Bitmap cropped = crop(source, outputX, outputY);

		File target = targetFile(intent);
		File folder = target.getParentFile();
		if (folder != null && !folder.exists())
			folder.mkdirs();
		FileOutputStream out = new FileOutputStream(target);
		try {
			cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		// crop may hand back source itself, so that bitmap is recycled only once.
		if (cropped != source)
			cropped.recycle();
		source.recycle();
		return target;
	}

	/**
	 * The largest centred part of the bitmap with the shape outputX : outputY, scaled down to
	 * outputX x outputY when it is larger. Without an output size the bitmap is kept whole.
	 */
	static Bitmap crop(Bitmap source, int outputX, int outputY) {
		int width = source.getWidth();
		int height = source.getHeight();
		if (outputX <= 0 || outputY <= 0)
			return source;
		int cropWidth = width;
		// Long arithmetic keeps width * outputY from overflowing. Example: 1000x750 to 500x500
		// gives 1000 rows, which is too tall, so the crop becomes 750x750 at (125, 0).
		int cropHeight = (int) ((long) width * outputY / outputX);
		if (cropHeight > height) {
			cropHeight = height;
			cropWidth = (int) ((long) height * outputX / outputY);
		}
		// Extreme ratios can round a side to 0, which createBitmap rejects.
		cropWidth = Math.max(1, cropWidth);
		cropHeight = Math.max(1, cropHeight);
		Bitmap cropped = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
		// Smaller crops are saved at their own size and are never enlarged.
		if (cropWidth > outputX) {
			Bitmap scaled = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
			// source stays with the caller. cropped is freed only when it is a separate bitmap.
			if (scaled != cropped && cropped != source)
				cropped.recycle();
			cropped = scaled;
		}
		return cropped;
	}

	private File targetFile(Intent intent) {
		int contactid = intent.getIntExtra("contactid", -1);
		String groupid = intent.getStringExtra("groupid");
		// contactid wins over groupid. With neither, the file goes to the cache folder.
		if (contactid != -1)
			return new File(HD_PHOTO_FOLDER + "HD" + contactid + ".png");
		if (groupid != null)
			return new File(HD_PHOTO_FOLDER + "HD_GROUP" + groupid + ".png");
		return new File(getCacheDir(), "cropped.png");
	}
}
