package belvenex.rocketdial.pro.hdphotopicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.utils.LogPrint;

/**
 * Lets the user pick an image through the system picker, then hands it to CropImage with the
 * extras this activity was started with (outputX, outputY, contactid or groupid). The result of
 * CropImage is passed back as this activity's result: the extra "data" holds the Uri of the saved
 * HD photo.
 */
public class GalleryPicker extends Activity {

	private static final String TAG = "GalleryPicker";
	private static final int REQUEST_PICK_IMAGE = 1;
	private static final int REQUEST_CROP_IMAGE = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the picker is already open and its result still arrives here, so
		// starting it again would stack a second one.
		if (savedInstanceState != null)
			return;
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		pick.setType("image/*");
		pick.addCategory(Intent.CATEGORY_OPENABLE);
		try {
			startActivityForResult(pick, REQUEST_PICK_IMAGE);
		} catch (ActivityNotFoundException e) {
			LogPrint.LogException(TAG, e);
			Toast.makeText(this, R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICK_IMAGE) {
			if (resultCode == RESULT_OK && data != null && data.getData() != null) {
				Intent crop = new Intent(this, CropImage.class);
				// All extras are copied, which is how outputX, outputY and contactid or groupid
				// reach CropImage.
				crop.putExtras(getIntent());
				crop.setDataAndType(data.getData(), "image/*");
				startActivityForResult(crop, REQUEST_CROP_IMAGE);
			} else {
				setResult(RESULT_CANCELED);
				finish();
			}
		} else if (requestCode == REQUEST_CROP_IMAGE) {
			// CropImage's result, a cancel included, is passed on unchanged.
			setResult(resultCode, data);
			finish();
		}
	}
}
