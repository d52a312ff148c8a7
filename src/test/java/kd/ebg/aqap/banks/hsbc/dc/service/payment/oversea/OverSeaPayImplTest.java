/*
 * Checks the file-based oversea payment. Two payments go as one batch file and are settled from
 * the acknowledgement the front returns, which is then kept under the batch id. A second test
 * packs a file without a front and reads the debtor and payee blocks it writes.
 */
package kd.ebg.aqap.banks.hsbc.dc.service.payment.oversea;

import static kd.ebg.aqap.banks.hsbc.dc.Jobs.ids;
import static kd.ebg.aqap.banks.hsbc.dc.Jobs.state;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.util.Collections;

import kd.ebg.aqap.banks.hsbc.dc.Jobs;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.model.PaymentInfo;

import org.junit.jupiter.api.Test;

class OverSeaPayImplTest {
    @Test
    void filePaymentIsSettledFromItsAcknowledgement() throws Exception {
        try (Jobs jobs = new Jobs().front("<account acntNo='2234567890' currency='USD' balance='500.00'/>")) {
            // The payment names OverSeaPayImpl as its implementation itself. It gives feeType,
            // where the other oversea payments give payerFeeType.
            String payment = "implClassName='" + OverSeaPayImpl.class.getName() + "' subBizType='overseaPay' accNo='2234567890'"
                    + " currency='USD' payCurrency='USD' feeType='SHAR' incomeAccNo='400777888999' incomeAccName='SAMPLE LTD'"
                    + " incomeSwiftCode='HSBCHKHH' incomeCountry='HK' explanation='FEE' ";
            // Sends two payments of 300.00 against the account's 500.00.
            String report = jobs.pay(payment + "amount='300.00'", payment + "amount='300.00'");
            assertEquals(ids(report, 1)[0], ids(report, 2)[0]);
            // Right after pay, both payments are only SUBMITTING. The query then turns the first
            // SUBMITED and the second FAIL.
            assertEquals("SUBMITTING", state(report, 1, "pay"));
            assertEquals("SUBMITTING", state(report, 2, "pay"));
            assertEquals("SUBMITED", state(report, 1, "query"));
            assertEquals("FAIL", state(report, 2, "query"));
            File ackDir = jobs.dir.resolve("ack").toFile();
            // After settling, the temp folder under LOCAL_ACK_PATH is empty, and the
            // acknowledgement sits beside it as the batch id followed by .xml.
            assertEquals(0, new File(ackDir, "temp").list().length);
            assertTrue(new File(ackDir, ids(report, 1)[0] + ".xml").isFile());
        }
    }

    @Test
    void fileNamesThePayingCompanyAndThePayeesAddress() throws Exception {
        // No front is started, because pack only builds the file text and sends nothing.
        try (Jobs jobs = new Jobs()) {
            jobs.host();
            PaymentInfo payment = new PaymentInfo();
            payment.setAccNo("2234567890");
            payment.setCurrency("USD");
            payment.setAmount(new BigDecimal("1.00"));
            payment.setIncomeAddress("8 NATHAN ROAD KOWLOON");
            String file = new OverSeaPayImpl().pack(new BankPayRequest(Collections.singletonList(payment)));
            // The debtor block takes its name, street and country from the HSBC_DC_PAY_COMPANY
            // settings that Jobs sets. The payee's incomeAddress becomes its street name.
            assertTrue(file.contains("<Dbtr><Nm>SAMPLE TRADING CO LTD</Nm><PstlAdr><StrtNm>1000 LUJIAZUI RING ROAD</StrtNm><Ctry>CN</Ctry>"), file);
            assertTrue(file.contains("<StrtNm>8 NATHAN ROAD KOWLOON</StrtNm>"), file);
        }
    }
}
