/*
 * Decides which mapping file names the SDK exposes, based on the host app's package name, and
 * routes text through one of the per-script mapping classes. The constructor sets BENGALI,
 * DEVANAGARI, GUJARATI and SINHALATAMIL to script-specific .dat names when the package equals
 * library_package. Otherwise it leaves them at Default.dat and shows a license dialog. The handler
 * can later reset them and show the dialog again. getSettString picks the mapping class from a
 * language code.
 */
package lk.bhasha.sett.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import lk.bhasha.sett.mapping.Bengali;
import lk.bhasha.sett.mapping.Devanagari;
import lk.bhasha.sett.mapping.Gujarati;
import lk.bhasha.sett.mapping.SinhalaTamil;

public class SettRenderingEngine extends Activity{

    private String library_package = "com.arc.gannadeshiyade";
    public String BENGALI = "Default.dat";
    public String DEVANAGARI = "Default.dat";
    public String GUJARATI = "Default.dat";
    public String SINHALATAMIL = "Default.dat";
    Handler handler;

    public final Context context;

    public SettRenderingEngine(Context context) {
        this.context = context;

        // new Handler() binds to the looper of the constructing thread, so the engine must be
        // built on a thread that has one, such as the main thread, or the Handler constructor
        // throws.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                String app_package = context.getPackageName();
                Log.d("SettSDK",app_package);

                // msg.obj must be a non-null String; any other type fails the cast, and null fails
                // at equals.
                String reply = (String)msg.obj;

                // Only the exact string "invalid\n", trailing newline included, resets the names;
                // every other reply leaves them unchanged.
                if(reply.equals("invalid\n")) {
                    BENGALI = "Default.dat";
                    DEVANAGARI = "Default.dat";
                    GUJARATI = "Default.dat";
                    SINHALATAMIL = "Default.dat";
                    showError(app_package);
                } else if(reply.equals("no_connection")) {
                    // Nothing is done when there is no connection.
                }
            }
        };
        // A mismatch shows the dialog during construction, so the context must be able to host a
        // dialog window, such as an Activity.
        if (context.getPackageName().equals(library_package))
        {
            BENGALI = "BhashaSETTBengali.dat";
            DEVANAGARI = "BhashaSETTDevanagari.dat";
            GUJARATI = "BhashaSETTGujarati.dat";
            SINHALATAMIL = "BhashaSETTSinhalaTamil.dat";
        } else {
            BENGALI = "Default.dat";
            DEVANAGARI = "Default.dat";
            GUJARATI = "Default.dat";
            SINHALATAMIL = "Default.dat";
            showError(context.getPackageName());
        }
    }

    public String getSettString(String string){
        return SinhalaTamil.getSettString(string);
    }

    /**
     * The codes tested by the separate ifs don't overlap, so at most one mapping runs: "mr" goes
     * through Devanagari, while an unlisted code such as "en" returns the input unchanged.
     * language must be non-null.
     */
    public String getSettString(String string, String language){

        if(language.equals("bn")){
            string = Bengali.getSettString(string);
        }

        if(language.equals("hi") || language.equals("mr") || language.equals("ne")){
            string = Devanagari.getSettString(string);
        }

        if(language.equals("gu")){
            string = Gujarati.getSettString(string);
        }

        if(language.equals("si") || language.equals("ta")){
            string = SinhalaTamil.getSettString(string);
        }

        return string;

    }

    /**
     * A failed lookup leaves "(unknown)" as the label or "" as the version instead of throwing;
     * the array is {label, version, package}.
     */
    private String[] getAppDetails() {
        final PackageManager pm = context.getPackageManager();
        ApplicationInfo ai = null;
        String versionName = "";

        try {
            ai = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        try {
            PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        final String applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
        String[] result = {applicationName, versionName , context.getPackageName()};
        return result;
    }

    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
    }

    /**
     * The button listener is empty, so pressing it only closes the dialog.
     */
    private void showError(final String pkgName)
    {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
        alertbox.setTitle("No license for SETT SDK!");
        alertbox.setMessage("Sorry! This app (" + pkgName + ") does not have a valid license to use SETT Rendering Engine SDK.\n\n"+
                "Please contact support@vendor.example to purchase a license.\n");
        alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {

            public void onClick(final DialogInterface arg0,
                                final int arg1) {
            }
        });
        alertbox.show();
    }
}
