/*
 * Checks the detail sequence ids for oversea payments. Service levels URGP, SDVA and PRPT, in any
 * letter case, give a pkd prefix, and NURG gives akd. A missing level, or any other business type,
 * gives plain kd. Every id ends in eight lowercase letters or digits.
 */
package kd.ebg.aqap.banks.hsbc.dc;

import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import kd.ebg.aqap.common.model.PaymentInfo;

import org.junit.jupiter.api.Test;

class HSBC_DC_BankDetailSeqIdCreatorTest {
    /**
     * Builds a payment with only the business type and service level set, and asks a new creator
     * for its id.
     */
    private static String seq(String subBizType, String serviceLevel) {
        PaymentInfo paymentInfo = new PaymentInfo();
        paymentInfo.setSubBizType(subBizType);
        paymentInfo.setServiceLevel(serviceLevel);
        return new HSBC_DC_BankDetailSeqIdCreator().getBankDetailSeqID(paymentInfo);
    }

    @Test
    void prefixByServiceLevelOfOverseaPayments() {
        for (String level : new String[]{"URGP", "sdva", "PRPT"}) {
            assertTrue(seq("overseaPay", level).matches("pkd[0-9a-z]{8}"), level);
        }
        assertTrue(seq("overseaPay", "NURG").matches("akd[0-9a-z]{8}"));
        assertTrue(seq("overseaPay", null).matches("kd[0-9a-z]{8}"));
        assertTrue(seq("pay", "URGP").matches("kd[0-9a-z]{8}"));
        // Two ids made for the same input must differ, so the input alone does not fix the
        // eight-character tail.
        assertNotEquals(seq("pay", null), seq("pay", null));
    }
}
