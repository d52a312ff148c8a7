/*
 * Stand-in for the EBG host's CountryISOCode: a country's ISO 3166 alpha-2 code.
 */
package kd.ebg.egf.common.framework.bank.info;

public class CountryISOCode {
    private final String eChart2;

    public CountryISOCode(String eChart2) {
        this.eChart2 = eChart2;
    }

    public String geteChart2() {
        return eChart2;
    }
}
