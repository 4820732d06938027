/*
 * A dialog preference whose row is inflated from its own layout and shows the title and summary.
 * For the key "intent_shortcut", the dialog lists shortcut action options and hands clicks to
 * ItemClickListener. Closing the dialog persists nothing.
 */
package belvenex.rocketdial.pro.ComonUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.StyleAttrs;
import belvenex.rocketdial.pro.preference.MainPreference;

public class IntentPreference extends DialogPreference {

	Context context;

	private TextView summaryView;

	protected IntentPreference self = this;

	public IntentPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

	}

	public IntentPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs,
				StyleAttrs.SeekBarPreference);
		this.context = context;

		array.recycle();
	}

	public IntentPreference(Context context) {
		this(context, null);
		this.context = context;

	}

	@Override
	protected View onCreateView(ViewGroup parent) {

		final LayoutInflater inflater = LayoutInflater.from(getContext());

		View view = inflater.inflate(R.layout.intentpreference, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(getTitle());
		summaryView = (TextView) view.findViewById(R.id.summary);
		summaryView.setText(getSummary());

		// Button labels come from the static MainPreference.resources. They are set while the row
		// view is built, which happens before the dialog can be opened.
		this.setPositiveButtonText(MainPreference.resources.getString(R.string.okbutton));
		this.setNegativeButtonText(MainPreference.resources.getString(R.string.cancel_action));

		return view;
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		// A preference without a key gets null from getKey, and this line then throws.
		if (this.getKey().equals("intent_shortcut"))
			builder.setItems(
					MainPreference.resources.getStringArray(R.array.action_option_for_shortcuts),
					new ItemClickListener(self));

	}

	/**
	 * Nothing is saved here, whether the dialog was confirmed or cancelled.
	 */
	@Override
	protected void onDialogClosed(boolean positiveResult) {

	}

}
