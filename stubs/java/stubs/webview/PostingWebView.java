/*
 * Stands in for the WebView's renderer in a Robolectric host, whose own web view records loadUrl but
 * drops postUrl. postUrl here does what a web view does with a form post: it sends the body to the
 * URL, makes it the current page of the history, keeps the returned page and stores the page's
 * Set-Cookie headers in the CookieManager.
 * Use with @Config(shadows = PostingWebView.class); Shadow.extract(webView) gives it back.
 */
package stubs.webview;

import android.webkit.CookieManager;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

@Implements(WebView.class)
public class PostingWebView extends ShadowWebView {

    public String postedUrl;
    public String postedData;
    /** The page the server returned for the last post, or the error that ended it. */
    public String page;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        postedUrl = url;
        postedData = new String(postData, StandardCharsets.UTF_8);
        pushEntryToHistory(url);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(postData);
            }
            List<String> cookies = connection.getHeaderFields().get("Set-Cookie");
            if (cookies != null) {
                for (String cookie : cookies) {
                    CookieManager.getInstance().setCookie(url, cookie);
                }
            }
            try (InputStream in = connection.getInputStream()) {
                page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            page = e.toString();
        }
    }
}
