package com.priralio.blocksmishing.hybrid;

import android.webkit.WebChromeClient;

/**
 * The web views' chrome client: the platform's default handling of the pages' dialogs and progress.
 */
public class CustomWebChromeClient extends WebChromeClient {
}
