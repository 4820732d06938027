/*
 * A DialogPreference whose row is inflated from a custom layout showing its title and summary.
 * When its key is "intent_shortcut", the dialog lists the shortcut actions, and tapping one calls
 * Common.util_createShortcut with the chosen index. Button labels come from
 * MainPreference.mResource, so they follow the app's chosen language. onDialogClosed is empty, so
 * closing the dialog stores nothing.
 */
package belvenex.rocketdial.pro.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.preference.MainPreference;

public class IntentPreference extends DialogPreference { 
    private TextView summary;
    protected IntentPreference self;
	private Context context;
    
    public IntentPreference(Context contex){
        this(contex, null);
        self = this;
        this.context = contex;
    }
	
	public IntentPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LabelView);
		this.context = context;
		self = this;
		a.recycle();
	}
	public IntentPreference(Context context, AttributeSet attrs, int defStyle) { 
		super(context, attrs, defStyle);
		self = this;
		this.context = context;
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.intentpreference, null); 

		TextView title = (TextView)view.findViewById(R.id.title);
		title.setText(this.getTitle());
		
		summary = (TextView)view.findViewById(R.id.summary);
		summary.setText(this.getSummary());
		
		// Set while the row view is built, so the labels are in place before the dialog is first
		// shown.
		this.setPositiveButtonText(MainPreference.mResource.getString(R.string.okbutton));
		this.setNegativeButtonText(MainPreference.mResource.getString(R.string.cancel_action));

		return view;
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {		
		super.onPrepareDialogBuilder(builder);
		// Only this key gets the item list; other keys show the plain dialog.
		if(getKey().equals("intent_shortcut"))
		{
			builder.setItems(MainPreference.mResource.getStringArray(R.array.action_option_for_shortcuts),new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//Create shortcut intent
					Common.util_createShortcut(self.context, which);
				}});
		}
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
	}
}
