/*
 * Rewrites Devanagari text into mostly private-use code points by running 145 regex replacements
 * in order, each on the output of those before. Longer sequences are matched before their parts:
 * ra conjuncts, nukta and da clusters, then consonant-plus-virama half forms. After those, the
 * reph and the short i sign are reordered, and the single signs come last. Several entries match
 * code points that earlier entries wrote, so moving an entry can change the output.
 */
package lk.bhasha.sett.mapping;

import android.util.Log;

public class Devanagari {

    public static String getSettString(String text){

        // The arrays are read in step: pattern i gets replacement i, so sizes and indices must
        // match.
        String[] UnicodeHi = new String[145];
        String[] SettUniHi = new String[145];

        UnicodeHi[0] = "-";
        SettUniHi[0] = "-";

        // Consonant + virama + ra sequences go first; otherwise entries 83 to 116 would turn the
        // consonant + virama part into a half form and leave the ra behind.
        UnicodeHi[1] = "क्र";
        SettUniHi[1] = "\ue048";

        UnicodeHi[2] = "ख्र";
        SettUniHi[2] = "\ue049";

        UnicodeHi[3] = "ग्र";
        SettUniHi[3] = "\ue04a";

        UnicodeHi[4] = "घ्र";
        SettUniHi[4] = "\ue04b";

        UnicodeHi[5] = "ङ्र";
        SettUniHi[5] = "\ue04c";

        UnicodeHi[6] = "च्र";
        SettUniHi[6] = "\ue04d";

        UnicodeHi[7] = "छ्र";
        SettUniHi[7] = "\ue04e";

        UnicodeHi[8] = "ज्र";
        SettUniHi[8] = "\ue04f";

        UnicodeHi[9] = "झ्र";
        SettUniHi[9] = "\ue050";

        UnicodeHi[10] = "ञ्र";
        SettUniHi[10] = "\ue051";

        UnicodeHi[11] = "ट्र";
        SettUniHi[11] = "\ue052";

        UnicodeHi[12] = "ठ्र";
        SettUniHi[12] = "\ue053";

        UnicodeHi[13] = "ड्र";
        SettUniHi[13] = "\ue054";

        UnicodeHi[14] = "ढ्र";
        SettUniHi[14] = "\ue055";

        UnicodeHi[15] = "ण्र";
        SettUniHi[15] = "\ue056";

        UnicodeHi[16] = "त्र";
        SettUniHi[16] = "\ue057";

        UnicodeHi[17] = "थ्र";
        SettUniHi[17] = "\ue058";

        UnicodeHi[18] = "द्र";
        SettUniHi[18] = "\ue059";

        UnicodeHi[19] = "ध्र";
        SettUniHi[19] = "\ue05a";

        UnicodeHi[20] = "न्र";
        SettUniHi[20] = "\ue05b";

        UnicodeHi[21] = "प्र";
        SettUniHi[21] = "\ue05c";

        UnicodeHi[22] = "फ्र";
        SettUniHi[22] = "\ue05d";

        UnicodeHi[23] = "ब्र";
        SettUniHi[23] = "\ue05e";

        UnicodeHi[24] = "भ्र";
        SettUniHi[24] = "\ue05f";

        UnicodeHi[25] = "म्र";
        SettUniHi[25] = "\ue060";

        UnicodeHi[26] = "य्र";
        SettUniHi[26] = "\ue061";

        // Maps to itself, like entry 109, so ra sequences stay intact for the reph rules 119 and
        // 120.
        UnicodeHi[27] = "र्र";
        SettUniHi[27] = "र्र";

        UnicodeHi[28] = "ल्र";
        SettUniHi[28] = "\ue063";

        UnicodeHi[29] = "ळ्र";
        SettUniHi[29] = "\ue064";

        UnicodeHi[30] = "व्र";
        SettUniHi[30] = "\ue065";

        UnicodeHi[31] = "श्र";
        SettUniHi[31] = "\ue066";

        UnicodeHi[32] = "ष्र";
        SettUniHi[32] = "\ue067";

        UnicodeHi[33] = "स्र";
        SettUniHi[33] = "\ue068";

        UnicodeHi[34] = "ह्र";
        SettUniHi[34] = "\ue069";

        // Entries 32 and 10 have already mapped the trailing "ष्र" and "ञ्र" of these two.
        UnicodeHi[35] = "क्\ue067";
        SettUniHi[35] = "\ue06a";

        UnicodeHi[36] = "ज्\ue051";
        SettUniHi[36] = "\ue06b";

        UnicodeHi[37] = "क्ष";
        SettUniHi[37] = "\ue11e";

        UnicodeHi[38] = "ज्ञ";
        SettUniHi[38] = "\ue11f";

        UnicodeHi[39] = "्(.)ि";
        SettUniHi[39] = "्ि$1";

        UnicodeHi[40] = "\u0915\u094d\u093c";
        SettUniHi[40] = "\ue024";

        UnicodeHi[41] = "\u0916\u094d\u093c";
        SettUniHi[41] = "\ue025";

        UnicodeHi[42] = "\u0917\u094d\u093c";
        SettUniHi[42] = "\ue026";

        UnicodeHi[43] = "\u0918\u094d\u093c";
        SettUniHi[43] = "\ue027";

        UnicodeHi[44] = "\u0919\u094d\u093c";
        SettUniHi[44] = "\ue028";

        UnicodeHi[45] = "\u091a\u094d\u093c";
        SettUniHi[45] = "\ue029";

        UnicodeHi[46] = "\u091b\u094d\u093c";
        SettUniHi[46] = "\ue02a";

        UnicodeHi[47] = "\u091c\u094d\u093c";
        SettUniHi[47] = "\ue02b";

        UnicodeHi[48] = "\u091d\u094d\u093c";
        SettUniHi[48] = "\ue02c";

        UnicodeHi[49] = "\u091e\u094d\u093c";
        SettUniHi[49] = "\ue02d";

        UnicodeHi[50] = "\u091f\u094d\u093c";
        SettUniHi[50] = "\ue02e";

        UnicodeHi[51] = "\u0920\u094d\u093c";
        SettUniHi[51] = "\ue02f";

        UnicodeHi[52] = "\u0921\u094d\u093c";
        SettUniHi[52] = "\ue030";

        UnicodeHi[53] = "\u0922\u094d\u093c";
        SettUniHi[53] = "\ue031";

        UnicodeHi[54] = "\u0923\u094d\u093c";
        SettUniHi[54] = "\ue032";

        UnicodeHi[55] = "\u0924\u094d\u093c";
        SettUniHi[55] = "\ue033";

        UnicodeHi[56] = "\u0925\u094d\u093c";
        SettUniHi[56] = "\ue034";

        UnicodeHi[57] = "\u0926\u094d\u093c";
        SettUniHi[57] = "\ue035";

        UnicodeHi[58] = "\u0927\u094d\u093c";
        SettUniHi[58] = "\ue036";

        UnicodeHi[59] = "\u0928\u094d\u093c";
        SettUniHi[59] = "\ue037";

        UnicodeHi[60] = "\u092a\u094d\u093c";
        SettUniHi[60] = "\ue038";

        UnicodeHi[61] = "\u092b\u094d\u093c";
        SettUniHi[61] = "\ue039";

        UnicodeHi[62] = "\u092c\u094d\u093c";
        SettUniHi[62] = "\ue03a";

        UnicodeHi[63] = "\u092d\u094d\u093c";
        SettUniHi[63] = "\ue03b";

        UnicodeHi[64] = "\u092e\u094d\u093c";
        SettUniHi[64] = "\ue03c";

        UnicodeHi[65] = "\u092f\u094d\u093c";
        SettUniHi[65] = "\ue03d";

        UnicodeHi[66] = "\u0930\u094d\u093c";
        SettUniHi[66] = "\u0930\u094d\u093c";

        UnicodeHi[67] = "\u0932\u094d\u093c";
        SettUniHi[67] = "\ue03f";

        UnicodeHi[68] = "\u0933\u094d\u093c";
        SettUniHi[68] = "\ue040";

        UnicodeHi[69] = "\u0935\u094d\u093c";
        SettUniHi[69] = "\ue041";

        UnicodeHi[70] = "\u0936\u094d\u093c";
        SettUniHi[70] = "\ue042";

        UnicodeHi[71] = "\u0937\u094d\u093c";
        SettUniHi[71] = "\ue043";

        UnicodeHi[72] = "\u0938\u094d\u093c";
        SettUniHi[72] = "\ue044";

        UnicodeHi[73] = "\u0939\u094d\u093c";
        SettUniHi[73] = "\ue045";

        UnicodeHi[74] = "द्ब";
        SettUniHi[74] = "\ue0e2";

        UnicodeHi[75] = "द्भ";
        SettUniHi[75] = "\ue0e3";

        UnicodeHi[76] = "द्म";
        SettUniHi[76] = "\ue0e4";

        UnicodeHi[77] = "";
        SettUniHi[77] = "";

        UnicodeHi[78] = "द्र";
        SettUniHi[78] = "\ue059";

        UnicodeHi[79] = "द्व";
        SettUniHi[79] = "\ue0e6";

        UnicodeHi[80] = "रु";
        SettUniHi[80] = "\ue132";

        UnicodeHi[81] = "रू";
        SettUniHi[81] = "\ue133";

        UnicodeHi[82] = "([टठडढदह])्य";
        SettUniHi[82] = "$1\ue134";

        // Each consonant + virama left over by the longer rules above becomes one private-use code
        // point.
        UnicodeHi[83] = "क्";
        SettUniHi[83] = "\ue000";

        UnicodeHi[84] = "ख्";
        SettUniHi[84] = "\ue001";

        UnicodeHi[85] = "ग्";
        SettUniHi[85] = "\ue002";

        UnicodeHi[86] = "घ्";
        SettUniHi[86] = "\ue003";

        UnicodeHi[87] = "ङ्";
        SettUniHi[87] = "\ue004";

        UnicodeHi[88] = "च्";
        SettUniHi[88] = "\ue005";

        UnicodeHi[89] = "छ्";
        SettUniHi[89] = "\ue006";

        UnicodeHi[90] = "ज्";
        SettUniHi[90] = "\ue007";

        UnicodeHi[91] = "झ्";
        SettUniHi[91] = "\ue008";

        UnicodeHi[92] = "ञ्";
        SettUniHi[92] = "\ue009";

        UnicodeHi[93] = "ट्";
        SettUniHi[93] = "\ue00a";

        UnicodeHi[94] = "ठ्";
        SettUniHi[94] = "\ue00b";

        UnicodeHi[95] = "ड्";
        SettUniHi[95] = "\ue00c";

        UnicodeHi[96] = "ढ्";
        SettUniHi[96] = "\ue00d";

        UnicodeHi[97] = "ण्";
        SettUniHi[97] = "\ue00e";

        UnicodeHi[98] = "त्";
        SettUniHi[98] = "\ue00f";

        UnicodeHi[99] = "थ्";
        SettUniHi[99] = "\ue010";

        UnicodeHi[100] = "द्";
        SettUniHi[100] = "\ue011";

        UnicodeHi[101] = "ध्";
        SettUniHi[101] = "\ue012";

        UnicodeHi[102] = "न्";
        SettUniHi[102] = "\ue013";

        UnicodeHi[103] = "प्";
        SettUniHi[103] = "\ue014";

        UnicodeHi[104] = "फ्";
        SettUniHi[104] = "\ue015";

        UnicodeHi[105] = "ब्";
        SettUniHi[105] = "\ue016";

        UnicodeHi[106] = "भ्";
        SettUniHi[106] = "\ue017";

        UnicodeHi[107] = "म्";
        SettUniHi[107] = "\ue018";

        UnicodeHi[108] = "य्";
        SettUniHi[108] = "\ue019";

        UnicodeHi[109] = "र्";
        SettUniHi[109] = "र्";

        UnicodeHi[110] = "ल्";
        SettUniHi[110] = "\ue01b";

        UnicodeHi[111] = "ळ्";
        SettUniHi[111] = "\ue01c";

        UnicodeHi[112] = "व्";
        SettUniHi[112] = "\ue01d";

        UnicodeHi[113] = "श्";
        SettUniHi[113] = "\ue01e";

        UnicodeHi[114] = "ष्";
        SettUniHi[114] = "\ue01f";

        UnicodeHi[115] = "स्";
        SettUniHi[115] = "\ue020";

        UnicodeHi[116] = "ह्";
        SettUniHi[116] = "\ue021";

        // Entries 37 and 38 have already mapped "क्ष" and "ज्ञ" here.
        UnicodeHi[117] = "\ue11e्";
        SettUniHi[117] = "\ue022";

        UnicodeHi[118] = "\ue11f्";
        SettUniHi[118] = "\ue023";

        UnicodeHi[119] = "र्ि(.)";
        SettUniHi[119] = "\ue104$1\ue114";

        UnicodeHi[120] = "र्(.)";
        SettUniHi[120] = "$1\ue114";

        UnicodeHi[121] = "\ue114\u0925";
        SettUniHi[121] = "\u0925\ue114";

        UnicodeHi[122] = "\ue114\u093e";
        SettUniHi[122] = "\u093e\ue114";

        UnicodeHi[123] = "\ue114\u0940";
        SettUniHi[123] = "\u0940\ue114";

        UnicodeHi[124] = "\ue114\u0902";
        SettUniHi[124] = "\ue110";

        UnicodeHi[125] = "(.)ि";
        SettUniHi[125] = "\ue104$1";

        // The single signs come last so every longer pattern containing them has already matched.
        UnicodeHi[126] = "ँ";
        SettUniHi[126] = "\ue117";

        UnicodeHi[127] = "ं";
        SettUniHi[127] = "\ue118";

        UnicodeHi[128] = "ः";
        SettUniHi[128] = "\ue119";

        UnicodeHi[129] = "़";
        SettUniHi[129] = "\ue11a";

        UnicodeHi[130] = "ा";
        SettUniHi[130] = "\ue121";

        UnicodeHi[131] = "ि";
        SettUniHi[131] = "\ue122";

        UnicodeHi[132] = "ी";
        SettUniHi[132] = "\ue123";

        UnicodeHi[133] = "ु";
        SettUniHi[133] = "\ue124";

        UnicodeHi[134] = "ू";
        SettUniHi[134] = "\ue125";

        UnicodeHi[135] = "ृ";
        SettUniHi[135] = "\ue126";

        UnicodeHi[136] = "ॄ";
        SettUniHi[136] = "\ue127";

        UnicodeHi[137] = "ॅ";
        SettUniHi[137] = "\ue128";

        UnicodeHi[138] = "ॆ";
        SettUniHi[138] = "\ue129";

        UnicodeHi[139] = "े";
        SettUniHi[139] = "\ue12a";

        UnicodeHi[140] = "ै";
        SettUniHi[140] = "\ue12b";

        UnicodeHi[141] = "ॉ";
        SettUniHi[141] = "\ue12c";

        UnicodeHi[142] = "ॊ";
        SettUniHi[142] = "\ue12d";

        UnicodeHi[143] = "ो";
        SettUniHi[143] = "\ue12e";

        UnicodeHi[144] = "ौ";
        SettUniHi[144] = "\ue12f";

        // Render according to Unicode and SETT Unicode mapping above.

        for (int i = 0; i < UnicodeHi.length; i++) {
            // Each replaceAll compiles its pattern as a regex and scans the current text, so
            // entries 35, 36, 117, 118 and 121 to 124 see code points that earlier entries wrote.
            text = text.replaceAll(UnicodeHi[i], SettUniHi[i]);
        }

        Log.d("SETT", "Rendering completed");

        return text;
    }
}
