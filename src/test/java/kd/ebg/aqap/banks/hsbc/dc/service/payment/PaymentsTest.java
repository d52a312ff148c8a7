/*
 * Drives payments end to end through the host and the in-process front. Each kind of payment is
 * routed to its implementation, submitted and then queried, and the report lines are read with
 * Jobs.state and Jobs.ids. Some tests call a service directly instead, after building the host
 * from the settings. These check the query of a payment the bank never saw, the state timeout
 * applied when an answer is parsed, and the group header of a packed priority file.
 */
package kd.ebg.aqap.banks.hsbc.dc.service.payment;

import static kd.ebg.aqap.banks.hsbc.dc.Jobs.ids;
import static kd.ebg.aqap.banks.hsbc.dc.Jobs.state;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

import kd.ebg.aqap.banks.hsbc.dc.Jobs;
import kd.ebg.aqap.banks.hsbc.dc.service.payment.border.QueryPaymentImpl;
import kd.ebg.aqap.banks.hsbc.dc.service.payment.company.CompanyQueryPayImpl;
import kd.ebg.aqap.banks.hsbc.dc.service.payment.oversea.pp.PaymentImpl;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import stub.Host;

import org.jdom2.Element;
import org.jdom2.Namespace;
import org.junit.jupiter.api.Test;

class PaymentsTest {
    /**
     * Gives one CNY account for domestic payments and one USD account for oversea ones. The tests
     * pay against these balances, for example 1000.00 less 300.00 leaves 700.00.
     */
    static final String LEDGER = "<account acntNo='1234567890' currency='CNY' balance='1000.00'/>"
            + "<account acntNo='2234567890' currency='USD' balance='500.00'/>";
    /**
     * Each attribute list ends in a space, so a test can append the amount and other attributes
     * straight after it.
     */
    static final String DOMESTIC = "subBizType='pay' accNo='1234567890' accCountry='CN' currency='CNY' incomeAccNo='6222000033334444'"
            + " incomeAccName='北京示例供应商有限公司' incomeBankName='中国银行北京分行' incomeCountry='CHN' explanation='采购款' ";
    static final String OVERSEA = "subBizType='overseaPay' accNo='2234567890' accCountry='CN' currency='USD' payCurrency='USD'"
            + " payerFeeType='03' incomeAccNo='400987654321' incomeAccName='SAMPLE SELLER LTD' incomeBankName='HSBC HONG KONG'"
            + " incomeSwiftCode='HSBCHKHH' incomeCountry='HKG' incomeAddress='1 QUEENS ROAD CENTRAL' explanation='INVOICE 1' ";

    @Test
    void domesticIFilePaymentIsBookedAndQueriedToSuccess() throws Exception {
        // With iFile as the domestic method, a pay business type goes to company.CompanyPayImpl.
        // The report line starts with the step, three spaces of padding and the implementation.
        try (Jobs jobs = new Jobs("HSBC_DC_BORDER_MENTHOD", "iFile").front(LEDGER)) {
            String report = jobs.pay(DOMESTIC + "amount='300.00'");
            assertTrue(report.startsWith("#1 pay   company.CompanyPayImpl"), report);
            assertEquals("SUBMITED", state(report, 1, "pay"));
            assertEquals("SUCCESS", state(report, 1, "query"));
            Host host = jobs.host();
            // The front books the payment on today's date, so today's detail holds it. It is
            // linked by the detail id taken from the report's pay line.
            List<DetailInfo> details = host.detail("1234567890", "CNY", LocalDate.now(), LocalDate.now());
            assertEquals(ids(report, 1)[1], details.get(0).getPayBankDetailSeqID());
            assertEquals(new BigDecimal("300.00"), details.get(0).getDebitAmount());
            // The CNY account's 1000.00, less the 300.00 paid, leaves 700.00.
            assertEquals(new BigDecimal("700.00"), host.balance("1234567890", "CNY", LocalDate.now()).get(0).getCurrentBalance());
        }
    }

    @Test
    void domesticXmlPaymentGoesThroughTheBorderService() throws Exception {
        // With xml as the domestic method, the same payment goes to border.PaymentImpl and still
        // ends in SUCCESS.
        try (Jobs jobs = new Jobs("HSBC_DC_BORDER_MENTHOD", "xml").front(LEDGER)) {
            String report = jobs.pay(DOMESTIC + "amount='300.00'");
            assertTrue(report.startsWith("#1 pay   border.PaymentImpl"), report);
            assertEquals("SUBMITED", state(report, 1, "pay"));
            assertEquals("SUCCESS", state(report, 1, "query"));
        }
    }

