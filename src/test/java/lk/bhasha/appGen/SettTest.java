/*
 * Robolectric tests of SETT support. They cover the engine's reordering of vowel signs for
 * Sinhala, Tamil and the scripts chosen by language code, and its choice of font asset names from
 * the context's package. They also cover SettWords' per-language texts and their fallbacks.
 */
package lk.bhasha.appGen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;

import lk.bhasha.appGen.language.SettWords;
import lk.bhasha.sett.engine.SettRenderingEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettTest {

	@Test
	public void sinhalaAndTamilSignsAreReorderedAndSplit() {
		// Expected strings spell the signs as escapes, so their order against the literal letters
		// is visible.
		SettRenderingEngine sett = new SettRenderingEngine(Robolectric.setupActivity(Activity.class));
		// Pre-base signs move before their letter: ෙ, ෛ; ெ, ே, ை.
		assertEquals("\u0dd9ක\u0ddbම", sett.getSettString("ක\u0dd9ම\u0ddb"));
		assertEquals("\u0bc6க\u0bc7ம\u0bc8த", sett.getSettString("க\u0bc6ம\u0bc7த\u0bc8"));
		// Two-part signs split around their letter: ේ ො ෝ ෞ; ொ ோ ௌ.
		assertEquals("\u0dd9ක\u0dca \u0dd9ක\u0dcf \u0dd9ක\u0dcf\u0dca \u0dd9ක\u0ddf",
				sett.getSettString("ක\u0dda ක\u0ddc ක\u0ddd ක\u0dde"));
		assertEquals("\u0bc6க\u0bbe \u0bc7க\u0bbe \u0bc6க\u0bd7", sett.getSettString("க\u0bca க\u0bcb க\u0bcc"));
		// Text with no sign that any rule matches comes back unchanged, Latin letters included.
		assertEquals("Colombo ගම", sett.getSettString("Colombo ගම"));
	}

	@Test
	public void languageCodesChooseTheirMapping() {
		// The second argument picks a language's rule set; hi, mr and ne share one, so the same
		// input gives the same result for all three.
		SettRenderingEngine sett = new SettRenderingEngine(Robolectric.setupActivity(Activity.class));
		// Bengali: o splits around its letter, after the pre-base e of the rule before has moved.
		assertEquals("\u09c7\u0995\u09be", sett.getSettString("\u0995\u09cb", "bn"));
		// Devanagari: the ra conjunct is taken whole before the half form of its first letter.
		for (String hindi : new String[] { "hi", "mr", "ne" })
			assertEquals("\ue05c", sett.getSettString("\u092a\u094d\u0930", hindi));
		// The half form of kssa, once kssa itself is mapped: लक्ष्मी.
		assertEquals("\u0932\ue022\u092e\ue123", sett.getSettString("\u0932\u0915\u094d\u0937\u094d\u092e\u0940", "hi"));
		// Gujarati: the pre-base i sign moves before its letter last.
		assertEquals("\u0abf\u0a95", sett.getSettString("\u0a95\u0abf", "gu"));
		// si and ta give the same reordering as the one-argument call.
		assertEquals("\u0dd9ක", sett.getSettString("ක\u0dd9", "si"));
		assertEquals("\u0bc6க", sett.getSettString("க\u0bc6", "ta"));
		// en applies no rule, so the sign stays after its letter.
		assertEquals("ක\u0dd9", sett.getSettString("ක\u0dd9", "en"));
	}

	@Test
	public void onlyTheLicensedPackageGetsTheFonts() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		SettRenderingEngine licensed = new SettRenderingEngine(activity);
		assertEquals("BhashaSETTSinhalaTamil.dat", licensed.SINHALATAMIL);
		assertEquals("BhashaSETTBengali.dat", licensed.BENGALI);
		assertNull(ShadowDialog.getLatestDialog());

		// Wrapping the activity so that it reports another package name makes every font field
		// fall back to one default asset and raises an alert dialog.
		SettRenderingEngine other = new SettRenderingEngine(new ContextWrapper(activity) {
			@Override
			public String getPackageName() {
				return "com.example.other";
			}
		});
		assertEquals("Default.dat", other.SINHALATAMIL);
		assertEquals("Default.dat", other.GUJARATI);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No license for SETT SDK!", org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void languageTextsLoadAndFallBack() {
		SettWords words = new SettWords(Robolectric.setupActivity(Activity.class));
		// get and getArray are static, so setLanguage on one instance changes what every caller
		// sees.
		words.setLanguage(SettWords.LANGUAGE_ENGLISH);
		assertEquals("News", SettWords.get("HIRU_NEWS"));
		assertArrayEquals(new String[] { "News", "Blog" }, SettWords.getArray("TITLES_USER"));
		// A missing key gives the key itself from get, and an array holding one null from
		// getArray.
		assertEquals("NO_SUCH_KEY", SettWords.get("NO_SUCH_KEY"));
		assertArrayEquals(new String[] { null }, SettWords.getArray("NO_SUCH_KEY"));

		words.setLanguage(SettWords.LANGUAGE_TAMIL);
		assertEquals("செய்திகள்", SettWords.get("HIRU_NEWS"));

		// setLanguageFromSettings only stores the choice; the texts stay Tamil until
		// getLanguageFromSettings applies it.
		words.setLanguageFromSettings(SettWords.LANGUAGE_SINHALA);
		assertEquals("செய்திகள்", SettWords.get("HIRU_NEWS"));
		words.getLanguageFromSettings();
		assertEquals("පුවත්", SettWords.get("HIRU_NEWS"));
		assertEquals("si", SettWords.getLanguageString());

		// With the unrecognized number 7, the test expects the Sinhala texts already loaded to
		// remain while getLanguageString gives en.
		new SettWords(Robolectric.setupActivity(Activity.class)).setLanguage(7);
		assertEquals("පුවත්", SettWords.get("HIRU_NEWS"));
		assertEquals("en", SettWords.getLanguageString());
	}
}
