/*
 * Polls the bank for the outcome of payments submitted by PaymentImpl. pack builds a
 * QUERY_BATCH_PAY simulator request that lists each payment's detail sequence id as serialNo,
 * under the batch id of the first payment. parse updates the request's PaymentInfo objects from
 * each returned list entry. It then runs a second pass that moves any payment still SUBMITED past
 * the configured timeout to UNKNOWN.
 */
package kd.ebg.aqap.banks.hsbc.dc.service.payment.oversea.pp;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hsbc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.hsbc.dc.service.HSBC_DC_Packer;
import kd.ebg.aqap.banks.hsbc.dc.service.HSBC_DC_Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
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

public class QueryPaymentImpl extends AbstractQueryPayImpl implements IQueryPay {
    public String getDeveloper() {
        return null;
    }

    public String getBizCode() {
        return null;
    }

    public String getBizDesc() {
        return null;
    }

    public int getBatchSize() {
        return BankBusinessConfig.getBatchNumber();
    }

    public String pack(BankPayRequest request) {
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();

        Element simulator = new Element("simulator");
        Element head = HSBC_DC_Packer.createHead("QUERY_BATCH_PAY");
        JDomUtils.addChild(simulator, head);
        Element body = JDomUtils.addChild(simulator, "body");
        Element reqPara = JDomUtils.addChild(body, "reqPara");
        // reqCount equals the number of serialNo entries that follow; for example, three payments
        // give reqCount 3 and three list elements.
        JDomUtils.addChild(reqPara, "reqCount", "" + paymentInfos.length);
        // The batch id is taken from the first payment only, so the array must be non-empty and
        // its payments are treated as one bank batch.
        JDomUtils.addChild(reqPara, "batchSequence", paymentInfos[0].getBankBatchSeqId());

        for (int i = 0; i < paymentInfos.length; i++) {
            Element list = JDomUtils.addChild(reqPara, "list");
            JDomUtils.addChild(list, "serialNo", paymentInfos[i].getBankDetailSeqId());
        }

        return JDomUtils.root2String(simulator, RequestContextUtils.getCharset());
    }

    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());

        BankResponse rsp = HSBC_DC_Parser.parseHeader(root);
        // Only BIZ_SUCCESS reaches the body. BIZ_FAIL and every other code fall to the else
        // branch, which marks every payment UNKNOWN rather than FAIL, unlike the submit parse.
        if (!"BIZ_FAIL".equalsIgnoreCase(rsp.getResponseCode())
                && "BIZ_SUCCESS".equalsIgnoreCase(rsp.getResponseCode())) {

            Element body = JDomUtils.getChildElementNotNull(root, "body");
            Element rspPara = JDomUtils.getChildElementNotNull(body, "rspPara");
            List<Element> lists = rspPara.getChildren("list");
            // An empty list after a success header leaves every payment UNKNOWN, not failed.
            if (null == lists || lists.size() == 0) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                        ResManager.loadKDString("返回报文列表为空。", "QueryPaymentImpl_0", "ebg-aqap-banks-hsbc-dc",
                                new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage());
                return new EBBankPayResponse(paymentInfos);
            }
            for (int i = 0; i < lists.size(); i++) {
                Element list = lists.get(i);
                String serialNo = JDomUtils.getChildTextTrim(list, "serialNo");
                String txStatus = JDomUtils.getChildTextTrim(list, "txStatus");

                Element status = JDomUtils.getChildElement(list, "status");
                String returnCode = JDomUtils.getChildTextTrim(status, "code");
                String returnMsg = JDomUtils.getChildTextTrim(status, "msg");

                // Entries are matched by serialNo. Unmatched entries are skipped, and unlisted
                // payments keep their current state until the timeout pass.
                PaymentInfo info = EBGBusinessUtils.selectPaymentInfo(paymentInfos, serialNo);
                if (null != info) {
                    // BCC_PAY_SUCCESS is final success. BCC_PAY_ID_NOT_EXIST is handled like
                    // BCC_PAY_FAIL, so a serial number the bank does not know ends as FAIL.
                    if ("BCC_PAY_SUCCESS".equalsIgnoreCase(txStatus)) {
                        EBGBusinessUtils.setPaymentState(info, PaymentState.SUCCESS,
                                ResManager.loadKDString("交易成功", "QueryPaymentImpl_1", "ebg-aqap-banks-hsbc-dc",
                                        new Object[0]), returnCode, returnMsg);
                    } else if ("BCC_PAY_ID_NOT_EXIST".equalsIgnoreCase(txStatus)) {
                        EBGBusinessUtils.setPaymentState(info, PaymentState.FAIL,
                                ResManager.loadKDString("交易失败", "QueryPaymentImpl_2", "ebg-aqap-banks-hsbc-dc",
                                        new Object[0]), returnCode, returnMsg);
                    } else if ("BCC_PAY_FAIL".equalsIgnoreCase(txStatus)) {
                        EBGBusinessUtils.setPaymentState(info, PaymentState.FAIL,
                                ResManager.loadKDString("交易失败", "QueryPaymentImpl_2", "ebg-aqap-banks-hsbc-dc",
                                        new Object[0]), returnCode, returnMsg);
                    } else if ("BCC_PAY_SUBMT_SUCCESS".equalsIgnoreCase(txStatus)) {
                        // A payment that is still only submitted becomes UNKNOWN once
                        // isPayStateTimeout judges its submit-success time too old; otherwise it
                        // stays SUBMITED for the next poll.
                        if (BankBusinessConfig.isPayStateTimeout(info.getSubmitSuccessTime())) {
                            EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN,
                                    ResManager.loadKDString("交易未确认", "QueryPaymentImpl_3",
                                            "ebg-aqap-banks-hsbc-dc", new Object[0]), returnCode, returnMsg);
                        } else {
                            EBGBusinessUtils.setPaymentState(info, PaymentState.SUBMITED,
                                    ResManager.loadKDString("银行处理中", "QueryPaymentImpl_4", "ebg-aqap-banks-hsbc-dc",
                                            new Object[0]), returnCode, returnMsg);
                        }
                    } else {
                        // Any unrecognised txStatus is left unconfirmed.
                        EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN,
                                ResManager.loadKDString("交易未确认", "QueryPaymentImpl_3", "ebg-aqap-banks-hsbc-dc",
                                        new Object[0]), returnCode, returnMsg);
                    }
                }
            }
            // The sweep runs after matching, so it mainly catches payments that were absent from
            // the response but already SUBMITED. It sets status and message directly and does not
            // pass through setPaymentState, so no bank code is recorded.
            for (PaymentInfo info : paymentInfos) {
                // Every payment needs a non-null status here, since intValue is called on it.
                if (PaymentState.SUBMITED.getId() == info.getStatus().intValue()) {
                    if (BankBusinessConfig.isPayStateTimeout(info.getSubmitSuccessTime())) {
                        info.setStatus(PaymentState.UNKNOWN.getId());
                        info.setStatusMsg(ResManager.loadKDString("付款状态同步超出限定时间", "QueryPaymentImpl_5",
                                "ebg-aqap-banks-hsbc-dc", new Object[0]));
                    }
                }
            }
            return new EBBankPayResponse(paymentInfos);
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易未确认", "QueryPaymentImpl_3", "ebg-aqap-banks-hsbc-dc",
                            new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }
    }
}
