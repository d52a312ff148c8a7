/*
 * Asks the bank for the outcome of a batch of earlier payments and maps each returned status onto
 * PaymentState. pack sends the batch id plus each payment's detail serial number under a
 * QUERY_BATCH_PAY header. parse checks the header, then updates payments by the serialNo of each
 * returned entry. A final pass demotes any payment still SUBMITED beyond the configured time limit
 * to UNKNOWN. The PaymentInfo objects are updated in place and returned.
 */
package kd.ebg.aqap.banks.hsbc.dc.service.payment.company;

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
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompanyQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {


    private static final Logger log = LoggerFactory.getLogger(CompanyQueryPayImpl.class);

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
        // The list must be non-empty because the batch id is read from element 0.
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        Element simulator = new Element("simulator");
        Element head = HSBC_DC_Packer.createHead("QUERY_BATCH_PAY");
        JDomUtils.addChild(simulator, head);
        Element body = JDomUtils.addChild(simulator, "body");

        Element reqPara = JDomUtils.addChild(body, "reqPara");
        JDomUtils.addChild(reqPara, "reqCount", "" + paymentInfos.size());
        JDomUtils.addChild(reqPara, "batchSequence", paymentInfos.get(0).getBankBatchSeqId());

        for (int i = 0; i < paymentInfos.size(); i++) {
            Element list = JDomUtils.addChild(reqPara, "list");
            // The detail sequence id is the same value the payment request sent as serialNo, which
            // lets the bank match each queried payment.
            JDomUtils.addChild(list, "serialNo", paymentInfos.get(i).getBankDetailSeqId());
        }
        return JDomUtils.root2String(simulator, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        //解析xml响应报文
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        BankResponse rsp = HSBC_DC_Parser.parseHeader(root);

        //业务处理失败
        if ("BIZ_FAIL".equalsIgnoreCase(rsp.getResponseCode())) {
            // Unlike the payment request, a BIZ_FAIL reply to a query leaves payments UNKNOWN
            // rather than FAIL, so a failed query is never taken as a failed payment.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    "", rsp.getResponseCode(), rsp.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }

        //其他返回码，结果未知
        if (!"BIZ_SUCCESS".equalsIgnoreCase(rsp.getResponseCode())) {
            // Any code other than BIZ_SUCCESS, null included, also leaves every payment UNKNOWN.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    "", rsp.getResponseCode(), rsp.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }

        //业务处理成功
        Element body = JDomUtils.getChildElementNotNull(root, "body");
        Element rspPara = JDomUtils.getChildElementNotNull(body, "rspPara");
        List<Element> lists = rspPara.getChildren("list");
        // A success header with an empty or missing list gives no per-payment result, so the whole
        // batch is set UNKNOWN.
        if (CollectionUtil.isEmpty(lists)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("返回报文列表为空。",
                            "CompanyQueryPayImpl_0", "ebg-aqap-banks-hsbc-dc", new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }
        for (int i = 0; i < lists.size(); i++) {
            Element list = lists.get(i);
            String serialNo = JDomUtils.getChildTextTrim(list, "serialNo");
            String txStatus = JDomUtils.getChildTextTrim(list, "txStatus");
            Element status = JDomUtils.getChildElement(list, "status");
            String returnCode = JDomUtils.getChildTextTrim(status, "code");
            String returnMsg = JDomUtils.getChildTextTrim(status, "msg");
            // Mapping by txStatus: BCC_PAY_SUCCESS gives SUCCESS; BCC_PAY_ID_NOT_EXIST and
            // BCC_PAY_FAIL give FAIL; BCC_PAY_SUBMT_SUCCESS gives SUBMITED, or UNKNOWN once the
            // time limit has passed; anything else gives UNKNOWN.
            PaymentInfo info = EBGBusinessUtils.selectPaymentInfo(paymentInfos, serialNo);
            if (null == info) {
                // An unmatched serial number is logged and skipped, so it changes no payment.
                log.error("未匹配到流水号{}的付款记录", serialNo);
            } else if ("BCC_PAY_SUCCESS".equalsIgnoreCase(txStatus)) {
                /*
                交易成功
                 */
                EBGBusinessUtils.setPaymentState(info, PaymentState.SUCCESS, ResManager.loadKDString("交易成功",
                        "CompanyQueryPayImpl_1", "ebg-aqap-banks-hsbc-dc", new Object[0]), returnCode, returnMsg);
            } else if ("BCC_PAY_ID_NOT_EXIST".equalsIgnoreCase(txStatus)) {
                /*
                流水号不存在，按交易失败处理
                 */
                EBGBusinessUtils.setPaymentState(info, PaymentState.FAIL, ResManager.loadKDString("交易失败",
                        "CompanyQueryPayImpl_2", "ebg-aqap-banks-hsbc-dc", new Object[0]), returnCode, returnMsg);
            } else if ("BCC_PAY_FAIL".equalsIgnoreCase(txStatus)) {
                /*
                交易失败
                 */
                EBGBusinessUtils.setPaymentState(info, PaymentState.FAIL, ResManager.loadKDString("交易失败",
                        "CompanyQueryPayImpl_2", "ebg-aqap-banks-hsbc-dc", new Object[0]), returnCode, returnMsg);
            } else if ("BCC_PAY_SUBMT_SUCCESS".equalsIgnoreCase(txStatus)) {
                // The time limit is measured from the payment's submit-success time; once it is
                // exceeded, a still-processing reply is no longer trusted and the result is
                // reported as unconfirmed.
                if (BankBusinessConfig.isPayStateTimeout(info.getSubmitSuccessTime())) {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认",
                            "CompanyQueryPayImpl_3", "ebg-aqap-banks-hsbc-dc", new Object[0]), returnCode, returnMsg);
                } else {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.SUBMITED, ResManager.loadKDString("银行处理中",
                            "CompanyQueryPayImpl_4", "ebg-aqap-banks-hsbc-dc", new Object[0]), returnCode, returnMsg);
                }
            } else {
                // An unrecognized txStatus, including a missing one, is treated as unconfirmed
                // rather than as failed.
                EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认",
                        "CompanyQueryPayImpl_3", "ebg-aqap-banks-hsbc-dc", new Object[0]), returnCode, returnMsg);
            }
        }
        // This pass also reaches payments that no entry matched, so a payment left SUBMITED from
        // an earlier cycle can still time out here.
        for (PaymentInfo info : paymentInfos) {
            if (PaymentState.SUBMITED.getId() == info.getStatus() && BankBusinessConfig.isPayStateTimeout(info.getSubmitSuccessTime())) {
                log.info("付款状态同步超时，设置付款状态未交易未确认");
                // Only the status and message are changed; the bank code and message set earlier
                // are kept.
                info.setStatus(PaymentState.UNKNOWN.getId());
                info.setStatusMsg(ResManager.loadKDString("付款状态同步超出限定时间。",
                        "CompanyQueryPayImpl_5", "ebg-aqap-banks-hsbc-dc", new Object[0]));
            }
        }

        // All payments are returned, including those that this reply left untouched.
        return new EBBankPayResponse(paymentInfos);
    }
}
