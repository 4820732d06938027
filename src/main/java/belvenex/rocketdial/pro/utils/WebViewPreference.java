/*
 * A preference entry that opens a dialog showing a bundled HTML page, either the user guide or the
 * version notes, in a WebView. Each constructor sets the OK and Cancel labels and, from the
 * preference key, the title and summary, all read through MainPreference.mResource, so that field
 * must be set before any instance is built. When the dialog is prepared, the title is compared
 * against the same resource strings to pick which asset page to load.
 */
package belvenex.rocketdial.pro.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.preference.MainPreference;

public class WebViewPreference extends DialogPreference {
	/**
	 * Replaced by a new WebView each time the dialog builder is prepared.
	 */
	private WebView webview;

	public WebViewPreference(Context contex) {
		this(contex, null);
		setPositiveButtonText(MainPreference.mResource
				.getString(R.string.okbutton));
		setNegativeButtonText(MainPreference.mResource
				.getString(R.string.cancel_action));

		// Keys other than these two leave the title and summary untouched.
		if ("webview_appversion".equals(getKey()))
			setTitle(MainPreference.mResource.getString(R.string.appversion));
		else if ("webview_userguide".equals(getKey())) {
			setTitle(MainPreference.mResource.getString(R.string.userguide));
			setSummary(MainPreference.mResource
					.getString(R.string.message_userguide));
		}
	}

	public WebViewPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPositiveButtonText(MainPreference.mResource
				.getString(R.string.okbutton));
		setNegativeButtonText(MainPreference.mResource
				.getString(R.string.cancel_action));
		if ("webview_appversion".equals(getKey()))
			setTitle(MainPreference.mResource.getString(R.string.appversion));
		else if ("webview_userguide".equals(getKey())) {
			setTitle(MainPreference.mResource.getString(R.string.userguide));
			setSummary(MainPreference.mResource
					.getString(R.string.message_userguide));
		}
	}

	public WebViewPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setPositiveButtonText(MainPreference.mResource
				.getString(R.string.okbutton));
		setNegativeButtonText(MainPreference.mResource
				.getString(R.string.cancel_action));
		if ("webview_appversion".equals(getKey()))
			setTitle(MainPreference.mResource.getString(R.string.appversion));
		else if ("webview_userguide".equals(getKey())) {
			setTitle(MainPreference.mResource.getString(R.string.userguide));
			setSummary(MainPreference.mResource
					.getString(R.string.message_userguide));
		}
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);

		LinearLayout layout = new LinearLayout(getContext());

		layout.setOrientation(LinearLayout.VERTICAL);

		webview = new WebView(getContext());

		LinearLayout.LayoutParams wvp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		wvp.gravity = Gravity.CENTER;
		webview.setLayoutParams(wvp);

		// The page shown is picked by the preference title; assets use the "en" suffix
		String title = (String) getTitle();
		// A null title, or one matching neither string, leaves the WebView blank. Example: key
		// "webview_userguide" sets the userguide title in the constructor, which here selects
		// userguide_en.html.
		if (title != null) {
			String localstr = "en";

			if (title.equals(MainPreference.mResource
					.getString(R.string.userguide))) {
				webview.loadUrl("file:///android_asset/userguide_" + localstr
						+ ".html");
			}
			// Checked separately rather than with else, so a title equal to both strings would
			// load the version page last.
			if (title.equals(MainPreference.mResource
					.getString(R.string.appversion))) {
				webview.loadUrl("file:///android_asset/version_" + localstr
						+ ".html");
			}
		}
		layout.addView(webview);
		layout.setId(android.R.id.widget_frame);
		// The vertical layout holding the WebView becomes the dialog's content view.
		builder.setView(layout);
	}
}
