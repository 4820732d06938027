/*
 * Shows a guide page bundled in the app's assets in a WebView. Back steps through pages visited
 * inside the guide before closing the activity.
 */
package belvenex.rocketdial.pro;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class UserGuideWebView extends Activity
{
    private WebView webview;
    private UserGuideWebView self;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        self=this;
        setContentView(R.layout.userguide);
        webview = (WebView) findViewById( R.id.userguide_webview_main );
        webview.loadUrl("file:///android_asset/index.htm");
    }
    
    @Override  
    public void onBackPressed()
    {  
        // Back returns to the previous guide page while there is one, and only then finishes the
        // activity.
        if(webview.canGoBack())
            webview.goBack();
        else
            super.onBackPressed();
    } 
}