    @Test
    void overseaPriorityPayment() throws Exception {
        try (Jobs jobs = new Jobs().front(LEDGER)) {
            // Service level URGP with TRF goes to oversea.pp, and its detail id starts with pkd.
            String report = jobs.pay(OVERSEA + "serviceLevel='URGP' paymentMethod='TRF' amount='100.00' actualAmount='100.00'");
            assertTrue(report.startsWith("#1 pay   oversea.pp.PaymentImpl"), report);
            assertTrue(ids(report, 1)[1].startsWith("pkd"), report);
            assertEquals("SUCCESS", state(report, 1, "query"));
        }
    }

    @Test
    void overseaAchPayment() throws Exception {
        try (Jobs jobs = new Jobs().front(LEDGER)) {
            // NURG goes to oversea.ach and gets an akd id. This payment also names a purpose.
            String report = jobs.pay(OVERSEA + "serviceLevel='NURG' paymentMethod='TRF' payPurpose='SUPP' amount='100.00' actualAmount='100.00'");
            assertTrue(report.startsWith("#1 pay   oversea.ach.PaymentImpl"), report);
            assertTrue(ids(report, 1)[1].startsWith("akd"), report);
            assertEquals("SUCCESS", state(report, 1, "query"));
        }
    }

    @Test
    void overseaChequePayment() throws Exception {
        try (Jobs jobs = new Jobs().front(LEDGER)) {
            // A CHK payment goes to oversea.check without a service level. It carries cheque type,
            // delivery and usage instead.
            String report = jobs.pay(OVERSEA + "paymentMethod='CHK' chequeType='CCHQ' deliveryMethod='MLCD' chequeUsage='CHEQUE'"
                    + " amount='100.00' actualAmount='100.00'");
            assertTrue(report.startsWith("#1 pay   oversea.check.PaymentImpl"), report);
            assertEquals("SUCCESS", state(report, 1, "query"));
        }
    }

    @Test
    void refusedPaymentsEndFailAndTheOthersGoOn() throws Exception {
        try (Jobs jobs = new Jobs("HSBC_DC_BORDER_MENTHOD", "iFile").front(LEDGER)) {
            // Sends three payments in one run. The income payment is refused before sending. The
            // second asks 5000.00 of the CNY account's 1000.00, and the third asks 600.00 of the
            // USD account's 500.00.
            String report = jobs.pay(DOMESTIC.replace("'pay'", "'income'") + "amount='1.00'",
                    DOMESTIC + "amount='5000.00'",
                    OVERSEA + "serviceLevel='URGP' paymentMethod='TRF' amount='600.00' actualAmount='600.00'");
            // A refused payment gets a report line of its own, and the other payments are still
            // paid and queried.
            assertTrue(report.contains("#1 refused: 目前不支持代扣付款。"), report);
            // The domestic payment is left UNKNOWN after pay, and only the query settles it as
            // FAIL. The oversea payment is already FAIL at pay.
            assertEquals("UNKNOWN", state(report, 2, "pay"));
            assertEquals("FAIL", state(report, 2, "query"));
            assertEquals("FAIL", state(report, 3, "pay"));
            assertEquals("FAIL", state(report, 3, "query"));
        }
    }

    @Test
    void queryOfAPaymentTheBankNeverSawEndsFail() throws Exception {
        try (Jobs jobs = new Jobs().front(LEDGER)) {
            // Builds the host from the settings before the query service is used on its own; the
            // host object itself is not kept.
            jobs.host();
            PaymentInfo paymentInfo = new PaymentInfo();
            paymentInfo.setBankBatchSeqID("NEVERPAY");
            paymentInfo.setBankDetailSeqID("kdneverpay");
            // The front has no batch NEVERPAY, and the query sets the payment's status on the
            // object passed in.
            new QueryPaymentImpl().queryPay(new BankPayRequest(Arrays.asList(paymentInfo)));
            assertEquals(PaymentState.FAIL.getId(), paymentInfo.getStatus().intValue());
        }
    }

