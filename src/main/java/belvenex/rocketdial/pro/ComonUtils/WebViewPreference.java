/*
 * Preference whose dialog shows a bundled HTML page in a WebView. The constructors take the button
 * labels from MainPreference.appContext and pick a title, plus a summary for the user guide, from
 * the preference key. onPrepareDialogBuilder later chooses the page by comparing that title with
 * the same string resources. So the key decides which asset file loads, and the constructors must
 * have set the title first.
 */
package belvenex.rocketdial.pro.ComonUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.LinearLayout;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.preference.MainPreference;

public class WebViewPreference extends DialogPreference {

	private WebView webView;

	public WebViewPreference(Context context, AttributeSet attrs) {	
		super(context, attrs);
		setPositiveButtonText(MainPreference.appContext
				.getString(R.string.okbutton));
		setNegativeButtonText(MainPreference.appContext
				.getString(R.string.cancel_action));

		String action = this.getKey();
		// Keys other than these two leave the title and summary as set by the XML attributes.
		if (action.equals("webview_appversion")) {
			setTitle(MainPreference.appContext.getString(R.string.appversion));
		} else if (action.equals("webview_userguide")) {
			setTitle(MainPreference.appContext.getString(R.string.userguide));
			setSummary(MainPreference.appContext.getString(
					R.string.message_userguide));
		}

	}
	
	public WebViewPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setPositiveButtonText(MainPreference.appContext
				.getString(R.string.okbutton));
		setNegativeButtonText(MainPreference.appContext
				.getString(R.string.cancel_action));
		
		String action = this.getKey();
		if (action.equals("webview_appversion")) {
			setTitle(MainPreference.appContext.getString(R.string.appversion));
		} else if (action.equals("webview_userguide")) {

			setTitle(MainPreference.appContext.getString(R.string.userguide));
			setSummary(MainPreference.appContext.getString(
					R.string.message_userguide));

		}
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);

		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);

		webView = new WebView(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		webView.setLayoutParams(params);

		// The language is fixed, so the pages loaded are always userguide_en.html or
		// version_en.html from the app's assets.
		String language = "en";
		String filename;

		// The bundled page to show is chosen by the preference title
		String title = (String) this.getTitle();

		// A title that matches neither string leaves the WebView blank.
		if (title != null) {
			if (title.equals(MainPreference.appContext.getString(R.string.userguide))) {
				filename = "userguide_" + language + ".html";
				webView.loadUrl("file:///android_asset/" + filename);
			}
			if (title.equals(MainPreference.appContext.getString(R.string.appversion))) {
				filename = "version_" + language + ".html";
				webView.loadUrl("file:///android_asset/" + filename);
			}
		}

		layout.addView(webView);
		layout.setId(android.R.id.widget_frame);
		// The layout becomes the dialog's custom content view, shown between the OK and cancel
		// buttons.
		builder.setView(layout);

	}
}
