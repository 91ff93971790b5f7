/*
 * Checks that the help screen loads a bundled asset page chosen by the default locale: French gets
 * the French page, while English and German both get the English page. pageIn swaps the default
 * locale, opens Help, reads the URL its WebView last loaded, and confirms the asset opens and is
 * non-empty.
 */
package com.dorravia.mars.premium.NBackPICTURElight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    private static String pageIn(Locale locale) throws Exception {
        Locale before = Locale.getDefault();
        Locale.setDefault(locale);
        try {
            Help help = Robolectric.setupActivity(Help.class);
            String url = shadowOf((WebView) help.findViewById(R.id.webView1)).getLastLoadedUrl();
            String prefix = "file:///android_asset/";
            assertTrue(url.startsWith(prefix));
            // Stripping the asset prefix leaves the asset name, e.g. nback_fr.html, and open
            // throws if no such asset exists.
            InputStream page = help.getAssets().open(url.substring(prefix.length()));
            // read returns -1 on an empty stream, so a first byte above zero means the page has
            // content.
            assertTrue(page.read() > 0);
            page.close();
            return url;
        } finally {
            // Restored in finally so a failed assertion cannot leave a changed locale behind for
            // later tests.
            Locale.setDefault(before);
        }
    }

    @Test
    public void helpPageFollowsTheLanguage() throws Exception {
        assertEquals("file:///android_asset/nback_fr.html", pageIn(Locale.FRENCH));
        assertEquals("file:///android_asset/nback.html", pageIn(Locale.ENGLISH));
        assertEquals("file:///android_asset/nback.html", pageIn(new Locale("de")));
    }
}
