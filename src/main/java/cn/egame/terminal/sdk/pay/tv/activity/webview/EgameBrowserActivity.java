/*
 * Opens a carrier billing page in a WebView built in code, using the url, width, height,
 * forbidScroll, isPost and params extras. Back steps through the page history before leaving, and
 * onDestroy releases the WebView.
 */
package cn.egame.terminal.sdk.pay.tv.activity.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import cn.egame.terminal.sdk.pay.tv.utils.Logger;

/**
 * 运营商计费页面：按 CommonUtil 给的地址打开（可 POST、可定尺寸、可禁止滚动）
 */
public class EgameBrowserActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        int width = intent.getIntExtra("width", 0);
        int height = intent.getIntExtra("height", 0);
        final boolean forbidScroll = intent.getBooleanExtra("forbidScroll", false);
        Logger.d("EgameBrowserActivity", "url:" + url);

        // When forbidScroll is set, scrollTo calls are ignored, so neither the page nor the
        // WebView can move the view. The scroll bars are hidden below to match.
        webView = new WebView(this) {
            @Override
            public void scrollTo(int x, int y) {
                if (!forbidScroll) {
                    super.scrollTo(x, y);
                }
            }
        };
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setVerticalScrollBarEnabled(!forbidScroll);
        webView.setHorizontalScrollBarEnabled(!forbidScroll);
        // A width or height of 0 or less, including a missing extra, becomes MATCH_PARENT, and the
        // view is centered.
        setContentView(webView, new FrameLayout.LayoutParams(
                width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        if (intent.getBooleanExtra("isPost", false)) {
            String params = intent.getStringExtra("params");
            // Params are sent unchanged as the POST body, encoded in the platform default charset.
            // A missing params extra posts an empty body.
            webView.postUrl(url, (params == null ? "" : params).getBytes());
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
