/*
 * Builds the batch-payment request XML for a group of payments and reads the bank's reply back
 * into each payment's state. pack writes a "simulator" root with a BATCH_PAY header and one list
 * entry per payment, carrying payer, payee, amount and routing flags. parse decides from the
 * header code first and walks the per-payment entries only when that code is BIZ_SUCCESS. An
 * accepted payment becomes SUBMITED rather than SUCCESS, leaving the query class returned by
 * defaultQueryClass to settle its outcome. The PaymentInfo objects passed in are updated in place
 * and returned in the response.
 */
package kd.ebg.aqap.banks.hsbc.dc.service.payment.company;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hsbc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.hsbc.dc.service.HSBC_DC_Packer;
import kd.ebg.aqap.banks.hsbc.dc.service.HSBC_DC_Parser;
import kd.ebg.aqap.banks.hsbc.dc.utils.HSBC_DC_Utils;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class CompanyPayImpl extends AbstractPayImpl implements IPay {
    @Override
    public int getBatchSize() {
        // The batch size comes from bank configuration, and pack assumes each batch it receives
        // holds at least one payment.
        return BankBusinessConfig.getBatchNumber();
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // CompanyQueryPayImpl later polls the outcome of payments that parse leaves SUBMITED or
        // UNKNOWN.
        return CompanyQueryPayImpl.class;
    }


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
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

    @Override
    public String pack(BankPayRequest request) {
        // The list must be non-empty: the batchSequence step reads element 0, so an empty list
        // throws IndexOutOfBoundsException before anything is sent.
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        Element simulator = new Element("simulator");
        Element head = HSBC_DC_Packer.createHead("BATCH_PAY");
        JDomUtils.addChild(simulator, head);
        Element body = JDomUtils.addChild(simulator, "body");

        Element reqPara = JDomUtils.addChild(body, "reqPara");
        JDomUtils.addChild(reqPara, "fileType", "string");
        // The upload method follows the configuration switch, "ws" when the web-service mode is on
        // and "ftp" otherwise.
        if (BankBusinessConfig.isWebservice()) {
            JDomUtils.addChild(reqPara, "uploadMethod", "ws");
        } else {
            JDomUtils.addChild(reqPara, "uploadMethod", "ftp");
        }
        JDomUtils.addChild(reqPara, "connectCustomerID", RequestContextUtils.getBankParameterValue("CONNECT_CUSTOMER_ID"));
        JDomUtils.addChild(reqPara, "netCustomerID", RequestContextUtils.getBankParameterValue("NET_CUSTOMER_ID"));
        // The count must match the number of list entries written below, so three payments give
        // "3" and three list elements.
        JDomUtils.addChild(reqPara, "reqCount", "" + paymentInfos.size());
        // Only the first payment's batch id is sent, so every payment in the request is treated as
        // part of that one batch.
        JDomUtils.addChild(reqPara, "batchSequence", paymentInfos.get(0).getBankBatchSeqId());

        for (int i = 0; i < paymentInfos.size(); i++) {
            Element list = JDomUtils.addChild(reqPara, "list");
            JDomUtils.addChild(list, "acntNo", paymentInfos.get(i).getAccNo());
            JDomUtils.addChild(list, "acntName", paymentInfos.get(i).getAccName());
            JDomUtils.addChild(list, "acntType", "");
            JDomUtils.addChild(list, "acntBankName", paymentInfos.get(i).getBankName());
            // A payer country code of "001", compared case-insensitively, is replaced by the
            // localized name for China; any other value, including null, is passed through
            // unchanged.
            JDomUtils.addChild(list, "acntCountry", "001".equalsIgnoreCase(paymentInfos.get(i).getAccCountry()) ?
                    ResManager.loadKDString("中国", "CompanyPayImpl_0", "ebg-aqap-banks-hsbc-dc", new Object[0]) : paymentInfos.get(i).getAccCountry());
            JDomUtils.addChild(list, "acntProvince", paymentInfos.get(i).getAccProvince());
            JDomUtils.addChild(list, "acntCity", paymentInfos.get(i).getAccCity());
            JDomUtils.addChild(list, "acntBankBranchNo", paymentInfos.get(i).getAreaCode());
            JDomUtils.addChild(list, "acntBankCnapsNo", "");
            JDomUtils.addChild(list, "currency", paymentInfos.get(i).getCurrency());
            // The clock is read once per entry, so startDate and startTime reflect pack time and
            // can differ between entries built across a second or midnight boundary.
            LocalDateTime now = LocalDateTime.now();
            JDomUtils.addChild(list, "startDate", now.format(DateTimeFormatter.ofPattern("yyyyMMdd")));
            JDomUtils.addChild(list, "startTime", now.format(DateTimeFormatter.ofPattern("HHmmss")));
            // The detail sequence id sent as serialNo is the key the query request uses to ask
            // about this payment later.
            JDomUtils.addChild(list, "serialNo", paymentInfos.get(i).getBankDetailSeqId());
            JDomUtils.addChild(list, "txAmt", BigDecimalHelper.plain2(paymentInfos.get(i).getAmount()));
            // The routing flags are written as the literal strings "true" or "false", never as
            // empty values.
            JDomUtils.addChild(list, "urgentFlag", paymentInfos.get(i).is2Urgent() ? "true" : "false");
            JDomUtils.addChild(list, "sameBankFlag", paymentInfos.get(i).is2SameBank() ? "true" : "false");
            JDomUtils.addChild(list, "sameCityFlag", paymentInfos.get(i).is2SameCity() ? "true" : "false");
            JDomUtils.addChild(list, "payType", paymentInfos.get(i).is2Individual() ? "individual" : "company");
            JDomUtils.addChild(list, "email", paymentInfos.get(i).getEmails());
            JDomUtils.addChild(list, "oppAcntNo", paymentInfos.get(i).getIncomeAccNo());
            JDomUtils.addChild(list, "oppAcntName", paymentInfos.get(i).getIncomeAccName());
            JDomUtils.addChild(list, "oppAcntNameEN", "");
            JDomUtils.addChild(list, "oppBankName", paymentInfos.get(i).getIncomeBankName());
            // The payee side checks for "CHN" rather than "001"; a match is likewise replaced by
            // the localized name for China, and other values pass through.
            JDomUtils.addChild(list, "oppAcntCountry", "CHN".equalsIgnoreCase(paymentInfos.get(i).getIncomeCountry()) ?
                    ResManager.loadKDString("中国", "CompanyPayImpl_0", "ebg-aqap-banks-hsbc-dc", new Object[0]) : paymentInfos.get(i).getIncomeCountry());
            JDomUtils.addChild(list, "oppAcntProvince", paymentInfos.get(i).getIncomeProvince());
            JDomUtils.addChild(list, "oppAcntCity", paymentInfos.get(i).getIncomeCity());
            JDomUtils.addChild(list, "oppBankBranchNo", paymentInfos.get(i).getIncomeAreaCode());
            JDomUtils.addChild(list, "oppBankCnapsNo", paymentInfos.get(i).getIncomeCnaps());
            JDomUtils.addChild(list, "oppBankSwiftCode", paymentInfos.get(i).getIncomeSwiftCode());
            JDomUtils.addChild(list, "useCode", "");
            String explanation = paymentInfos.get(i).getExplanation();
            // The free-text explanation is passed through replaceInvalidChar before it is placed
            // in the XML.
            JDomUtils.addChild(list, "explanation", HSBC_DC_Utils.replaceInvalidChar(explanation));
        }
        // The request is serialized with the request-context charset, the same charset parse uses
        // to read the reply.
        return JDomUtils.root2String(simulator, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        //解析xml响应报文
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        // Only the header code is needed to decide the two early exits below; the body is read
        // only on success.
        BankResponse rsp = HSBC_DC_Parser.parseHeader(root);

        //业务处理失败
        if ("BIZ_FAIL".equalsIgnoreCase(rsp.getResponseCode())) {
            // A BIZ_FAIL header marks every payment in the batch FAIL with the bank's code and
            // message, and no per-payment entry is read.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL,
                    "", rsp.getResponseCode(), rsp.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }

        //其他返回码，结果未知
        if (!"BIZ_SUCCESS".equalsIgnoreCase(rsp.getResponseCode())) {
            // Any code other than BIZ_SUCCESS, including a null code since equalsIgnoreCase(null)
            // is false, leaves the whole batch UNKNOWN.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    "", rsp.getResponseCode(), rsp.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }

        //业务处理成功
        Element body = JDomUtils.getChildElementNotNull(root, "body");
        Element rspPara = JDomUtils.getChildElementNotNull(body, "rspPara");
        List<Element> lists = rspPara.getChildren("list");
        if (null == lists || lists.size() < 1) {
            // A success header with no list entries gives no per-payment result, so every payment
            // is set UNKNOWN with an empty-list message.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("返回报文列表为空。",
                            "CompanyPayImpl_1", "ebg-aqap-banks-hsbc-dc", new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        } else {
            for (int i = 0; i < lists.size(); i++) {
                Element list = lists.get(i);
                String sequence = JDomUtils.getChildTextTrim(list, "sequence");
                String txStatus = JDomUtils.getChildTextTrim(list, "txStatus");
                Element status = JDomUtils.getChildElement(list, "status");
                String returnCode = JDomUtils.getChildTextTrim(status, "code");
                String returnMsg = JDomUtils.getChildTextTrim(status, "msg");
                // A returned sequence that matches no payment is skipped silently, and payments no
                // entry mentions keep whatever state they had.
                PaymentInfo info = EBGBusinessUtils.selectPaymentInfo(paymentInfos, sequence);
                if (null != info) {
                    // Only BCC_PAY_SUBMT_SUCCESS counts as accepted, and even then the state is
                    // SUBMITED, not SUCCESS; every other txStatus becomes UNKNOWN with the bank's
                    // code and message.
                    if ("BCC_PAY_SUBMT_SUCCESS".equalsIgnoreCase(txStatus)) {
                        EBGBusinessUtils.setPaymentState(info, PaymentState.SUBMITED, ResManager.loadKDString("银行处理中",
                                "CompanyPayImpl_2", "ebg-aqap-banks-hsbc-dc", new Object[0]), returnCode, returnMsg);
                    } else {
                        EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知",
                                "CompanyPayImpl_3", "ebg-aqap-banks-hsbc-dc", new Object[0]), returnCode, returnMsg);
                    }

                }
            }
        }
        // The whole input list is returned, including payments that no entry matched.
        return new EBBankPayResponse(paymentInfos);
    }
}
