/*
 * Checks the Uris that UriHelper and CommonUtils give for shared files, plain paths, web
 * addresses, null and unknown drawable names under Robolectric.
 */
package com.quadarix.bobbleapp.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UriHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void sharedFileGoesThroughTheFileProvider() throws Exception {
        File file = new File(context.getCacheDir(), "share.gif");
        file.createNewFile();
        // A shared cache file is expected to go through the app's FileProvider: a content Uri
        // whose authority is the package name plus ".fileprovider".
        Uri uri = CommonUtils.getShareUri(context, file.getAbsolutePath());
        assertEquals("content", uri.getScheme());
        assertEquals(context.getPackageName() + ".fileprovider", uri.getAuthority());
    }

    @Test
    public void pathsNamesAndAddressesGiveTheirOwnKindOfUri() {
        // An absolute path gives a file Uri, a web address keeps its own scheme, and null gives
        // Uri.EMPTY.
        assertEquals("file", UriHelper.getUri(context, "/sdcard/a.png").getScheme());
        assertEquals("https", UriHelper.getUri(context, "https://host.example/a.png").getScheme());
        assertEquals(Uri.EMPTY, UriHelper.getUri(context, null));
        // A name that is no drawable stays as it is.
        assertEquals("no_such_drawable", UriHelper.getUri(context, "no_such_drawable").toString());
    }
}
