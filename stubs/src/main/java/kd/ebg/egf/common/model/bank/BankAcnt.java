/*
 * Stand-in for the EBG host's BankAcnt: the bank account a request is for.
 */
package kd.ebg.egf.common.model.bank;

public class BankAcnt {
    private final String accNo;
    private final String accName;
    private final String bankName;

    public BankAcnt(String accNo, String accName, String bankName) {
        this.accNo = accNo;
        this.accName = accName;
        this.bankName = bankName;
    }

    public String getAccNo() {
        return accNo;
    }

    public String getAccName() {
        return accName;
    }

    public String getBankName() {
        return bankName;
    }
}