    @Test
    void submittedPaymentBecomesUnknownPastTheStateTimeout() throws Exception {
        // No front is started here; only the settings are loaded, with HSBC_DC_PAY_STATE_TIMEOUT
        // set to 1.
        new Jobs("HSBC_DC_PAY_STATE_TIMEOUT", "1").host();
        PaymentInfo old = submitted("kd00000001", LocalDateTime.now().minusHours(2));
        PaymentInfo recent = submitted("kd00000002", LocalDateTime.now().minusMinutes(10));
        // In this hand-made front answer, both serials report BCC_PAY_SUBMT_SUCCESS, so only the
        // submit time tells the two payments apart.
        String answer = "<simulator><head><rspcode>BIZ_SUCCESS</rspcode></head><body><rspPara>"
                + "<list><serialNo>kd00000001</serialNo><txStatus>BCC_PAY_SUBMT_SUCCESS</txStatus></list>"
                + "<list><serialNo>kd00000002</serialNo><txStatus>BCC_PAY_SUBMT_SUCCESS</txStatus></list></rspPara></body></simulator>";
        new CompanyQueryPayImpl().parse(new BankPayRequest(Arrays.asList(old, recent)), answer);
        // A payment submitted two hours ago is past the limit and turns UNKNOWN. One submitted ten
        // minutes ago is not, and stays SUBMITED.
        assertEquals(PaymentState.UNKNOWN.getId(), old.getStatus().intValue());
        assertEquals(PaymentState.SUBMITED.getId(), recent.getStatus().intValue());
    }

    /**
     * Builds a payment that is already SUBMITED at the given time, carrying the detail id that the
     * answer's serialNo names.
     */
    private static PaymentInfo submitted(String seq, LocalDateTime submitSuccessTime) {
        PaymentInfo paymentInfo = new PaymentInfo();
        paymentInfo.setBankDetailSeqID(seq);
        paymentInfo.setStatus(PaymentState.SUBMITED.getId());
        paymentInfo.setSubmitSuccessTime(submitSuccessTime);
        return paymentInfo;
    }

    @Test
    void twoPaymentsOfOneAccountAndKindGoAsOneBatch() throws Exception {
        try (Jobs jobs = new Jobs().front(LEDGER)) {
            String pp = OVERSEA + "serviceLevel='URGP' paymentMethod='TRF' ";
            // Two pp payments from one account share the batch id in the report, and the second is
            // also queried to SUCCESS.
            String report = jobs.pay(pp + "amount='100.00' actualAmount='100.00'", pp + "amount='70.50' actualAmount='70.50'");
            assertEquals(ids(report, 1)[0], ids(report, 2)[0]);
            assertEquals("SUCCESS", state(report, 2, "query"));

            jobs.host();
            // Packs the two payments straight into the pain.001 file for login CNHSBC0001 and
            // reads its group header.
            Element grpHdr = JDomUtils.string2Root(new PaymentImpl().packPayXmlPP(Arrays.asList(priority("100.00"), priority("70.50")), "CNHSBC0001"), "UTF-8")
                    .getChild("CstmrCdtTrfInitn", NS).getChild("GrpHdr", NS);
            // NbOfTxs counts the payments, and CtrlSum adds their actual amounts: 100.00 + 70.50 =
            // 170.50.
            assertEquals("2", grpHdr.getChildText("NbOfTxs", NS));
            assertEquals("170.50", grpHdr.getChildText("CtrlSum", NS));
        }
    }

    /**
     * Builds a URGP TRF payment from the USD account, in batch BATCH001, to HK; only the actual
     * amount changes between calls.
     */
    private static PaymentInfo priority(String amount) {
        PaymentInfo paymentInfo = new PaymentInfo();
        paymentInfo.setBankBatchSeqID("BATCH001");
        paymentInfo.setAccNo("2234567890");
        paymentInfo.setAccCountry("CN");
        paymentInfo.setServiceLevel("URGP");
        paymentInfo.setPaymentMethod("TRF");
        paymentInfo.setPayerFeeType("03");
        paymentInfo.setIncomeCountry("HK");
        paymentInfo.setPayCurrency("USD");
        paymentInfo.setActualAmount(new BigDecimal(amount));
        return paymentInfo;
    }

    /**
     * This is the namespace of the packed file. JDOM's getChild matches on namespace, so the
     * lookups above need it to find the header elements.
     */
    private static final Namespace NS = Namespace.getNamespace("urn:iso:std:iso:20022:tech:xsd:pain.001.001.03");
}
