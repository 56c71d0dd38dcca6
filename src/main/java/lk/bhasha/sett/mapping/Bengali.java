/*
 * Reorders Bengali text by running 23 regex replacements in a fixed order, each on the previous
 * one's output. The first five move a vowel sign in front of its consonant, splitting two of them
 * around it. The rest replace three consonants, each followed by one of six marks, with the
 * consonant plus a single code point.
 */
package lk.bhasha.sett.mapping;

import android.util.Log;

public class Bengali {

    public static String getSettString(String text){

        String[] UnicodeBn = new String[23];
        String[] SettUniBn = new String[23];

        // The replacement writes the sign before the captured character, so "কি" becomes "িক"; (.)
        // skips line terminators, so a sign at a line start stays put.
        UnicodeBn[0] = "(.)ি";
        SettUniBn[0] = "ি$1";

        UnicodeBn[1] = "(.)ে";
        SettUniBn[1] = "ে$1";

        UnicodeBn[2] = "(.)ৈ";
        SettUniBn[2] = "ৈ$1";

        // Split form: "কো" becomes "েকা".
        UnicodeBn[3] = "(.)ো";
        SettUniBn[3] = "ে$1া";

        UnicodeBn[4] = "(.)ৌ";
        SettUniBn[4] = "ে$1ৗ";

        UnicodeBn[5] = "কু";
        SettUniBn[5] = "\u0995\u09cf";

        UnicodeBn[6] = "কূ";
        SettUniBn[6] = "\u0995\u09d0";

        UnicodeBn[7] = "কৃ";
        SettUniBn[7] = "\u0995\u09d1";

        UnicodeBn[8] = "কৄ";
        SettUniBn[8] = "\u0995\u09d2";

        UnicodeBn[9] = "ক্";
        SettUniBn[9] = "\u0995\u09d3";

        UnicodeBn[10] = "কঁ";
        SettUniBn[10] = "\u0995\u09d4";

        UnicodeBn[11] = "ঞু";
        SettUniBn[11] = "\u099e\u09cf";

        UnicodeBn[12] = "ঞূ";
        SettUniBn[12] = "\u099e\u09d0";

        UnicodeBn[13] = "ঞৃ";
        SettUniBn[13] = "\u099e\u09d1";

        UnicodeBn[14] = "ঞৄ";
        SettUniBn[14] = "\u099e\u09d2";

        UnicodeBn[15] = "ঞ্";
        SettUniBn[15] = "\u099e\u09d3";

        UnicodeBn[16] = "ঞঁ";
        SettUniBn[16] = "\u099e\u09d4";

        UnicodeBn[17] = "ফু";
        SettUniBn[17] = "\u09ab\u09cf";

        UnicodeBn[18] = "ফূ";
        SettUniBn[18] = "\u09ab\u09d0";

        UnicodeBn[19] = "ফৃ";
        SettUniBn[19] = "\u09ab\u09d1";

        UnicodeBn[20] = "ফৄ";
        SettUniBn[20] = "\u09ab\u09d2";

        UnicodeBn[21] = "ফ্";
        SettUniBn[21] = "\u09ab\u09d3";

        UnicodeBn[22] = "ফঁ";
        SettUniBn[22] = "\u09ab\u09d4";


        // Render according to Unicode and SETT Unicode mapping above.

        for (int i = 0; i < UnicodeBn.length; i++) {
            // Each pass works on the text the earlier ones produced, so the order of entries
            // decides the result.
            text = text.replaceAll(UnicodeBn[i], SettUniBn[i]);
        }

        Log.d("SETT", "Rendering completed");

        return text;
    }
}
