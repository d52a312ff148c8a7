/*
 * Checks the detail service for one account over a range of days. For each transaction it checks
 * the time, the debit and credit amounts, the currency, the running balance and the payment id it
 * is tied to. It also checks the failure message for an unknown account.
 */
package kd.ebg.aqap.banks.hsbc.dc.service.detail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import kd.ebg.aqap.banks.hsbc.dc.Jobs;
import kd.ebg.aqap.common.model.DetailInfo;

import org.junit.jupiter.api.Test;

class DetailImplTest {
    @Test
    void transactionsOfTheRangeWithRunningBalanceAndPaymentIds() throws Exception {
        try (Jobs jobs = new Jobs().front(Jobs.LEDGER)) {
            List<DetailInfo> details = jobs.host().detail("1234567890", "CNY", LocalDate.of(2026, 12, 3), LocalDate.of(2026, 12, 6));
            // The range Dec 3 to Dec 6 includes both ends. It takes the five entries of account
            // 1234567890 on those days, but not the Dec 1 credit or the other account's entry.
            assertEquals(5, details.size());
            DetailInfo debit = details.get(0);
            assertEquals(LocalDateTime.of(2026, 12, 3, 10, 0), debit.getTransTime());
            assertEquals(new BigDecimal("200.50"), debit.getDebitAmount());
            assertEquals(0, debit.getCreditAmount().signum());
            assertEquals("CNY", debit.getCurrency());
            // The balance shown is the one after the entry: 1500.00 at the end of Dec 1, less
            // 200.50, is 1299.50.
            assertEquals(new BigDecimal("1299.50"), debit.getBalance());
            assertEquals("kd12345678", debit.getPayBankDetailSeqID());
            // The NCHG charge line carries relationId kd12345678, yet it gets no payment id.
            assertNull(details.get(1).getPayBankDetailSeqID(), "NCHG");
            assertEquals("akd12345678", details.get(2).getPayBankDetailSeqID());
            assertEquals(new BigDecimal("20.00"), details.get(3).getCreditAmount());
            assertEquals("pkd12345678", details.get(3).getPayBankDetailSeqID());
            // kd123456789 has nine characters after kd, one more than the creator's ids, so it
            // gets no payment id.
            assertNull(details.get(4).getPayBankDetailSeqID(), "kd + 9");
            // 1299.50 - 3.00 - 10.00 + 20.00 + 1.00 = 1307.50 after the last entry.
            assertEquals(new BigDecimal("1307.50"), details.get(4).getBalance());
        }
    }

    @Test
    void unknownAccountGivesThePlugInsFailure() throws Exception {
        try (Jobs jobs = new Jobs().front(Jobs.LEDGER)) {
            RuntimeException e = assertThrows(RuntimeException.class,
                    () -> jobs.host().detail("999", "CNY", LocalDate.now(), LocalDate.now()));
            assertEquals("明细查询失败,ACNT_NOT_EXIST,account not found", e.getMessage());
        }
    }
}
