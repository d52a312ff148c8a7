/*
 * Stand-in for the EBG host's ISOCountryUtils: countries by ISO code or by English or Chinese name,
 * from java.util.Locale; null when unknown.
 */
package kd.ebg.aqap.common.utils;

import java.util.Locale;

import kd.ebg.egf.common.framework.bank.info.CountryISOCode;

public class ISOCountryUtils {
    private static final ISOCountryUtils INSTANCE = new ISOCountryUtils();

    public static ISOCountryUtils getInstance() {
        return INSTANCE;
    }

    /** By ISO 3166 alpha-2 or alpha-3 code. */
    public CountryISOCode getCountryInfo(String code) {
        if (code == null) {
            return null;
        }
        for (String alpha2 : Locale.getISOCountries()) {
            Locale locale = new Locale("", alpha2);
            if (alpha2.equalsIgnoreCase(code) || locale.getISO3Country().equalsIgnoreCase(code)) {
                return new CountryISOCode(alpha2);
            }
        }
        return null;
    }

    public CountryISOCode getCountryInfoByName(String name) {
        if (name == null) {
            return null;
        }
        for (String alpha2 : Locale.getISOCountries()) {
            Locale locale = new Locale("", alpha2);
            if (locale.getDisplayCountry(Locale.ENGLISH).equalsIgnoreCase(name)
                    || locale.getDisplayCountry(Locale.SIMPLIFIED_CHINESE).equals(name)) {
                return new CountryISOCode(alpha2);
            }
        }
        return null;
    }
}
