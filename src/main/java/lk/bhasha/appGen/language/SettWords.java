/*
 * Keeps the current language as a static id and a static key-to-text map loaded from an XML
 * properties asset named "en", "si" or "ta". All lookup state is static. Constructing an instance
 * sets the shared context and empties the map, so construction must come before initTexts, get or
 * getArray return loaded text. The usual path is construction, then getLanguageFromSettings, which
 * reads the saved id (Sinhala by default) and calls setLanguage; that call loads the asset through
 * initTexts. get and getArray fall back to the key itself, or to a one-element array, when a key
 * is missing.
 */
package lk.bhasha.appGen.language;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

public class SettWords {
	// Save preferences 
	private static final String PREFS_NAME = "LanguagePref"; 
	private static final String PREF_KEY = "Language"; 
	
	// Language identifier values
	public static final int LANGUAGE_ENGLISH = 0; 
	public static final int LANGUAGE_SINHALA = 1; 
	public static final int LANGUAGE_TAMIL = 2;
	public static final String ENGLISH = "en";
	public static final String SINHALA = "si";
	public static final String TAMIL = "ta";

	/**
	 * Sinhala until setLanguage changes it.
	 */
	private static int language = LANGUAGE_SINHALA; 
	private static HashMap<String,String> text; 
	/**
	 * Reflects only the most recent initTexts call.
	 */
	private static  boolean isInitSuccess = false;
	/**
	 * Static, so the context passed to the most recently constructed instance is the one initTexts
	 * uses.
	 */
	static Context ctx; //Context of the calling activity 
	Resources res;

	private void setInitialVars() {
		// Set initial values for variables according to selected language
		get("HIRU_NEWS");
		getArray("TITLES_USER");
	}
	
	public static int getLanguage(){
		return language;
	}
	
	public static String getLanguageString(){
		// Any id outside 0 to 2 reports "en".
		if(language == LANGUAGE_ENGLISH)
			return ENGLISH;
		else if(language == LANGUAGE_SINHALA)
			return SINHALA;
		else if(language == LANGUAGE_TAMIL)
			return TAMIL;
		else
			return ENGLISH;
	}
	
	/*
	 * Constructor  
	 */
	public SettWords(Context context){
		ctx = context; 
		// Replaces the shared map, so text loaded earlier is lost until initTexts runs again.
		text = new HashMap<String,String>(); 
		res = context.getResources();
	}
	
	/*
	 * Set language with language selection 
	 */
	public void setLanguage(int languageID){
		// The id is stored before loading, so it changes even if the asset fails to load.
		language = languageID; 
		initTexts(language);
		setInitialVars();
		
	}
	
	/**
	 * Only persists the id; the current language changes only when setLanguage or
	 * getLanguageFromSettings runs afterwards.
	 */
	public void setLanguageFromSettings(int languageID){
		
		// Save in to settings
		SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_WORLD_READABLE);
		SharedPreferences.Editor editor = settings.edit(); 
		editor.putInt(PREF_KEY, languageID); 
		editor.commit(); 	
		
	}
	
	
	public void getLanguageFromSettings(){
		
		//  Set language from Settings 
		SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_WORLD_READABLE);
		// Falls back to Sinhala when nothing has been saved yet.
		int lang = settings.getInt(PREF_KEY, SettWords.LANGUAGE_SINHALA); 
		
		setLanguage(lang);
		 
		
	}
	
	/*
	 * Load text. Text will load from properties file according to the selected lanuage 
	 */
	public static void initTexts(int lang){
		// An id outside 0 to 2 loads the Sinhala asset, although getLanguageString reports "en"
		// for it.
		String filename = SINHALA;
		
		try{
			if(lang == LANGUAGE_ENGLISH)
				filename = ENGLISH;
			else if(lang == LANGUAGE_SINHALA)
				filename = SINHALA;
			else if(lang == LANGUAGE_TAMIL)
				filename = TAMIL;
			
			// The asset name is the bare language code with no extension, and its content must be
			// in Java XML properties format.
			InputStream is = ctx.getResources().getAssets().open(filename);

			
			Properties prop = new Properties(); 
			prop.loadFromXML(is);
			Enumeration<?> e = prop.propertyNames();
			// Keys are added to the existing map without clearing it, so keys from a previously
			// loaded language that the new file lacks keep their old text.
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				text.put(key, prop.getProperty(key));
			}
			isInitSuccess = true;
		}catch(IOException e){
			e.printStackTrace();
			isInitSuccess = false;
		}
	}
	
	
	/*
	 *Check is it able to initialize the texts 
	 */
	public static boolean isInitSuccess(){
		return isInitSuccess;
	}

	/*
	 * Returns text from HashMap according to given string ID 
	 */
	public static String get(String key){
		// A missing key returns the key itself; for example, get("HIRU_NEWS") gives "HIRU_NEWS" if
		// no file defined it.
		if(key != null && text != null && text.containsKey(key))
			return text.get(key);
		else
			return key; 
	}
	public static String[] getArray(String key){
		// The fallback array has length 1 and holds null.
		String noItems[] = new String[1];
		String items[];


		if(text != null && text.containsKey(key)){
			// Splits on commas without trimming, so "a, b" gives "a" and " b".
			items = text.get(key).split(",");
			return items;
		}
		else
			return noItems; 
	}

	
}
