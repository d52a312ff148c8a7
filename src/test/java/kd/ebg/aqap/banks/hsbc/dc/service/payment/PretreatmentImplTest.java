/*
 * Checks how pretreatment routes a payment. appendData sets the implementation class from the
 * business type, payment method and service level, and sets the package key from the paying
 * account. It throws for anything the plug-in does not serve. Where the domestic method matters, a
 * host is first built from a Jobs that sets HSBC_DC_BORDER_MENTHOD, and that setting decides the
 * route.
 */
package kd.ebg.aqap.banks.hsbc.dc.service.payment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import kd.ebg.aqap.banks.hsbc.dc.Jobs;
import kd.ebg.aqap.banks.hsbc.dc.service.payment.company.CompanyPayImpl;
import kd.ebg.aqap.common.model.PaymentInfo;

import org.junit.jupiter.api.Test;

class PretreatmentImplTest {
    /**
     * This is the package prefix of the implementation class names that appendData sets.
     */
    private static final String PKG = "kd.ebg.aqap.banks.hsbc.dc.service.payment.";

    private static PaymentInfo payment(String subBizType, String paymentMethod, String serviceLevel) {
        PaymentInfo paymentInfo = new PaymentInfo();
        paymentInfo.setAccNo("1234567890");
        paymentInfo.setSubBizType(subBizType);
        paymentInfo.setPaymentMethod(paymentMethod);
        paymentInfo.setServiceLevel(serviceLevel);
        return paymentInfo;
    }

    /**
     * Every successful route also sets the package key to the paying account, and each call here
     * checks that.
     */
    private static String route(String subBizType, String paymentMethod, String serviceLevel) {
        PaymentInfo paymentInfo = payment(subBizType, paymentMethod, serviceLevel);
        new PretreatmentImpl().appendData(paymentInfo);
        assertEquals("accNo=1234567890", paymentInfo.getPackageKey());
        return paymentInfo.getImplClassName();
    }

    /**
     * Returns the message of the RuntimeException that appendData throws.
     */
    private static String error(String subBizType, String paymentMethod, String serviceLevel) {
        return assertThrows(RuntimeException.class,
                () -> new PretreatmentImpl().appendData(payment(subBizType, paymentMethod, serviceLevel))).getMessage();
    }

    @Test
    void domesticPayFollowsTheBorderMethodSetting() throws Exception {
        // Each host build loads the setting again, so the second build turns the same pay from
        // CompanyPayImpl to border.PaymentImpl.
        new Jobs("HSBC_DC_BORDER_MENTHOD", "iFile").host();
        assertEquals(CompanyPayImpl.class.getName(), route("pay", null, null));
        new Jobs("HSBC_DC_BORDER_MENTHOD", "xml").host();
        assertEquals(PKG + "border.PaymentImpl", route("pay", null, null));
    }

    @Test
    void salaryAndCapitalAllocationGoToCompanyPay() throws Exception {
        // Even with xml as the domestic method, salary and capital allocation both go to
        // CompanyPayImpl.
        new Jobs("HSBC_DC_BORDER_MENTHOD", "xml").host();
        PaymentInfo salary = payment("pay_for_salary", null, null);
        new PretreatmentImpl().appendData(salary);
        assertEquals(CompanyPayImpl.class.getName(), salary.getImplClassName());
        // Salary is marked as paid to individuals. Allocation is marked as not paid to
        // individuals, even when the payment came in marked individual.
        assertTrue(salary.is2Individual());
        PaymentInfo allocation = payment("pay_for_capital_allocation", null, null);
        allocation.setIndividual(true);
        new PretreatmentImpl().appendData(allocation);
        assertEquals(CompanyPayImpl.class.getName(), allocation.getImplClassName());
        assertFalse(allocation.is2Individual());
    }

    @Test
    void overseaPayByPaymentMethodAndServiceLevel() {
        assertEquals(PKG + "oversea.check.PaymentImpl", route("overseaPay", "CHK", null));
        // Service levels match in any letter case.
        for (String level : new String[]{"URGP", "SDVA", "prpt"}) {
            assertEquals(PKG + "oversea.pp.PaymentImpl", route("overseaPay", "TRF", level));
        }
        assertEquals(PKG + "oversea.ach.PaymentImpl", route("overseaPay", "TRF", "NURG"));
    }

    @Test
    void refusesWhatThePlugInDoesNotServe() {
        assertEquals("目前不支持代扣付款。", error("income", null, null));
        // An empty service level counts as missing whenever the payment method is not CHK.
        assertEquals("当支付方式不是CHK时，服务级别不能为空。", error("overseaPay", "TRF", ""));
        // Only the start of the message is compared, because these messages go on past the value.
        assertTrue(error("overseaPay", "TRF", "XXXX").startsWith("不支持的服务级别：XXXX"));
        assertTrue(error("refund", null, null).startsWith("未实现该种业务类型refund"));
    }
}
