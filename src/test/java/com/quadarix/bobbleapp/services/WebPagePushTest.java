/*
 * Drives NotificationServices with a "webview" action and checks which activity it starts. Each
 * open pops the next started activity from the application's shadow, asserts that it is
 * WebViewActivity, and builds that activity from the same intent. The page with an address must
 * load it in its WebView, and the page with an empty address must already be finishing after
 * setup.
 */
package com.quadarix.bobbleapp.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.view.ViewGroup;

import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.activities.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A web-page push opens the in-app page; one that carries no address closes at once. */
@RunWith(RobolectricTestRunner.class)
public class WebPagePushTest {

    /**
     * Holds the most recently opened page, so that teardown can end its lifecycle.
     */
    private ActivityController<WebViewActivity> page;

    @After
    public void tearDown() throws Exception {
        if (page != null) page.pause().stop().destroy();
        AppTeardown.dropStoppedLoggers();
    }

    private WebViewActivity openFromPush(String url) {
        NotificationServices service = Robolectric.buildService(NotificationServices.class).create().get();
        service.onHandleWork(new Intent().putExtra("action", "webview").putExtra("web_url", url));
        // getNextStartedActivity removes the intent it returns, so each open sees only the
        // activity started by its own push.
        Intent opened = shadowOf(BobbleApp.getInstance()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        page = Robolectric.buildActivity(WebViewActivity.class, opened).setup();
        return page.get();
    }

    @Test
    public void theWebPagePushOpensItsPageAndOneWithoutAnAddressCloses() {
        WebViewActivity shown = openFromPush("https://app.example/offers");
        // The WebView is read as the first child of the content root, so the page is expected to
        // set it directly as its content view.
        WebView web = (WebView) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://app.example/offers", shadowOf(web).getLastLoadedUrl());

        // Destroys the first page before the second open replaces the field, so teardown never
        // handles the first page a second time.
        page.pause().stop().destroy();
        assertTrue(openFromPush("").isFinishing());
    }
}
