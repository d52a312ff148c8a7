/*
 * Chooses which HSBC payment implementation handles a payment, based on its sub-business type, and
 * writes that choice back onto the payment. appendData is the entry point. It calls
 * getBusiImplInfo, which maps the sub type to an implementation class name and builds a package
 * key; for some types it also checks the border-pay setting, the payment method or the service
 * level. appendData then copies the implementation name, the query implementation name and the
 * package key into the PaymentInfo. Unsupported or incomplete input stops the flow with a service
 * exception.
 */
package kd.ebg.aqap.banks.hsbc.dc.service.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hsbc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.hsbc.dc.service.payment.border.PaymentImpl;
import kd.ebg.aqap.banks.hsbc.dc.service.payment.company.CompanyPayImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * 付款预处理，根据业务子类型选择实现类
 */
public class PretreatmentImpl implements IPretreat {
    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {
        return null;
    }

    public String getDeveloper() {
        return null;
    }

    public String getBizCode() {
        return null;
    }

    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Returning true means this pretreatment applies to every payment, whatever its content.
        return true;
    }

    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = new BusiImplInfo();
        StringBuilder packageKey = new StringBuilder();
        // Payments are grouped by payer account, so an accNo of "123" gives the package key
        // "accNo=123".
        packageKey.append("accNo=").append(paymentInfo.getAccNo());
        // Every sub-type comparison ignores case. A null sub type matches no branch, so it reaches
        // the final else, which throws with "null" in the message.
        if ("income".equalsIgnoreCase(paymentInfo.getSubBizType())) {
            // 代扣付款暂不支持
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("目前不支持代扣付款。", "PretreatmentImpl_0", "ebg-aqap-banks-hsbc-dc", new Object[0]));
        } else if ("pay_for_salary".equalsIgnoreCase(paymentInfo.getSubBizType())) {
            // 代发工资
            setSubBizType4Salary(busiImplInfo, paymentInfo);
        } else if ("pay_for_capital_allocation".equalsIgnoreCase(paymentInfo.getSubBizType())) {
            // 备用金拨入(企企通)
            setSubBizType4CapitalAllocation(busiImplInfo, paymentInfo);
        } else if ("pay".equalsIgnoreCase(paymentInfo.getSubBizType())) {
            // 跨行付款（企企通）
            if ("iFile".equalsIgnoreCase(BankBusinessConfig.getBorderPay())) {
                //企企通
                busiImplInfo.setImplName(CompanyPayImpl.class.getName());
            } else {
                // Any border-pay setting other than iFile, including an empty one, falls through
                // to the border PaymentImpl.
                busiImplInfo.setImplName(PaymentImpl.class.getName());
            }
        } else if ("pay_for_linkpay".equalsIgnoreCase(paymentInfo.getSubBizType())) {
            // 汇联易付款
            paymentInfo.setImplClassName(null);
        } else if ("overseaPay".equalsIgnoreCase(paymentInfo.getSubBizType())) {
            // 跨境付款
            String serviceLevel = paymentInfo.getServiceLevel();
            //如果支付方式是CHK（支票），走此种类型付款
            if ("CHK".equalsIgnoreCase(paymentInfo.getPaymentMethod())) {
                // Fully qualified names are needed because several classes share the simple name
                // PaymentImpl with the imported border class. CHK is tested before the service
                // level, so a cheque payment needs no service level.
                busiImplInfo.setImplName(kd.ebg.aqap.banks.hsbc.dc.service.payment.oversea.check.PaymentImpl.class.getName());
            } else {
                //服务级别不能为空
                if (StringUtils.isEmpty(serviceLevel)) {
                    throw EBExceiptionUtil.serviceException(ResManager.loadKDString("当支付方式不是CHK时，服务级别不能为空。", "PretreatmentImpl_1", "ebg-aqap-banks-hsbc-dc", new Object[0]));
                }
                // Calling equalsIgnoreCase on serviceLevel is only reached after the empty check
                // above. URGP, SDVA and PRPT all go to the pp implementation.
                if (serviceLevel.equalsIgnoreCase("URGP")
                        || serviceLevel.equalsIgnoreCase("SDVA")
                        || serviceLevel.equalsIgnoreCase("PRPT")) {
                    busiImplInfo.setImplName(kd.ebg.aqap.banks.hsbc.dc.service.payment.oversea.pp.PaymentImpl.class.getName());
                } else if (serviceLevel.equalsIgnoreCase("NURG")) {
                    // NURG goes to the ach implementation. Any other level, for example "ABC",
                    // throws with that level quoted in the message.
                    busiImplInfo.setImplName(kd.ebg.aqap.banks.hsbc.dc.service.payment.oversea.ach.PaymentImpl.class.getName());
                } else {
                    throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("不支持的服务级别：%s, 请检查该服务级别是否正确.",
                            "PretreatmentImpl_6", "ebg-aqap-banks-hsbc-dc", new Object[0]), serviceLevel));
                }
            }
        } else {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("未实现该种业务类型%s, 请检查该业务类型是否正确.",
                    "PretreatmentImpl_7", "ebg-aqap-banks-hsbc-dc", new Object[0]), paymentInfo.getSubBizType()));
        }
        // Only branches that did not throw reach this line, so the key is always "accNo=" followed
        // by the payer account.
        busiImplInfo.setPackageKey(packageKey.toString());
        return busiImplInfo;
    }

    /**
     * 代发 个人/企企通
     */
    private void setSubBizType4Salary(BusiImplInfo busiImplInfo, PaymentInfo paymentInfo) {
        // Salary payments are flagged as going to individuals and use the shared CompanyPayImpl.
        // The capital-allocation helper below sets the opposite flag on the same implementation.
        paymentInfo.setIndividual(true);
        busiImplInfo.setImplName(CompanyPayImpl.class.getName());
    }

    /**
     * 备用金/企企通
     */
    private void setSubBizType4CapitalAllocation(BusiImplInfo busiImplInfo, PaymentInfo paymentInfo) {
        paymentInfo.setIndividual(false);
        busiImplInfo.setImplName(CompanyPayImpl.class.getName());
    }

    public void appendData(PaymentInfo paymentInfo) {
        // If getBusiImplInfo throws, the payment is left as it was, because nothing is copied
        // until the call returns. The one exception is the linkpay branch, which clears the
        // implementation class name directly.
        BusiImplInfo busiImplInfo = getBusiImplInfo(paymentInfo);
        paymentInfo.setImplClassName(busiImplInfo.getImplName());
        paymentInfo.setQueryImplClassName(busiImplInfo.getQueryImplName());
        paymentInfo.setPackageKey(busiImplInfo.getPackageKey());
    }
}
