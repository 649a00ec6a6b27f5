/*
 * Runs one full launch of the app under Robolectric, with the PostingWebView shadow in place of
 * the web view. The StubServer is seeded with one white-list package (false) and one black-list
 * package (true), and only the black-list package is installed on the device. After the launched
 * main activity's steps run, the test prints each shown dialog's message, whether the web view
 * holds the AndroidApp bridge, what was posted to it, the provider's list rows and what the server
 * recorded. It asserts nothing.
 */
package com.priralio.blocksmishing;

import android.app.Dialog;
import android.database.Cursor;
import android.webkit.WebView;
import android.widget.TextView;

import com.priralio.blocksmishing.provider.AppListField;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;
import stubs.webview.PostingWebView;

/**
 * Starts the app in its host (README):
 * mvn -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 * The launcher intent opens N23, which hands over to the main screen; its steps then run against the
 * stand-in USIM agent and filter server, and what the screen shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebView.class)
public class StartExample {

    /**
     * JUnit runs this even when start() throws, so the server is stopped after every run.
     */
    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void start() throws Exception {
        MainScreenHost host = new MainScreenHost();
        host.server.putPackage(false, "com.example.bank", "Bank");
        host.server.putPackage(true, "com.example.smishing", "Fake delivery");
        host.install("com.example.smishing");

        HybridMainActivity main = host.launch();
        System.out.println("launcher -> " + main.getClass().getName());
        host.run(main, 20000);

        // A dialog with no view of id message is printed through its own toString instead.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(R.id.message);
            System.out.println("dialog: " + (message != null ? message.getText() : dialog));
        }
        WebView web = main.findViewById(R.id.webapp);
        // The shadow behind the activity's web view records the bridge, the posted URL and data,
        // and the loaded page for the lines below.
        PostingWebView page = Shadow.extract(web);
        System.out.println("bridge: " + (page.getJavascriptInterface("AndroidApp") != null ? "AndroidApp" : "none"));
        System.out.println("posted: " + page.postedUrl + " " + page.postedData);
        System.out.println("page: " + page.page);
        // Types 1 and 2 are the black and white spamcop entries, as ReceiversTest inserts them
        // with insertSpamcopEntry. Try-with-resources closes the cursor.
        try (Cursor c = main.getContentResolver().query(AppListField.AppList.SPAMCOP_CONTENT_URI, null, "type IN (1,2)", null, null)) {
            System.out.println("white and black list rows in the provider: " + c.getCount());
        }
        // These counts show which server calls the launch actually made.
        System.out.println("server: sessions " + host.server.sessions.values() + ", reg id failures " + host.server.regIdFails
                + ", blacklisted apps found " + host.server.appBlackStats);
    }
}
