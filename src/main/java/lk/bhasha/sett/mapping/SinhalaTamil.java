/*
 * One static method with no shared state: each call builds both rule tables and applies them in
 * index order, so moving an entry changes the results.
 */
package lk.bhasha.sett.mapping;

import android.util.Log;

public class SinhalaTamil {

    /**
     * Rules run in array order as regular expressions, each on the previous result. Entries 0-4
     * move a pre-base vowel sign before the one character it follows; entries 5-11 then split
     * each two-part sign around that character by its Unicode decomposition, so "කො" becomes
     * "ෙකා". Null text gives null.
     */
    public static String getSettString(String text){
        if (text == null)
            return null;

        // Pattern and replacement share an index, so the two arrays must stay the same length.
        String[] UnicodeSiTa = new String[12];
        String[] SettUniSiTa = new String[12];

        UnicodeSiTa[0] = "(.)\u0dd9";
        SettUniSiTa[0] = "\u0dd9$1";

        UnicodeSiTa[1] = "(.)\u0ddb";
        SettUniSiTa[1] = "\u0ddb$1";

        UnicodeSiTa[2] = "(.)\u0bc6";
        SettUniSiTa[2] = "\u0bc6$1";

        UnicodeSiTa[3] = "(.)\u0bc7";
        SettUniSiTa[3] = "\u0bc7$1";

        UnicodeSiTa[4] = "(.)\u0bc8";
        SettUniSiTa[4] = "\u0bc8$1";

        // Entries 0-4 have already run, so the pre-base sign written here is not moved again in
        // this call.
        UnicodeSiTa[5] = "(.)\u0dda";
        SettUniSiTa[5] = "\u0dd9$1\u0dca";

        UnicodeSiTa[6] = "(.)\u0ddc";
        SettUniSiTa[6] = "\u0dd9$1\u0dcf";

        UnicodeSiTa[7] = "(.)\u0ddd";
        SettUniSiTa[7] = "\u0dd9$1\u0dcf\u0dca";

        UnicodeSiTa[8] = "(.)\u0dde";
        SettUniSiTa[8] = "\u0dd9$1\u0ddf";

        UnicodeSiTa[9] = "(.)\u0bca";
        SettUniSiTa[9] = "\u0bc6$1\u0bbe";

        UnicodeSiTa[10] = "(.)\u0bcb";
        SettUniSiTa[10] = "\u0bc7$1\u0bbe";

        UnicodeSiTa[11] = "(.)\u0bcc";
        SettUniSiTa[11] = "\u0bc6$1\u0bd7";

        // Render according to Unicode and SETT Unicode mapping above.

        for (int i = 0; i < UnicodeSiTa.length; i++) {
            // Each pass rewrites every non-overlapping match, left to right.
            text = text.replaceAll(UnicodeSiTa[i], SettUniSiTa[i]);
        }

        Log.d("SETT", "Rendering completed");

        return text;
    }
}
