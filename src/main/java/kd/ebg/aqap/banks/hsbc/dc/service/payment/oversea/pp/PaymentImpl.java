/*
 * Submits a batch of overseas payments to the bank gateway and reads back the submit result. pack
 * wraps an ISO 20022 pain.001.001.03 credit transfer document, built by packPayXmlPP, in a
 * simulator envelope. The envelope body carries that document as Base64 along with an upload
 * method taken from BankBusinessConfig. packPayXmlPP gets the group header and payment-info block
 * from HSBC_DC_CommonPacker, appends one transaction per payment, and writes the running total
 * into the header's CtrlSum last. parse maps the header result and each returned list entry onto
 * the same PaymentInfo objects from the request, and later status polling is handed to
 * QueryPaymentImpl.
 */
package kd.ebg.aqap.banks.hsbc.dc.service.payment.oversea.pp;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hsbc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.hsbc.dc.service.HSBC_DC_Packer;
import kd.ebg.aqap.banks.hsbc.dc.service.HSBC_DC_Parser;
import kd.ebg.aqap.banks.hsbc.dc.service.payment.oversea.HSBC_DC_CommonPacker;
import kd.ebg.aqap.banks.hsbc.dc.utils.PaymentUtil;
import kd.ebg.aqap.banks.hsbc.dc.utils.TransactionRemarkUtils;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.ISOCountryUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.bank.info.CountryISOCode;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;
import org.jdom2.Namespace;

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

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

    /**
     * Batch size comes from the same configured batch number that QueryPaymentImpl reads.
     */
    public int getBatchSize() {
        return BankBusinessConfig.getBatchNumber();
    }

    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPaymentImpl.class;
    }

    public String pack(BankPayRequest request) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        // Customer ID from the bank parameters; it is only passed on to the common packer for the
        // group header.
        String connectCustomerID = RequestContextUtils.getBankParameterValue("CONNECT_CUSTOMER_ID");

        Element simulator = new Element("simulator");
        Element head = HSBC_DC_Packer.createHead("XML");
        JDomUtils.addChild(simulator, head);
        Element body = JDomUtils.addChild(simulator, "body");
        Element reqPara = JDomUtils.addChild(body, "reqPara");
        // The uploadMethod value is "ws" when the web-service switch in BankBusinessConfig is on
        // and "ftp" otherwise.
        if (BankBusinessConfig.isWebservice()) {
            JDomUtils.addChild(reqPara, "uploadMethod", "ws");
        } else {
            JDomUtils.addChild(reqPara, "uploadMethod", "ftp");
        }
        String content = packPayXmlPP(paymentInfos, connectCustomerID);
        // The pain document travels as Base64 of its UTF-8 bytes inside bankMsg, so its XML is not
        // nested as elements inside the envelope.
        String bankMsg = Base64.getEncoder().encodeToString(content.getBytes(StandardCharsets.UTF_8));
        JDomUtils.addChild(body, "bankMsg", bankMsg);
        return JDomUtils.root2String(simulator, RequestContextUtils.getCharset());
    }

    public String packPayXmlPP(List<PaymentInfo> paymentInfos, String connectCustomerID) {
        // Every element added here is set into the pain.001.001.03 default namespace; the xsi
        // prefix is only declared on the root.
        Namespace ns1 = Namespace.getNamespace("", "urn:iso:std:iso:20022:tech:xsd:pain.001.001.03");
        Namespace ns2 = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");

        Element root = JDomUtils.createRoot("Document");
        root.setNamespace(ns1);
        root.addNamespaceDeclaration(ns2);

        Element CstmrCdtTrfInitn = JDomUtils.addChild(root,
                "CstmrCdtTrfInitn").setNamespace(ns1);

        // Both helpers attach their elements under CstmrCdtTrfInitn. GrpHdr is kept so that
        // CtrlSum can be filled after the loop, and each transaction is appended under the
        // returned PmtInf.
        Element GrpHdr = HSBC_DC_CommonPacker.packPayXmlhead(paymentInfos, CstmrCdtTrfInitn, connectCustomerID);
        Element PmtInf = HSBC_DC_CommonPacker.packPayXmlPmtInfo(paymentInfos, CstmrCdtTrfInitn);

        // Starting at scale 2 keeps the total to at least two decimals: 100.5 then 20.25 give
        // 0.00+100.5=100.50, then 120.75.
        BigDecimal totalAmount = new BigDecimal("0.00");
        for (PaymentInfo item : paymentInfos) {
            Element CdtTrfTxInf = JDomUtils.addChild(PmtInf, "CdtTrfTxInf").setNamespace(ns1);

            Element PmtId = JDomUtils.addChild(CdtTrfTxInf, "PmtId").setNamespace(ns1);
            // QueryPaymentImpl later sends this same detail sequence id as serialNo when polling.
            JDomUtils.addChild(PmtId, "InstrId", item.getBankDetailSeqId()).setNamespace(ns1);
            JDomUtils.addChild(PmtId, "EndToEndId", item.getBankDetailSeqId())
                    .setNamespace(ns1);

            Element Amt = JDomUtils.addChild(CdtTrfTxInf, "Amt").setNamespace(ns1);

            // The amount is written in the payment's own currency through the Ccy attribute and is
            // also added to the batch total for CtrlSum.
            Element InstdAmt = JDomUtils.addChild(Amt, "InstdAmt", item.getActualAmount().toString())
                    .setNamespace(ns1);
            totalAmount = totalAmount.add(item.getActualAmount());
            InstdAmt.setAttribute("Ccy", item.getPayCurrency());

            // Fee type 01, 02 and 03 map to DEBT, CRED and SHAR. The fee type must be non-null,
            // and any other value leaves ChrgBr out.
            if (item.getPayerFeeType().equalsIgnoreCase("01"))
                JDomUtils.addChild(CdtTrfTxInf, "ChrgBr", "DEBT").setNamespace(ns1);
            else if (item.getPayerFeeType().equalsIgnoreCase("02"))
                JDomUtils.addChild(CdtTrfTxInf, "ChrgBr", "CRED").setNamespace(ns1);
            else if (item.getPayerFeeType().equalsIgnoreCase("03"))
                JDomUtils.addChild(CdtTrfTxInf, "ChrgBr", "SHAR").setNamespace(ns1);

            Element CdtrAgt = JDomUtils.addChild(CdtTrfTxInf, "CdtrAgt").setNamespace(ns1);
            Element CdtrAgt_FinInstnId = JDomUtils.addChild(CdtrAgt, "FinInstnId").setNamespace(ns1);

            // The creditor agent may carry a BIC, a local clearing member id, or both, each only
            // when non-empty, while the bank name and postal address are written for every
            // payment.
            if (!StringUtils.isEmpty(item.getIncomeSwiftCode())) {
                JDomUtils.addChild(CdtrAgt_FinInstnId, "BIC", item.getIncomeSwiftCode()).setNamespace(ns1);
            }

            if (!StringUtils.isEmpty(item.getIncomeBankLocalClearingCode())) {
                Element ClrSysMmbId = JDomUtils.addChild(CdtrAgt_FinInstnId, "ClrSysMmbId").setNamespace(ns1);
                JDomUtils.addChild(ClrSysMmbId, "MmbId", item.getIncomeBankLocalClearingCode()).setNamespace(ns1);
            }

            JDomUtils.addChild(CdtrAgt_FinInstnId, "Nm", item.getIncomeBankName()).setNamespace(ns1);

            Element CdtrAgt_FinInstnId_PstlAdr = JDomUtils.addChild(CdtrAgt_FinInstnId, "PstlAdr").setNamespace(ns1);

            String benefitBankAddress = item.getIncomeBankAddress();
            // PaymentUtil.addressSplit writes the bank address text into PstlAdr before Ctry is
            // appended after it.
            PaymentUtil.addressSplit(CdtrAgt_FinInstnId_PstlAdr, benefitBankAddress);

            // The payee country must resolve through ISOCountryUtils. Otherwise a service
            // exception stops packing of the whole batch; when it does resolve, the geteChart2
            // value becomes Ctry.
            CountryISOCode code = ISOCountryUtils.getInstance().getCountryInfo(item.getIncomeCountry());
            if (null == code) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString(
                        "收款方国家%s格式不正确，无法匹配国家代码表。", "PaymentImpl_6", "ebg-aqap-banks-hsbc-dc", new Object[0]), item.getIncomeCountry()));
            }

            JDomUtils.addChild(CdtrAgt_FinInstnId_PstlAdr, "Ctry", code.geteChart2()).setNamespace(ns1);

            Element Cdtr = JDomUtils.addChild(CdtTrfTxInf, "Cdtr").setNamespace(ns1);
            String accname = item.getIncomeAccName();
            // The account name goes through formatStringByLength with a limit of 70 before it is
            // written as the creditor Nm.
            JDomUtils.addChild(Cdtr, "Nm", PaymentUtil.formatStringByLength(accname, 70)).setNamespace(ns1);
            Element Cdtr_PstlAdr = JDomUtils.addChild(Cdtr, "PstlAdr").setNamespace(ns1);
            PaymentUtil.addressSplit(Cdtr_PstlAdr, item.getIncomeAddress());

            // The same payee country is resolved again for the creditor's own address, with the
            // same exception if it does not match.
            code = ISOCountryUtils.getInstance().getCountryInfo(item.getIncomeCountry());
            if (null == code) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString(
                        "收款方国家%s格式不正确，无法匹配国家代码表。", "PaymentImpl_6", "ebg-aqap-banks-hsbc-dc", new Object[0]), item.getIncomeCountry()));
            }


            JDomUtils.addChild(Cdtr_PstlAdr, "Ctry", code.geteChart2()).setNamespace(ns1);

            Element CdtrAcct = JDomUtils.addChild(CdtTrfTxInf, "CdtrAcct").setNamespace(ns1);
            Element CdtrAcct_Id = JDomUtils.addChild(CdtrAcct, "Id").setNamespace(ns1);
            Element CdtrAcct_Id_Othr = JDomUtils.addChild(CdtrAcct_Id, "Othr").setNamespace(ns1);
            // The payee account number is written under Othr/Id whatever its format.
            JDomUtils.addChild(CdtrAcct_Id_Othr, "Id", item.getIncomeAccNo()).setNamespace(ns1);

            // RgltryRptg is added only when the remark is non-empty and
            // TransactionRemarkUtils.getRemark still yields non-empty text from it.
            if (!StringUtils.isEmpty(item.getTransactionRemarks())) {
                String Inf = TransactionRemarkUtils.getRemark(item.getTransactionRemarks());

                if (!StringUtils.isEmpty(Inf)) {
                    Element RgltryRptg = JDomUtils.addChild(CdtTrfTxInf, "RgltryRptg").setNamespace(ns1);
                    Element Dtls = JDomUtils.addChild(RgltryRptg, "Dtls").setNamespace(ns1);
                    JDomUtils.addChild(Dtls, "Inf", Inf).setNamespace(ns1);
                }

            }

            // An explanation, when present, becomes unstructured remittance information.
            if (!StringUtils.isEmpty(item.getExplanation())) {
                Element RmtInf = JDomUtils.addChild(CdtTrfTxInf, "RmtInf").setNamespace(ns1);
                JDomUtils.addChild(RmtInf, "Ustrd", item.getExplanation()).setNamespace(ns1);
            }

        }
        // Relies on packPayXmlhead having created a CtrlSum child in ns1. The total is appended as
        // its text only after every transaction has been counted.
        Element CtrlSum = GrpHdr.getChild("CtrlSum", ns1);
        CtrlSum.addContent(totalAmount.toString());

        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());

        BankResponse rsp = HSBC_DC_Parser.parseHeader(root);
        // A BIZ_FAIL header fails every payment in the request, while any other code that is not
        // BIZ_SUCCESS leaves every payment UNKNOWN.
        if ("BIZ_FAIL".equalsIgnoreCase(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "",
                    rsp.getResponseCode(), rsp.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        } else if (!"BIZ_SUCCESS".equalsIgnoreCase(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "",
                    rsp.getResponseCode(), rsp.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }

        Element body = JDomUtils.getChildElementNotNull(root, "body");
        Element rspPara = JDomUtils.getChildElementNotNull(body, "rspPara");
        List<Element> lists = rspPara.getChildren("list");
        // An empty or absent list after a success header marks the whole request UNKNOWN rather
        // than failed.
        if (null == lists || lists.size() < 1) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("返回报文列表为空。", "PaymentImpl_0", "ebg-aqap-banks-hsbc-dc", new Object[0]),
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

            // Entries whose sequence matches no request payment are ignored, and payments with no
            // entry keep the state they already had.
            PaymentInfo info = EBGBusinessUtils.selectPaymentInfo(paymentInfos, sequence);
            if (null != info) {
                // Acceptance at submit time gives SUBMITED, not SUCCESS, and the final result is
                // left to the query class named by defaultQueryClass. Any unrecognised txStatus
                // becomes UNKNOWN.
                if ("BCC_PAY_SUBMT_SUCCESS".equalsIgnoreCase(txStatus)) {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.SUBMITED,
                            ResManager.loadKDString("银行处理中", "PaymentImpl_1", "ebg-aqap-banks-hsbc-dc", new Object[0]),
                            returnCode, returnMsg);
                } else if ("BCC_PAY_FAIL".equalsIgnoreCase(txStatus)) {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.FAIL,
                            ResManager.loadKDString("交易失败", "PaymentImpl_5", "ebg-aqap-banks-hsbc-dc", new Object[0]),
                            returnCode, returnMsg);
                } else {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN,
                            ResManager.loadKDString("交易结果未知", "PaymentImpl_2", "ebg-aqap-banks-hsbc-dc", new Object[0]),
                            returnCode, returnMsg);
                }
            }
        }
        return new EBBankPayResponse(paymentInfos);
    }
}
