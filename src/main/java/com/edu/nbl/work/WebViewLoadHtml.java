/*
 * Shows a web page whose address and title come from the launching intent, with JavaScript enabled
 * and this activity exposed to the page under the name "android". Both the toolbar back button and
 * the hardware Back key first ask the page's getcode() function. They close the activity only when
 * its answer contains a 0 or is null, so the page can keep the user on it.
 */
package com.edu.nbl.work;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class WebViewLoadHtml extends AppCompatActivity {
    WebView mWebView;

    private String pageTitle;

    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);
        pageTitle = getIntent().getStringExtra("tilte");
        title = findViewById(R.id.title);
        title.setText(pageTitle);

        // The argument goes unused here, because loadLocalHtml reads the address from the "url"
        // extra itself.
        loadLocalHtml(url);


//        返回键
        findViewById(R.id.tab_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                mWebView.evaluateJavascript("javascript:getcode()",  new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                        Log.e("tag", "onReceiveValue: 返回按钮的返回值是---" + value);
                        // evaluateJavascript hands back the result as JSON text, so a function
                        // returning nothing arrives as "null"; any 0 character counts, so "0" and
                        // "10" both close the page.
                        if(value.indexOf("0")!=-1 || value.equals("null")){

                            finish();

                            }
                        }



                });
            }
        });
    }

    private String url;

    @SuppressLint("JavascriptInterface")
    public void loadLocalHtml(String url) {

        url =getIntent().getExtras().getString("url");
        mWebView = findViewById(R.id.wv_webview);
        mWebView.addJavascriptInterface(this, "android");
        WebSettings ws = mWebView.getSettings();
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setJavaScriptEnabled(true);

        mWebView.loadUrl(url);
        // Loading every clicked link in this same WebView keeps navigation inside the activity
        // rather than handing it to another app.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                mWebView.loadUrl(url);
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

            }

        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //点击back键时， js执行成功后，再改变webview的状态
            //js 调用方法
            mWebView.evaluateJavascript("javascript:getcode()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                    Log.e("tag", "onReceiveValue: 返回值是----"+value );

                    // Same rule as the toolbar button, so both ways out behave alike.
                    if(value.indexOf("0")!=-1 || value.equals("null")){
                        finish();


                    }

                }
            });
            // Returning true consumes Back, so the activity closes only through the script's
            // answer.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
