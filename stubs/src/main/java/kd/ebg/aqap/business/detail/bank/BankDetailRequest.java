/*
 * Stand-in for the EBG host's BankDetailRequest: the transactions of one account in one currency between two days.
 */
package kd.ebg.aqap.business.detail.bank;

import java.time.LocalDate;

import kd.ebg.egf.common.model.bank.BankAcnt;

public class BankDetailRequest {
    private final Header header;
    private final String bankCurrency;
    private final LocalDate startDate;
    private final LocalDate endDate;

    public BankDetailRequest(BankAcnt acnt, String bankCurrency, LocalDate startDate, LocalDate endDate) {
        this.header = new Header(acnt);
        this.bankCurrency = bankCurrency;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public Header getHeader() {
        return header;
    }

    public BankAcnt getAcnt() {
        return header.getAcnt();
    }

    public String getBankCurrency() {
        return bankCurrency;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public LocalDate getEndDate() {
        return endDate;
    }

    /** The request's header: the account it is for. */
    public static class Header {
        private final BankAcnt acnt;

        Header(BankAcnt acnt) {
            this.acnt = acnt;
        }

        public BankAcnt getAcnt() {
            return acnt;
        }
    }
}
