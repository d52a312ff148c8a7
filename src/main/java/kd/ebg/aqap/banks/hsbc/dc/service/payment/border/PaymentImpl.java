/*
 * Submits a batch of payments to the bank and turns the bank's reply into a state for each
 * payment. pack hands the request to PayPacker, and parse reads the reply header first and then
 * each returned list entry. It writes the states onto the request's own PaymentInfo objects and
 * wraps that same list in the response. Later status checks use QueryPaymentImpl, which
 * defaultQueryClass names.
 */
package kd.ebg.aqap.banks.hsbc.dc.service.payment.border;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hsbc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.hsbc.dc.service.HSBC_DC_Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class PaymentImpl extends AbstractPayImpl implements IPay {
    public String getDeveloper() {
        return null;
    }

    public String getBizCode() {
        return null;
    }

    public String getBizDesc() {
        return null;
    }

    /**
     * Always returns false, so this check never selects this implementation for a payment.
     */
    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

    /**
     * Batch size comes from bank configuration, the same value QueryPaymentImpl uses, so
     * submission and query batches match in size.
     */
    public int getBatchSize() {
        return BankBusinessConfig.getBatchNumber();
    }

    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPaymentImpl.class;
    }

    public String pack(BankPayRequest request) {
        return new PayPacker().pack(request);
    }

    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        // 解析交易状态
        BankResponse rsp = HSBC_DC_Parser.parseHeader(root);
        // A header code of BIZ_FAIL, compared ignoring case, marks every payment in the batch FAIL
        // with the bank's code and message, and the body is never read.
        if ("BIZ_FAIL".equalsIgnoreCase(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", rsp.getResponseCode(),
                    rsp.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }
        
        // Any other code that is not BIZ_SUCCESS, including a null one, leaves the whole batch
        // UNKNOWN instead of FAIL, so the outcome is left to later queries.
        if (!"BIZ_SUCCESS".equalsIgnoreCase(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", rsp.getResponseCode(),
                    rsp.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }
        Element body = JDomUtils.getChildElementNotNull(root, "body");
        Element rspPara = JDomUtils.getChildElementNotNull(body, "rspPara");
        List<Element> lists = rspPara.getChildren("list");

        // A success header with no list entries gives no result for any payment, so the whole
        // batch becomes UNKNOWN with a note that the returned list was empty.
        if (null == lists || lists.size() < 1) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("返回报文列表为空。", "PaymentImpl_0", "ebg-aqap-banks-hsbc-dc", new Object[0]),
                    rsp.getResponseCode(), rsp.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }
        for (int i = 0; i < lists.size(); i++) {
            Element list = lists.get(i);
            String sequence = JDomUtils.getChildTextTrim(list, "sequence");
            String txStatus = JDomUtils.getChildTextTrim(list, "txStatus");
            Element status = JDomUtils.getChildElement(list, "status");
            String returnCode = JDomUtils.getChildTextTrim(status, "code");
            String returnMsg = JDomUtils.getChildTextTrim(status, "msg");
            // An entry whose sequence matches no payment is skipped without a log. A payment that
            // no entry matches keeps whatever state it had before.
            PaymentInfo info = EBGBusinessUtils.selectPaymentInfo(paymentInfos, sequence);
            if (null == info)
                continue;
            // Only BCC_PAY_SUBMT_SUCCESS counts as accepted and gives SUBMITED. Every other
            // txStatus, including a missing one, becomes UNKNOWN and never FAIL.
            if ("BCC_PAY_SUBMT_SUCCESS".equalsIgnoreCase(txStatus))
            {
                EBGBusinessUtils.setPaymentState(info, PaymentState.SUBMITED,
                        ResManager.loadKDString("银行处理中", "PaymentImpl_1", "ebg-aqap-banks-hsbc-dc", new Object[0]), returnCode, returnMsg);
            }
            else {
                EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "PaymentImpl_2", "ebg-aqap-banks-hsbc-dc", new Object[0]),
                        returnCode, returnMsg);
            }
        }
        return new EBBankPayResponse(paymentInfos);
    }
}
