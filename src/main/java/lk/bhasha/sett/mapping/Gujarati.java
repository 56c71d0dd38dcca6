package lk.bhasha.sett.mapping;

import android.util.Log;

public class Gujarati {



    /**
     * A null str throws NullPointerException at the first replaceAll. An empty string comes back
     * unchanged, because every pattern needs at least one character.
     */
    public static String getSettString(String str) {
        String [] UnicodeGu=new String[90];
        String [] SettUniGu=new String[90];

        /* CAUTION: The order of this
                    mappings are important
         */

        /* reph and bazzar conversion */
        UnicodeGu[0]="\u0A95\u0ACD\u0AB0";SettUniGu[0]="\u0B00";
        UnicodeGu[1]="\u0A95\u0ACD\u0AB0";SettUniGu[1]="\u0B00";
        UnicodeGu[2]="\u0A96\u0ACD\u0AB0";SettUniGu[2]="\u0B04";
        UnicodeGu[3]="\u0A97\u0ACD\u0AB0";SettUniGu[3]="\u0B0D";
        UnicodeGu[4]="\u0A98\u0ACD\u0AB0";SettUniGu[4]="\u0B0E";
        UnicodeGu[5]="\u0A9A\u0ACD\u0AB0";SettUniGu[5]="\u0B11";
        UnicodeGu[6]="\u0A9B\u0ACD\u0AB0";SettUniGu[6]="\u0B12";
        UnicodeGu[7]="\u0A9C\u0ACD\u0AB0";SettUniGu[7]="\u0B29";
        UnicodeGu[8]="\u0A9D\u0ACD\u0AB0";SettUniGu[8]="\u0B31";
        UnicodeGu[9]="\u0A9F\u0ACD\u0AB0";SettUniGu[9]="\u0B3A";
        UnicodeGu[10]="\u0AA0\u0ACD\u0AB0";SettUniGu[10]="\u0B3B";
        UnicodeGu[11]="\u0AA1\u0ACD\u0AB0";SettUniGu[11]="\u0B46";
        UnicodeGu[12]="\u0AA2\u0ACD\u0AB0";SettUniGu[12]="\u0B49";
        UnicodeGu[13]="\u0AA4\u0ACD\u0AB0";SettUniGu[13]="\u0B4E";
        UnicodeGu[14]="\u0AA5\u0ACD\u0AB0";SettUniGu[14]="\u0B4F";
        UnicodeGu[15]="\u0AA6\u0ACD\u0AB0";SettUniGu[15]="\u0B50";
        UnicodeGu[16]="\u0AA7\u0ACD\u0AB0";SettUniGu[16]="\u0B51";
        UnicodeGu[17]="\u0AA8\u0ACD\u0AB0";SettUniGu[17]="\u0B52";
        UnicodeGu[18]="\u0AAA\u0ACD\u0AB0";SettUniGu[18]="\u0B53";
        UnicodeGu[19]="\u0AAB\u0ACD\u0AB0";SettUniGu[19]="\u0B54";
        UnicodeGu[20]="\u0AAC\u0ACD\u0AB0";SettUniGu[20]="\u0B55";
        UnicodeGu[21]="\u0AAD\u0ACD\u0AB0";SettUniGu[21]="\u0B58";
        UnicodeGu[22]="\u0AAE\u0ACD\u0AB0";SettUniGu[22]="\u0B59";
        UnicodeGu[23]="\u0AAF\u0ACD\u0AB0";SettUniGu[23]="\u0B5B";
        UnicodeGu[24]="\u0AB2\u0ACD\u0AB0";SettUniGu[24]="\u0B65";
        UnicodeGu[25]="\u0AB5\u0ACD\u0AB0";SettUniGu[25]="\u0B73";
        UnicodeGu[26]="\u0AB6\u0ACD\u0AB0";SettUniGu[26]="\u0B74";
        UnicodeGu[27]="\u0AB7\u0ACD\u0AB0";SettUniGu[27]="\u0B75";
        UnicodeGu[28]="\u0AB8\u0ACD\u0AB0";SettUniGu[28]="\u0B76";
        UnicodeGu[29]="\u0AB9\u0ACD\u0AB0";SettUniGu[29]="\u0B77";
        UnicodeGu[30]="\u0AB3\u0ACD\u0AB0";SettUniGu[30]="\u0B72";
        UnicodeGu[31]="(.)\u0ACD\u0AB0\u0AC1";SettUniGu[31]="$1\u0AC3"; //Backward Letter RU

        /*Ligature substitutions */
        UnicodeGu[32]="\u0AB9\u0AC3";SettUniGu[32]="\u0AD5";
        UnicodeGu[33]="\u0AA6\u0ACD\u0AA6";SettUniGu[33]="\u0B7A";
        UnicodeGu[34]="\u0AA6\u0ACD\u0AA7";SettUniGu[34]="\u0ACE";
        UnicodeGu[35]="\u0AA6\u0ACD\u0AB5";SettUniGu[35]="\u0ACF";
        UnicodeGu[36]="\u0AA6\u0ACD\u0AAF";SettUniGu[36]="\u0B7B";
        UnicodeGu[37]="\u0A9F\u0ACD\u0A9F";SettUniGu[37]="\u0AE4";
        UnicodeGu[38]="\u0AA0\u0ACD\u0AA0";SettUniGu[38]="\u0AE5";
        UnicodeGu[39]="\u0AA2\u0ACD\u0AA2";SettUniGu[39]="\u0AF0";
        UnicodeGu[40]="\u0A9C\u0ABE";SettUniGu[40]="\u0AD1";
        UnicodeGu[41]="\u0A9C\u0AC0";SettUniGu[41]="\u0AD2";
        UnicodeGu[42]="\u0AA3\u0AC1";SettUniGu[42]="\u0AD3\u0AC1";
        UnicodeGu[43]="\u0AA3\u0AC2";SettUniGu[43]="\u0AD3\u0AC2";
        UnicodeGu[44]="\u0AA3\u0AC3";SettUniGu[44]="\u0AD3\u0AC4";
        UnicodeGu[45]="\u0AB0\u0AC2";SettUniGu[45]="\u0AD4";
        UnicodeGu[46]="\u0AA6\u0ACD\u0A97";SettUniGu[46]="\u0B7E";
        UnicodeGu[47]="\u0AA6\u0ACD\u0A98";SettUniGu[47]="\u0B7F";
        UnicodeGu[48]="\u0AA6\u0ACD\u0AAE";SettUniGu[48]="\u0B81";
        UnicodeGu[49]="\u0AA6\u0ACD\u0AA8";SettUniGu[49]="\u0B80";
        UnicodeGu[50]="\u0AA6\u0ACD\u0AAC";SettUniGu[50]="\u0B84";
        UnicodeGu[51]="\u0A95\u0ACD\u0AB7";SettUniGu[51]="\u0B7C";
        UnicodeGu[52]="\u0A9C\u0ACD\u0A9E";SettUniGu[52]="\u0B7D";


        /*Eliminating Halant */
        UnicodeGu[53]="\u0ACD(.)\u0ABF";SettUniGu[53]="\u0ACD\u0ABF$1";
        UnicodeGu[54]="\u0ACD([a-zA-z0-9\t\n\b\r\f .,/\"'`<>?;:!@#$%^&*~(){}_+=-|])";SettUniGu[54]="\u0AF5$1";
        UnicodeGu[55]="\u0A96\u0ACD";SettUniGu[55]="\u0AD7";
        UnicodeGu[56]="\u0A97\u0ACD";SettUniGu[56]="\u0AD8";
        UnicodeGu[57]="\u0A98\u0ACD";SettUniGu[57]="\u0AD9";
        UnicodeGu[58]="\u0A9A\u0ACD";SettUniGu[58]="\u0ADA"; /* To preserve the half letters*/
        UnicodeGu[59]="\u0A9C\u0ACD";SettUniGu[59]="\u0A9C";
        UnicodeGu[60]="\u0AA4\u0ACD";SettUniGu[60]="\u0ADB";
        UnicodeGu[61]="\u0AA5\u0ACD";SettUniGu[61]="\u0ADC";
        UnicodeGu[62]="\u0AA7\u0ACD";SettUniGu[62]="\u0ADD";
        UnicodeGu[63]="\u0AA8\u0ACD";SettUniGu[63]="\u0ADE";
        UnicodeGu[64]="\u0AAA\u0ACD";SettUniGu[64]="\u0ADF";
        UnicodeGu[65]="\u0AAB\u0ACD";SettUniGu[65]="\u0AAB";
        UnicodeGu[66]="\u0AAC\u0ACD";SettUniGu[66]="\u0A80";
        UnicodeGu[67]="\u0AAD\u0ACD";SettUniGu[67]="\u0A84"; /* for bha half */
        UnicodeGu[68]="\u0AAE\u0ACD";SettUniGu[68]="\u0A8E";
        UnicodeGu[69]="\u0AAF\u0ACD";SettUniGu[69]="\u0A92";
        UnicodeGu[70]="\u0AB2\u0ACD";SettUniGu[70]="\u0AA9";
        UnicodeGu[71]="\u0AB5\u0ACD";SettUniGu[71]="\u0AB1";
        UnicodeGu[72]="\u0AB6\u0ACD";SettUniGu[72]="\u0AB4";
        UnicodeGu[73]="\u0AB7\u0ACD";SettUniGu[73]="\u0ABA";
        UnicodeGu[74]="\u0AB8\u0ACD";SettUniGu[74]="\u0ABB";
        UnicodeGu[75]="\u0AB9\u0ACD";SettUniGu[75]="\u0AC6";
        UnicodeGu[76]="\u0AB3\u0ACD";SettUniGu[76]="\u0B8C";
        UnicodeGu[77]="\u0A95\u0ACD";SettUniGu[77]="\u0A95";
        UnicodeGu[78]="\u0B7C\u0ACD";SettUniGu[78]="\u0B8D";
        UnicodeGu[79]="\u0AA3\u0ACD";SettUniGu[79]="\u0B91";

        /*Open reph changes */
        UnicodeGu[80]="\u0AF5";SettUniGu[80]="\u0ACD";
        UnicodeGu[81]="\u0AB0\u0ACD(.)";SettUniGu[81]="$1\u0B96";
        UnicodeGu[82]="\u0B96([a-zA-z0-9\t\n\b\r\f .,/\"'`<>?;:!@#$%^&*~(){}_+=-|])";SettUniGu[82]="\u0AF5$1";
        UnicodeGu[83]="\u0B96(.)";SettUniGu[83]="$1\u0B96";
        UnicodeGu[84]="\u0B96([a-zA-z0-9\t\n\b\r\f .,/\"'`<>?;:!@#$%^&*~(){}_+=-|])";SettUniGu[84]="\u0AF5$1";
        UnicodeGu[85]="\u0B96(.)";SettUniGu[85]="$1\u0B96";
        UnicodeGu[86]="\u0AF5";SettUniGu[86]="\u0B96";

        /*Pre full */
        UnicodeGu[87]="(.)\u0ACD\u0AB0";SettUniGu[87]="$1\u0AF4";

        /* Pre post fix */
        UnicodeGu[88]="\u0ABF\u0B96(.)";SettUniGu[88]="$1\u0ABF\u0B96";

        /* Pre Mizat */
        UnicodeGu[89]="(.)\u0ABF";SettUniGu[89]="\u0ABF$1";

        // The order of the array decides the result, because every replaceAll scans the whole
        // current string and compiles its pattern anew. $1 in a replacement refers to the
        // pattern's captured character.
        for(int i=0;i<UnicodeGu.length;i++)
        {
            str=str.replaceAll(UnicodeGu[i],SettUniGu[i]);
        }
        // This logs once per call under tag SETT, whatever the input was.
        Log.d("SETT","Rendering completed");
        return str;
    }
}
