/*
 * A preference row that holds a seek bar and stores an int size. Its own inflated layout keeps the
 * title, the summary and a seek bar, and the summary is drawn at the chosen text size. The
 * two-argument constructor reads max, default and min from XML attributes and shifts the range so
 * the bar starts at 0. Each bar movement adds the minimum back, writes the result to
 * SharedPreferences under the preference key and resizes the summary.
 */
package belvenex.rocketdial.pro.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import belvenex.rocketdial.pro.R;

public class SeekBarPreference extends DialogPreference {
	private TextView summary;

	/**
	 * Stays 0 when the XML gives no default; the three-argument constructor reads no attributes,
	 * so it keeps this 0 with range 0..40.
	 */
	private int m_defaultvalue;
	private static final int MAXVALUE = 40;
	private static final int MINVALUE = 0;
	

	private static final String TAG = "SeekBarPreference";
	private int maxvalue = MAXVALUE;
	private int minvalue = MINVALUE;
	private int adjustedMaxValue = maxvalue;
	private int adjustedMinValue = minvalue;
	private int adjustedDefaultValue = m_defaultvalue;

	/**
	 * Create a new instance of SeekBarPreference
	 */
	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.LabelView);
		// Attribute indices 0, 1 and 2 of LabelView are read as max, default and min strings.
		String maxvalues = typedArray.getString(0);
		String defaultvalue = typedArray.getString(1);
		String minvalues = typedArray.getString(2);
		// Convert to an int 
		try {
			if (maxvalues != null)
				maxvalue = Integer.parseInt(maxvalues);
			if (minvalues != null)
				minvalue = Integer.parseInt(minvalues);
		} catch (Exception e) {
			// Value not a number, use the default
			maxvalue = MAXVALUE;
			minvalue = MINVALUE;
		}
		if (defaultvalue != null) {
			try {
				m_defaultvalue = Integer.parseInt(defaultvalue);
			} catch (Exception e) {
				// Value not a number, use the default
				m_defaultvalue = 13;
			}
		}
		adjustedMinValue = minvalue;
		// Worked through with min 8, max 40 and default 13: the bar runs 0..32 and the default
		// shows as 5.
		adjustedMaxValue = maxvalue - adjustedMinValue;
		adjustedDefaultValue = m_defaultvalue - adjustedMinValue;
		LogPrint.LogOut("DEBUG", "Got m_defaultvalue = " + m_defaultvalue);
		// Recycle the typed array
		typedArray.recycle();
	}

	/**
	 * Create a new instance of SeekBarPreference
	 */
	public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Create a new instance of SeekBarPreference using the default style
	 */
	public SeekBarPreference(Context context) {

		this(context, null);
	}

	private int mCurrentTextSize;
	private int mInitialShownValueTextSize;
	private SeekBar mCPView;
	private SeekBar mseekbarsetting_seekbar;

	@Override
	protected View onCreateView(ViewGroup parent) {
		try {
			LogPrint.LogOut(TAG, "SeekBarPreference onCreateView");
	
			LayoutInflater mInflater = LayoutInflater.from(getContext());
			View view = mInflater.inflate(R.layout.seekbarpicker, null);
	
			TextView title = (TextView) view.findViewById(R.id.title);
			title.setText(getTitle());
			summary = (TextView) view.findViewById(R.id.summary);
			summary.setText(getSummary());
			SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
			mInitialShownValueTextSize = adjustedDefaultValue;
			int mRealValueTextSize = prefs.getInt(getKey(), m_defaultvalue);
			// The stored value is the real size, so the bar shows it minus the minimum. With a
			// stored 20 and min 8, the progress is 12.
			mInitialShownValueTextSize = mRealValueTextSize - minvalue;
			LogPrint.LogOut("DEBUG", "Got mInitializeTextSize = " + mInitialShownValueTextSize + " for KEY " + getKey());
			
			summary.setTextSize(mRealValueTextSize);
			mseekbarsetting_seekbar = (SeekBar) view.findViewById(R.id.seekbarsetting_seekbar);
			mseekbarsetting_seekbar.setMax(adjustedMaxValue);
			mseekbarsetting_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@SuppressLint("UseValueOf")
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					int currentShownProgress = progress;
					// Reverses the offset, so progress 12 with min 8 stores 20. The change
					// listener gets the raw progress, not the stored size.
					int realsize = currentShownProgress + minvalue;
					summary.setTextSize(realsize);
					SharedPreferences.Editor editor = getEditor();
					editor.putInt(getKey(), realsize);
					editor.commit();
					callChangeListener(currentShownProgress);
					
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					
				}
				
			});
			// Set after the listener is attached, so a nonzero start fires onProgressChanged and
			// writes the same value back.
			mseekbarsetting_seekbar.setProgress(mInitialShownValueTextSize);
	
			return view;
		} catch (Exception e) {
			// On any failure the row is logged and null is returned instead of a view.
			LogPrint.LogException(TAG, e);
		}
		return null;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {

		// Values are already saved on every bar change, so closing the dialog has nothing to
		// store.
		return;
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);

	}

}
