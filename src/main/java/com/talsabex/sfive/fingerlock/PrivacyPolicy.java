package com.talsabex.sfive.fingerlock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the privacy policy in a WebView, with a progress dialog on screen until the page finishes
 * loading.
 */
public class PrivacyPolicy extends Activity {
    public WebView webView;
    public ProgressDialog progressDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        webView=(WebView)findViewById(R.id.privacy_policy);


        //Create a ProgressDialog which is a progress wheel
        progressDialog = new ProgressDialog(this);
        //Set the progress wheel text
        progressDialog.setMessage("Loading");
        //display the progress dialog
        progressDialog.show();

        //Use a default WebViewClient so links open inside the WebView
        webView.setWebViewClient(new WebViewClient());

        //Get the webview settings instance
        WebSettings webSettings = webView.getSettings();
        //Enable javascript
        webSettings.setJavaScriptEnabled(true);
        //Enable plugins
        webSettings.setPluginState(WebSettings.PluginState.ON);
        //Draw the scroll bars over the content, outside the padding.
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        //Keep the scroll bars visible instead of fading them out.
        webView.setScrollbarFadingEnabled(false);

        webView.loadUrl("http://app-vendor.example/privacy-policy.html");


                // This client replaces the one set earlier. Links still open inside the WebView,
                // and the progress dialog now closes when the page finishes. loadUrl returns
                // before the page has loaded, so setting the client after the call still catches
                // this callback.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        //Dismiss the progress dialog
                        progressDialog.dismiss();
                    }
                });



    }
}
