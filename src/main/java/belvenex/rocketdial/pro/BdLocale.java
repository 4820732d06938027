/*
 * Chooses the Locale and language resource package the dialer uses, based on a stored setting
 * string such as "SYSTEM", "ENGLISH" or "GERMAN". The one method maps the setting to a Locale and,
 * for most languages other than English, simplified Chinese and Russian, to one of three external
 * package names. When that package is needed, it builds a package context and passes its resources
 * to RD_Lan_Resource; otherwise it clears them. The Locale goes to RD_Lan_Resource.updateLocale
 * only after the resources are chosen, and each stage is timed with System.currentTimeMillis and
 * logged through LogPrint.
 */
package belvenex.rocketdial.pro;

import android.content.Context;

import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.RD_Lan_Resource;

import java.util.Locale;

public class BdLocale {
    
    private static final String TAG = "BdLocale";
    
    /**
     * context supplies the app's own resources, the package context and the dialog. mLocale is the
     * setting string and must not be null, because a null makes equals throw and the outer catch
     * only logs it. bShowAlertDialg decides whether a missing language package prompts the user.
     * Any exception is logged rather than rethrown.
     */
    public void initApplicationLocale(Context context, String mLocale, Context mLanguageContext, Boolean bShowAlertDialg){
        try{
            long stepss;
            long step1 = System.currentTimeMillis();
            Locale newlocale = null;
            
            // This call is made first, with the app's own resources and a null package name, so a
            // run that throws before any later setCurrentResource call ends with these resources
            // as the last ones set.
            RD_Lan_Resource.setCurrentResource(context.getResources(), null);
            long step2 = System.currentTimeMillis();
            LogPrint.LogOut(TAG, "setCurrentResource used time = "+(step2-step1));
            
            boolean bNeedExtraLanguagepak = false;
            String strPackagename = null;      
                    
            // "SYSTEM" follows the device: Locale.getDefault() is kept as the Locale for every
            // listed language except "en", and only the language code, not the country, picks the
            // package. Example: a device set to ko_KR keeps ko_KR, selects the second package name
            // and sets the flag; de_AT keeps de_AT and selects the first package name.
            if(mLocale.equals("SYSTEM")){                
                newlocale = Locale.getDefault();
                long step3 = System.currentTimeMillis();
                LogPrint.LogOut(TAG, "SYSTEM: getDefault  used time = "+(step3-step2));
                Locale cur = newlocale;
                
                String currentlanguage = cur.getLanguage();
                long step4 = System.currentTimeMillis();
                LogPrint.LogOut(TAG, "SYSTEM: getDefault  used time = "+(step4-step3));
                // "en" is forced to Locale.US, so en_GB becomes en_US. Any code not listed in this
                // chain also ends at Locale.US with the flag left false.
                if(currentlanguage.equals( "en")){
                    newlocale = Locale.US;
                }
                else if(currentlanguage.equals( "zh")){
                    // "zh" and "ru" set a package name but leave bNeedExtraLanguagepak false, so
                    // no package context is created for them and the resources are reset to null
                    // further down.
                    strPackagename = "inteligeen.rocketdial.language";
                }
                else if(currentlanguage.equals( "ru")){
                    strPackagename = "inteligeen.rocketdial.language";
                }
                
                else if(currentlanguage.equals( "uk")){
                    strPackagename = "inteligeen.rocketdial.language";
                    bNeedExtraLanguagepak = true;
                }
                else if(currentlanguage.equals( "tw")){
                    strPackagename = "inteligeen.rocketdial.language";
                    bNeedExtraLanguagepak = true;
                }
                else if(currentlanguage.equals( "fr")){
                    strPackagename = "inteligeen.rocketdial.language";
                    bNeedExtraLanguagepak = true;
                }
                else if(currentlanguage.equals( "pt")){
                    strPackagename = "inteligeen.rocketdial.language";
                    bNeedExtraLanguagepak = true;
                }
                else if(currentlanguage.equals( "pl")){
                    strPackagename = "inteligeen.rocketdial.language";
                    bNeedExtraLanguagepak = true;
                }
                else if(currentlanguage.equals( "nl")){
                    strPackagename = "inteligeen.rocketdial.language";
                    bNeedExtraLanguagepak = true;
                }
                else if(currentlanguage.equals( "de")){
                    strPackagename = "inteligeen.rocketdial.language";
                    bNeedExtraLanguagepak = true;
                }
                
                else if(currentlanguage.equals( "hu")){
                    strPackagename = "inteligeen.rocketdial.language";
                    bNeedExtraLanguagepak = true;
                }
                
                else if(currentlanguage.equals( "sv")){
                    strPackagename = "inteligeen.rocketdial.language";
                    bNeedExtraLanguagepak = true;
                }
                // Bulgarian
                else if(currentlanguage.equals( "bg")){
                    strPackagename = "inteligeen.rocketdial.language";
                    bNeedExtraLanguagepak = true;
                }
                
                // Italian
                else if(currentlanguage.equals( "it")){
                    strPackagename = "inteligeen.rocketdial.language";
                    bNeedExtraLanguagepak = true;
                }
                // Greek + Korean
                else if(currentlanguage.equals( "el")){
                    // From here the codes map to the second package name and, from "es" on, to the
                    // third. Every one of these sets the flag, so the named package must be
                    // installed for its resources to load.
                    strPackagename = "inteligeen.rocketdial.language2";
                    bNeedExtraLanguagepak = true;
                }
                else if(currentlanguage.equals( "ko")){
                    strPackagename = "inteligeen.rocketdial.language2";
                    bNeedExtraLanguagepak = true;
                }
                // Finnish
                else if(currentlanguage.equals( "fi")){
                    strPackagename = "inteligeen.rocketdial.language2";
                    bNeedExtraLanguagepak = true;
                }
                // Arabic
                else if(currentlanguage.equals( "ar")){
                    strPackagename = "inteligeen.rocketdial.language2";
                    bNeedExtraLanguagepak = true;
                }
                
                else if(currentlanguage.equals( "no")){
                    strPackagename = "inteligeen.rocketdial.language2";
                    bNeedExtraLanguagepak = true;
                }
                
                // Spanish
                else if(currentlanguage.equals( "es")){
                    strPackagename = "inteligeen.rocketdial.language3";
                    bNeedExtraLanguagepak = true;
                }
                // Turkish
                else if(currentlanguage.equals( "tr")){
                    strPackagename = "inteligeen.rocketdial.language3";
                    bNeedExtraLanguagepak = true;
                }
                
                // Czech
                else if(currentlanguage.equals( "cs")){
                    strPackagename = "inteligeen.rocketdial.language3";
                    bNeedExtraLanguagepak = true;
                }
                
                else
                    newlocale = Locale.US;
                LogPrint.LogOut(TAG, "SET TO SYSTEM LOCALE");
            }
            else if (mLocale.equals("ENGLISH")){
                newlocale = Locale.US;
                LogPrint.LogOut(TAG, "SET TO ENGLISH LOCALE");

            }
            else if (mLocale.equals("SIMPLIFIEDCHINESE")){
                newlocale = Locale.SIMPLIFIED_CHINESE;
                strPackagename = "inteligeen.rocketdial.language";
                LogPrint.LogOut(TAG, "SET TO SIMPLIFIEDCHINESE LOCALE");
            }
            else if(mLocale.equals("TRADITIONALCHINESE")){
                bNeedExtraLanguagepak = true;
                strPackagename = "inteligeen.rocketdial.language";
                LogPrint.LogOut(TAG, "SET TO TRADITIONALCHINESE LOCALE");
                newlocale = Locale.TRADITIONAL_CHINESE;
               }
            else if(mLocale.equals("RUSSIAN")){
                strPackagename = "inteligeen.rocketdial.language";
                LogPrint.LogOut(TAG, "SET TO RUSSIAN LOCALE");
                newlocale = new Locale("ru");
               }
            else if(mLocale.equals("FRENCH")){
                bNeedExtraLanguagepak = true;
                strPackagename = "inteligeen.rocketdial.language";
                LogPrint.LogOut(TAG, "SET TO FRENCH LOCALE");
                newlocale = new Locale("fr");
               }
            else if(mLocale.equals("UKRAINE")){
                bNeedExtraLanguagepak = true;
                strPackagename = "inteligeen.rocketdial.language";
                newlocale = new Locale("uk");
               }
            else if(mLocale.equals("PORTUGUESE")){
                bNeedExtraLanguagepak = true;
                strPackagename = "inteligeen.rocketdial.language";
                newlocale = new Locale("pt");
               }
            else if(mLocale.equals("POLISH")){
                bNeedExtraLanguagepak = true;
                strPackagename = "inteligeen.rocketdial.language";
                newlocale = new Locale("pl");
               }
            else if(mLocale.equals("DUTCH")){
                bNeedExtraLanguagepak = true;
                strPackagename = "inteligeen.rocketdial.language";
                newlocale = new Locale("nl");
               }
            else if(mLocale.equals("GERMAN")){
                bNeedExtraLanguagepak = true;
                strPackagename = "inteligeen.rocketdial.language";
                newlocale = new Locale("de");
                }
            else if(mLocale.equals("HUNGARIAN")){
                bNeedExtraLanguagepak = true;
                strPackagename = "inteligeen.rocketdial.language";
                newlocale = new Locale("hu");
                }
            else if(mLocale.equals("SWEDISH")){
                bNeedExtraLanguagepak = true;
                strPackagename = "inteligeen.rocketdial.language";
                newlocale = new Locale("sv");
                }
            // Bulgarian
            else if(mLocale.equals("BULGARIAN")){
                bNeedExtraLanguagepak = true;
                strPackagename = "inteligeen.rocketdial.language";
                newlocale =  new Locale("bg");
               }
            else if(mLocale.equals("ITALIAN")){
                bNeedExtraLanguagepak = true;
                strPackagename = "inteligeen.rocketdial.language";
                newlocale = new Locale("it");
               }
            
            // Greek
            else if(mLocale.equals("GREEK")){
                bNeedExtraLanguagepak = true;
                strPackagename = "inteligeen.rocketdial.language2";
                newlocale = new Locale("el");
               }
            // Korean
            else if(mLocale.equals("KOREAN")){
                bNeedExtraLanguagepak = true;
                strPackagename = "inteligeen.rocketdial.language2";
                newlocale = new Locale("ko");
               }
            // Arabic
            else if(mLocale.equals("ARABIC")){
                bNeedExtraLanguagepak = true;
                strPackagename = "inteligeen.rocketdial.language2";
                newlocale = new Locale("ar");
               }
            // Finnish
            else if(mLocale.equals("FINNISH")){
                bNeedExtraLanguagepak = true;
                strPackagename = "inteligeen.rocketdial.language2";
                newlocale = new Locale("fi");
               }
            else if(mLocale.equals("NORWEGIAN")){
                bNeedExtraLanguagepak = true;
                strPackagename = "inteligeen.rocketdial.language2";
               newlocale = new Locale("no");
                }
            // Spanish
            else if(mLocale.equals("SPANISH")){
                bNeedExtraLanguagepak = true;
                strPackagename = "inteligeen.rocketdial.language3";
               newlocale = new Locale("es");
                }
            
            // Turkish
            else if(mLocale.equals("TURKISH")){
                bNeedExtraLanguagepak = true;
                strPackagename = "inteligeen.rocketdial.language3";
               newlocale = new Locale("tr");
                }
            
            // Czech
            else if(mLocale.equals("CZECH")){
                bNeedExtraLanguagepak = true;
                strPackagename = "inteligeen.rocketdial.language3";
               newlocale = new Locale("cs");
                }
            
            
            else{
                // An unrecognised setting uses the device default Locale but skips the
                // language-code table, so no package is looked up even for a device language that
                // "SYSTEM" would map to one.
                LogPrint.LogOut(TAG, "DEFAULT SET TO SYSTEM LOCALE");
                newlocale = Locale.getDefault();
            }
            
            long step5 = System.currentTimeMillis();
            LogPrint.LogOut(TAG, "Check Locale used time = "+(step5-step2));
        	
            // When the flag is set, strPackagename is non-null, because every branch that sets the
            // flag also assigns a name.
            if(bNeedExtraLanguagepak){
            	try{
            		LogPrint.LogOut(TAG, "Need Extra Language Pack ");
            		// createPackageContext throws PackageManager.NameNotFoundException when the
            		// package is not installed, and that lands in the inner catch below.
            		// CONTEXT_IGNORE_SECURITY lets the other package's context be created
            		// regardless of security restrictions, and its getResources supplies the
            		// resources that are installed next.
            		Context myNfContext = context.createPackageContext( strPackagename, Context.CONTEXT_IGNORE_SECURITY );
            		long step6 = System.currentTimeMillis();
            		LogPrint.LogOut(TAG, "createPackageContext used time = "+(step6-step5));
            		// On success, the package's resources and its name become current.
            		// createPackageContext reports a missing package by throwing, so the prompt
            		// normally comes from the catch below.
            		if(myNfContext != null)
            			RD_Lan_Resource.setCurrentResource(myNfContext.getResources(), strPackagename);
            		else 
                		if(bShowAlertDialg)
                		    Common.showAskForLanguagePackDialog(context,strPackagename);
            		
            	}catch(Exception e){
            		// Any failure here is swallowed, so the Locale is still applied afterwards.
            		// The resources stay as set at the start of the method.
            		if(bShowAlertDialg)
            		    Common.showAskForLanguagePackDialog(context,strPackagename);
        	    }
            }else{
            	// No package is needed, so both the resources and the package name are cleared to
            	// null.
            	LogPrint.LogOut(TAG, "No Need Extra Language Pack ");
            	RD_Lan_Resource.setCurrentResource(null, null);
            	long step6 = System.currentTimeMillis();
        		LogPrint.LogOut(TAG, "RD_Lan_Resource.setCurrentResource used time = "+(step6-step5));
            }
            
            stepss = System.currentTimeMillis();
            LogPrint.LogOut(TAG, "bNeedExtraLanguagepak  used time = "+(stepss-step5));
            
            long step7 = System.currentTimeMillis();
            // This runs on every path that reaches it, including a failed package load, so the
            // chosen Locale is applied even when its package is missing. newlocale is non-null
            // here, because every branch above assigns it.
            RD_Lan_Resource.updateLocale(newlocale); 

            long step8 = System.currentTimeMillis();
            LogPrint.LogOut(TAG, "RD_Lan_Resource.updateLocale used time = "+(step8-step7));
            LogPrint.LogOut(TAG, "initApplicationLocale totally used time = "+(step8-step1));
            
        }catch ( Exception e ){
            // This catches, for example, the NullPointerException from a null mLocale, in which
            // case the Locale update is skipped entirely.
            LogPrint.LogException(TAG,e);
        }
    }
}
