/*
 * Checks the balance service against the in-process front. It covers one day's balances worked out
 * from the shared ledger, the failure message for an account the front does not know, and the date
 * in a request head.
 */
package kd.ebg.aqap.banks.hsbc.dc.service.balance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.time.LocalDate;

import kd.ebg.aqap.banks.hsbc.dc.Jobs;
import kd.ebg.aqap.banks.hsbc.dc.service.HSBC_DC_Packer;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;

import org.junit.jupiter.api.Test;

class BalanceImplTest {
    @Test
    void balanceOfADayFromTheLedger() throws Exception {
        try (Jobs jobs = new Jobs().front(Jobs.LEDGER)) {
            BalanceInfo balance = jobs.host().balance("1234567890", "CNY", LocalDate.of(2026, 12, 3)).get(0);
            // The ledger's 1000.00 is the opening amount. The credit of 500.00 on Dec 1 makes
            // 1500.00, which holds through Dec 2 as the previous day's balance. The debits of
            // 200.50 and 3.00 on Dec 3 then give 1296.50. Later days and the other account do not
            // count.
            assertEquals(new BigDecimal("1296.50"), balance.getCurrentBalance());
            assertEquals(new BigDecimal("1296.50"), balance.getAvailableBalance());
            assertEquals(new BigDecimal("1500.00"), balance.getLastDayAvlBalance());
            assertEquals(LocalDate.of(2026, 12, 3), balance.getBalanceDateTime().toLocalDate());
            assertEquals("CNY", balance.getBankCurrency());
        }
    }

    @Test
    void unknownAccountGivesThePlugInsFailure() throws Exception {
        try (Jobs jobs = new Jobs().front(Jobs.LEDGER)) {
            RuntimeException e = assertThrows(RuntimeException.class, () -> jobs.host().balance("999", "CNY", LocalDate.now()));
            // The message joins the plug-in's fixed prefix, the front's code and the front's text
            // with commas.
            assertEquals("余额查询失败,ACNT_NOT_EXIST,account not found", e.getMessage());
        }
    }

    @Test
    void requestHeadCarriesTodaysDate() {
        // LocalDate.toString gives yyyy-MM-dd, so reqDate must carry today's date in that form.
        assertEquals(LocalDate.now().toString(), HSBC_DC_Packer.createHead("BALANCE", "1").getChildText("reqDate"));
    }
}
