/*
 * Asks HSBC for the status of a submitted ACH batch and maps each answer to a payment state. pack
 * sends a QUERY_BATCH_PAY request listing the batch sequence and each payment's detail sequence
 * id. parse reads the reply header, then the per-item list matched by serialNo. A final sweep
 * downgrades payments that stayed SUBMITED past the configured timeout to UNKNOWN.
 */
package kd.ebg.aqap.banks.hsbc.dc.service.payment.oversea.ach;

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
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueryPaymentImpl extends AbstractQueryPayImpl implements IQueryPay {
    /**
     * Used only for the timeout downgrade message in parse.
     */
    private static final Logger log = LoggerFactory.getLogger(QueryPaymentImpl.class);

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public int getBatchSize() {
        return BankBusinessConfig.getBatchNumber();
    }

    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        //报文Root <simulator>
        Element simulator = new Element("simulator");

        //<head> 报文头
        Element head = HSBC_DC_Packer.createHead("QUERY_BATCH_PAY");
        JDomUtils.addChild(simulator, head);

        //<body>
        Element body = JDomUtils.addChild(simulator, "body");

        //<reqPara>
        Element reqPara = JDomUtils.addChild(body, "reqPara");
        //<reqCount>
        JDomUtils.addChild(reqPara, "reqCount", "" + paymentInfos.length);
        //<batchSequence>
        JDomUtils.addChild(reqPara, "batchSequence", paymentInfos[0].getBankBatchSeqId());


        // One list/serialNo entry is written per payment, in request order.
        for (int i = 0; i < paymentInfos.length; i++) {
            Element list = JDomUtils.addChild(reqPara, "list");
            JDomUtils.addChild(list, "serialNo", paymentInfos[i].getBankDetailSeqId());
        }
        return JDomUtils.root2String(simulator, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        //响应报文根结点
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        BankResponse rsp = HSBC_DC_Parser.parseHeader(root);

        // Unlike the submit reply in PaymentImpl, a BIZ_FAIL query reply sets UNKNOWN instead of
        // FAIL, because a failed query leaves the payments' real outcome open.
        if (true == "BIZ_FAIL".equalsIgnoreCase(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认", "QueryPaymentImpl_3", "ebg-aqap-banks-hsbc-dc", new Object[0]),
                    rsp.getResponseCode(), rsp.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }


        if (true == "BIZ_SUCCESS".equalsIgnoreCase(rsp.getResponseCode())) {

            Element body = JDomUtils.getChildElementNotNull(root, "body");
            Element rspPara = JDomUtils.getChildElementNotNull(body, "rspPara");

            List<Element> lists = rspPara.getChildren("list");

            if (null == lists || lists.size() == 0) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("返回报文列表为空。", "QueryPaymentImpl_0", "ebg-aqap-banks-hsbc-dc", new Object[0]),
                        rsp.getResponseCode(), rsp.getResponseMessage());
                return new EBBankPayResponse(paymentInfos);
            }

            for (int i = 0; i < lists.size(); i++) {
                Element list = lists.get(i);
                // Query replies carry the id in serialNo, whereas submit replies use sequence.
                String sequence = JDomUtils.getChildTextTrim(list, "serialNo");
                String txStatus = JDomUtils.getChildTextTrim(list, "txStatus");
                Element status = JDomUtils.getChildElement(list, "status");
                String returnCode = JDomUtils.getChildTextTrim(status, "code");
                String returnMsg = JDomUtils.getChildTextTrim(status, "msg");

                PaymentInfo paymentInfo = EBGBusinessUtils.selectPaymentInfo(paymentInfos, sequence);
                if (null != paymentInfo) {
                    // BCC_PAY_SUCCESS gives SUCCESS, and both BCC_PAY_ID_NOT_EXIST and
                    // BCC_PAY_FAIL give FAIL. Any status not listed here ends as UNKNOWN.
                    if ("BCC_PAY_SUCCESS".equalsIgnoreCase(txStatus)) {
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS, ResManager.loadKDString("交易成功", "QueryPaymentImpl_1", "ebg-aqap-banks-hsbc-dc", new Object[0]), returnCode,
                                returnMsg);
                    } else if ("BCC_PAY_ID_NOT_EXIST".equalsIgnoreCase(txStatus)) {
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL, ResManager.loadKDString("交易失败", "QueryPaymentImpl_2", "ebg-aqap-banks-hsbc-dc", new Object[0]), returnCode,
                                returnMsg);
                    } else if ("BCC_PAY_FAIL".equalsIgnoreCase(txStatus)) {
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL, ResManager.loadKDString("交易失败", "QueryPaymentImpl_2", "ebg-aqap-banks-hsbc-dc", new Object[0]), returnCode,
                                returnMsg);
                    } else if ("BCC_PAY_SUBMT_SUCCESS".equalsIgnoreCase(txStatus)) {
                        // A payment still only submitted stays SUBMITED until the configured time
                        // since its submit-success time runs out, then becomes UNKNOWN.
                        if (BankBusinessConfig.isPayStateTimeout(paymentInfo.getSubmitSuccessTime())) {
                            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认", "QueryPaymentImpl_3", "ebg-aqap-banks-hsbc-dc", new Object[0]), returnCode,
                                    returnMsg);
                        } else {
                            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED, ResManager.loadKDString("银行处理中", "QueryPaymentImpl_4", "ebg-aqap-banks-hsbc-dc", new Object[0]),
                                    returnCode, returnMsg);
                        }
                    } else {
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认", "QueryPaymentImpl_3", "ebg-aqap-banks-hsbc-dc", new Object[0]), returnCode,
                                returnMsg);
                    }
                }
            }
            // The sweep also reaches payments that had no entry in the reply. Any payment still
            // SUBMITED after the loop whose submit time has timed out becomes UNKNOWN. Only the
            // status and message are changed, so any return code already set stays as it was.
            for (PaymentInfo paymentInfo : paymentInfos) {
                if (PaymentState.SUBMITED.getId() == paymentInfo.getStatus().intValue() && BankBusinessConfig.isPayStateTimeout(paymentInfo.getSubmitSuccessTime())) {
                    log.info("付款状态同步超时，设置付款状态未交易未确认");
                    paymentInfo.setStatus(PaymentState.UNKNOWN.getId());
                    paymentInfo.setStatusMsg(ResManager.loadKDString("付款状态同步超出限定时间", "QueryPaymentImpl_5", "ebg-aqap-banks-hsbc-dc", new Object[0]));
                }
            }
        } else {
            // Header codes other than BIZ_FAIL and BIZ_SUCCESS leave every payment UNKNOWN.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认", "QueryPaymentImpl_3", "ebg-aqap-banks-hsbc-dc", new Object[0]), rsp.getResponseCode(),
                    rsp.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }


        return new EBBankPayResponse(paymentInfos);
    }
}
