/*
 * A dialog preference whose row shows a title, a summary and a seek bar. The constructor reads the
 * bar maximum and a default value from styled attributes, given as strings. onCreateView loads the
 * int stored under the preference key, falling back to that default, and uses it as the summary
 * text size and the bar position. It also attaches SeekChangeListener. Nothing is written when the
 * dialog closes.
 */
package belvenex.rocketdial.pro.ComonUtils;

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

import belvenex.rocketdial.pro.DebugLog;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.StyleAttrs;

public class SeekBarPreference extends DialogPreference {

    TextView sizeView;

    private SeekBar seekBar;
    int progressOffset;
    private int initialValue;
    private int maxProgress = 40;
    private int defaultProgress;

    public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs,
                StyleAttrs.SeekBarPreference);


        // Both values arrive as strings and are parsed as ints. An unparseable maximum becomes 40
        // and an unparseable default becomes 13; an absent default stays 0.
        String m_maxProgress = array.getString(0);
        String m_defaultvalue = array.getString(1);

        if (m_maxProgress != null)
           try {
            maxProgress = Integer.parseInt(m_maxProgress);
        } catch (Exception e) {
            maxProgress = 40;
        }

        if (m_defaultvalue != null)
         try {
            defaultProgress = Integer.parseInt(m_defaultvalue);
        } catch (Exception e) {
            defaultProgress = 13;
        }

        DebugLog.debug("DEBUG", "Got m_defaultvalue = " + defaultProgress);
        array.recycle();
    }

    public SeekBarPreference(Context context) {
        this(context, null);

    }

    @Override
    protected View onCreateView(ViewGroup parent) {

        View view = null;
        try {

            DebugLog.debug("SeekBarPreference", "SeekBarPreference onCreateView");
            final LayoutInflater inflater = LayoutInflater.from(getContext());

            view = inflater.inflate(R.layout.seekbarpicker, null);
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(getTitle());
            sizeView = (TextView) view.findViewById(R.id.summary);
            sizeView.setText(getSummary());

            SharedPreferences prefs = getPreferenceManager()
                    .getSharedPreferences();
            initialValue = this.defaultProgress;
            // If the key holds a value of another type, getInt throws; the catch below then logs
            // it and returns null.
            initialValue = prefs.getInt(getKey(), this.defaultProgress);


            DebugLog.debug("DEBUG", "Got mInitializeTextSize = " + initialValue + " for KEY " + this.getKey());
            // setTextSize uses sp, so a stored 13 previews the summary at 13sp.
            sizeView.setTextSize(initialValue);

            seekBar = (SeekBar) view.findViewById(R.id.seekbarsetting_seekbar);
            // The maximum is set before the progress, so the progress is clamped to maxProgress: a
            // stored 50 with a maximum of 40 shows 40.
            seekBar.setMax(maxProgress);
            // The listener is registered before setProgress, so it also receives the initial value
            // when that differs from the bar's current progress.
            seekBar.setOnSeekBarChangeListener(new SeekChangeListener(this));
            seekBar.setProgress(initialValue);

        } catch (Exception ex) {

            DebugLog.error("SeekBarPreference", ex);
            // On any failure, the method returns null instead of a row.
            view = null;

        }

        return view;

    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {

    }

}
