/*
 * Stand-in for the EBG host's IBankService: what every service of a bank plug-in tells of itself.
 */
package kd.ebg.egf.common.framework.bank.api;

public interface IBankService {
    String getDeveloper();

    String getBizCode();

    String getBizDesc();
}
