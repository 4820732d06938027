/*
 * Stores a colour as an int under this preference's key, yellow by default, and lets the user pick
 * it in a dialog. The row shows the summary tinted with the stored colour. Opening the dialog
 * reloads the stored colour into selectedColor and the wheel; wheel picks and hex text confirmed
 * with the inner OK button both update selectedColor, and only the dialog's positive button saves
 * it and tints the summary. Every constructor reads MainPreference.mResource, which must be set
 * before one runs.
 */
package belvenex.rocketdial.pro.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.preference.MainPreference;
import belvenex.rocketdial.pro.utils.OnColorChangedListener;

public class ColorPickerPreference extends DialogPreference {
	private TextView summaryView;
	EditText hexEditBox;
	/**
	 * Colour chosen in the open dialog; written to preferences only on a positive close.
	 */
	int selectedColor = Color.YELLOW;
	private int savedColor;
	private Button okButton;

	/**
	 * Goes through the two-argument constructor, so the button texts are set twice; both rely on
	 * MainPreference.mResource being set first.
	 */
	public ColorPickerPreference(Context context) {
		this(context, null);
		this.setPositiveButtonText(MainPreference.mResource.getString(R.string.okbutton));
		this.setNegativeButtonText(MainPreference.mResource.getString(R.string.cancel_action));
	}

	public ColorPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setPositiveButtonText(MainPreference.mResource.getString(R.string.okbutton));
		this.setNegativeButtonText(MainPreference.mResource.getString(R.string.cancel_action));
	}

	public ColorPickerPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setPositiveButtonText(MainPreference.mResource.getString(R.string.okbutton));
		this.setNegativeButtonText(MainPreference.mResource.getString(R.string.cancel_action));
	}

	ColorPickerView colorPickerView;
	
	@Override
	protected View onCreateView(ViewGroup parent) {
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.colorpicker, null);
		TextView view = (TextView) v.findViewById(R.id.title);
		view.setText(getTitle());
		summaryView = (TextView) v.findViewById(R.id.summary);
		summaryView.setText(getSummary());
		// Yellow is used while nothing is stored under this key.
		savedColor = getPreferenceManager().getSharedPreferences().getInt(
				getKey(), Color.YELLOW);
		summaryView.setTextColor(savedColor);
		selectedColor = savedColor;

		return v;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {

		// A negative close leaves storage and summary unchanged; the next dialog starts again from
		// the stored colour.
		if (positiveResult) {
			summaryView.setTextColor(selectedColor);
			SharedPreferences.Editor editor = getEditor();
			editor.putInt(getKey(), selectedColor);
			// commit writes synchronously; the change listener is called only after storing, and
			// its return value is not checked.
			editor.commit();
			callChangeListener(selectedColor);
		}

	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		builder.setTitle(getTitle());

		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.colorpickerpreference, null);
		hexEditBox = (EditText) v
				.findViewById(R.id.colorpickerpreferencer_editbox);

		colorPickerView = (ColorPickerView) v
				.findViewById(R.id.colorpickerpreference_colorpickerview);

		PickerChangeListener pickerChangeListener = new PickerChangeListener(this);
		colorPickerView.setOnColorChangedListener(pickerChangeListener);
		// Re-reading here discards a pick made in a dialog that was cancelled.
		savedColor = getPreferenceManager().getSharedPreferences().getInt(
				getKey(), Color.YELLOW);
		selectedColor = savedColor;
		colorPickerView.setCenterColor(savedColor);
		
		LinearLayout layout = new LinearLayout(getContext());
		layout.setPadding(20, 20, 20, 20);
		layout.setOrientation(LinearLayout.VERTICAL);

	
		
		okButton = (Button) v.findViewById(R.id.colorpickerpreference_preview_ok);
		// This text uses RocketDial.mResource, while the dialog buttons use
		// MainPreference.mResource.
		okButton.setText(RocketDial.mResource.getString(R.string.okbutton));
		okButton.setOnClickListener(new OkClickListener(this));
		
		
		builder.setView(v);
	}

	/**
	 * Takes each colour picked on the wheel as the selection and shows it as #AARRGGBB in the
	 * edit box.
	 */
	static class PickerChangeListener implements OnColorChangedListener {
		private final ColorPickerPreference preference;

		PickerChangeListener(ColorPickerPreference preference) {
			this.preference = preference;
		}

		@Override
		public void colorChanged(int c) {
			preference.selectedColor = c;
			if (preference.hexEditBox != null) {
				// Eight hex digits including alpha, e.g. opaque yellow 0xFFFFFF00 becomes
				// #FFFFFF00.
				preference.hexEditBox.setText(String.format("#%08X", c));
			}
		}
	}

	/**
	 * Previews the colour typed in the edit box: shows it on the wheel's centre and takes it as
	 * the selection, or tells the user the text is no colour.
	 */
	static class OkClickListener implements View.OnClickListener {
		private final ColorPickerPreference preference;

		OkClickListener(ColorPickerPreference preference) {
			this.preference = preference;
		}

		@Override
		public void onClick(View v) {
			// Trimmed so surrounding spaces do not make parsing fail.
			String text = preference.hexEditBox.getText().toString().trim();
			try {
				// parseColor takes #RRGGBB, #AARRGGBB or a few colour names and throws
				// IllegalArgumentException otherwise.
				int color = Color.parseColor(text);
				preference.colorPickerView.setCenterColor(color);
				preference.selectedColor = color;
			} catch (RuntimeException e) {
				// Unparseable text keeps the previous selection and wheel centre.
				Toast.makeText(preference.getContext(),
						MainPreference.mResource.getString(R.string.colorformatnotcorrect),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
