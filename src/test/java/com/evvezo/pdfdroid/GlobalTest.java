/*
 * Checks Global's text helpers, its saved user settings and launch count, and that its static
 * accessors return the application Robolectric starts. The user-info test depends on save and read
 * order, because Global keeps CustomerId and LanguageIso in shared static fields.
 */
package com.evvezo.pdfdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlobalTest {
    /**
     * The cast works because Robolectric starts TestGlobal, a subclass of Global, as the
     * application.
     */
    private final Global app = (Global) RuntimeEnvironment.getApplication();

    @Test
    public void md5KeepsTheLeadingZeroOfEachByte() {
        // The digest begins with byte 0x0c, so it must print as "0c" and not "c" for the hex
        // string to stay 32 characters.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", app.md5("a"));
    }

    @Test
    public void spaceOutPutsASpacerBetweenCharacters() {
        // Each character is upper-cased, and a no-break space goes between characters but never
        // after the last one, so a single character gets no spacer.
        assertEquals("A\u00A0B\u00A0C", Global.spaceOut("abc"));
        assertEquals("A", Global.spaceOut("a"));
    }

    @Test
    public void formatPointsGroupsThousands() {
        assertEquals("1,234,567", Global.formatPoints("1234567"));
        // Input that is not a number throws instead of coming back unchanged.
        assertThrows(NumberFormatException.class, () -> Global.formatPoints("many"));
    }

    @Test
    public void isValidEmailChecksTheAddress() {
        assertTrue(Global.isValidEmail("someone@example.com"));
        assertFalse(Global.isValidEmail(""));
        assertFalse(Global.isValidEmail("someone@"));
    }

    @Test
    public void superScriptRaisesSmAndRegisteredAndKeepsLineBreaks() {
        // In this text "SM" starts at index 6, and "®" sits at index 16 after "PointsSM " (9
        // chars) and "rewards" (7).
        Spanned text = Global.superScript("PointsSM rewards\u00AE\nnext");
        assertEquals("PointsSM rewards\u00AE\nnext", text.toString());
        SuperscriptSpan[] sups = text.getSpans(0, text.length(), SuperscriptSpan.class);
        assertEquals(2, sups.length);
        assertEquals(6, text.getSpanStart(sups[0]));
        assertEquals(16, text.getSpanStart(sups[1]));
        // Only the first 8 characters are searched, so the one size span found must be the one on
        // "SM", shrunk to 0.6.
        RelativeSizeSpan[] sizes = text.getSpans(0, 8, RelativeSizeSpan.class);
        assertEquals(1, sizes.length);
        assertEquals(6, text.getSpanStart(sizes[0]));
        assertEquals(0.6f, sizes[0].getSizeChange(), 0f);
    }

    @Test
    public void userInfoSurvivesSaveAndRead() {
        // With nothing saved yet, reading gives the defaults "" and "en-US".
        Global.getUserInfo(app);
        assertEquals("", Global.CustomerId);
        assertEquals("en-US", Global.LanguageIso);
        Global.CustomerId = "C42";
        Global.LanguageIso = "fr-FR";
        Global.saveUserInfo(app);
        // The fields are cleared before the second read, so the values that come back can only
        // come from storage.
        Global.CustomerId = "";
        Global.LanguageIso = "";
        Global.getUserInfo(app);
        assertEquals("C42", Global.CustomerId);
        assertEquals("fr-FR", Global.LanguageIso);
    }

    @Test
    public void saveAppLaunchCountStoresTheCount() {
        assertTrue(app.SaveAppLaunchCount(5));
        // The count goes into the "ini" preferences file under the key "launchcount".
        assertEquals(5, app.getSharedPreferences("ini", 0).getInt("launchcount", 0));
    }

    @Test
    public void instanceAndContextAreTheRunningApplication() {
        assertSame(app, Global.getInstance());
        assertSame(app, Global.getAppContext());
    }
}
