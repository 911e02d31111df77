package icm.com.tw.util;

import java.util.Locale;

/** The language and country of the device's default Locale. */
public class CustomLocale {
    public static String getCurrentLauguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCurrentCountry() {
        return Locale.getDefault().getCountry();
    }
}
