/*
 * Builds the bank request for a batch of cheque payments and reads the bank's reply to it. pack
 * produces an ISO 20022 pain.001.001.03 Document through packPayXmlCOS, Base64-encodes it and
 * places it in a "simulator" envelope whose head comes from HSBC_DC_Packer. parse reads the reply
 * header through HSBC_DC_Parser and then writes a state onto each PaymentInfo of the same request.
 * Later status checks use QueryPaymentImpl, the class returned by defaultQueryClass.
 */
package kd.ebg.aqap.banks.hsbc.dc.service.payment.oversea.check;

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
    public int getBatchSize() {
        // The batch size comes from bank configuration, and QueryPaymentImpl uses the same
        // setting.
        return BankBusinessConfig.getBatchNumber();
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPaymentImpl.class;
    }

    @Override
    public String pack(BankPayRequest request) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        String connectCustomerID = RequestContextUtils.getBankParameterValue("CONNECT_CUSTOMER_ID");

        Element simulator = new Element("simulator");
        Element head = HSBC_DC_Packer.createHead("XML");
        JDomUtils.addChild(simulator, head);
        Element body = JDomUtils.addChild(simulator, "body");
        Element reqPara = JDomUtils.addChild(body, "reqPara");
        // The upload method is "ws" when the webservice setting is on and "ftp" otherwise.
        if (BankBusinessConfig.isWebservice()) {
            JDomUtils.addChild(reqPara, "uploadMethod", "ws");
        } else {
            JDomUtils.addChild(reqPara, "uploadMethod", "ftp");
        }

        String content = packPayXmlCOS(paymentInfos, connectCustomerID);
        // The inner XML travels as Base64 of its UTF-8 bytes, so the envelope's own charset does
        // not re-encode the payment document.
        String bankMsg = Base64.getEncoder().encodeToString(content.getBytes(StandardCharsets.UTF_8));
        JDomUtils.addChild(body, "bankMsg", bankMsg);
        return JDomUtils.root2String(simulator, RequestContextUtils.getCharset());
    }

    /**
     * GrpHdr and the PmtInf block come from HSBC_DC_CommonPacker, and one CdtTrfTxInf per payment
     * is then appended under PmtInf. CtrlSum is only filled after the loop, once every amount has
     * been added. Each child gets ns1 explicitly: a JDOM child left without a namespace is written
     * with xmlns="" under the default-namespace parent.
     */
    private String packPayXmlCOS(List<PaymentInfo> paymentInfos, String connectCustomerID) {
        // 创建命名空间对象，设置别名为""，即<Document>根节点不加别名前缀
        Namespace ns1 = Namespace.getNamespace("", "urn:iso:std:iso:20022:tech:xsd:pain.001.001.03");
        // 创建根节点Document，并添加默认命名空间
        Element root = JDomUtils.createRoot("Document");
        root.setNamespace(ns1);
        root.addNamespaceDeclaration(Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance"));

        Element CstmrCdtTrfInitn = JDomUtils.addChild(root, "CstmrCdtTrfInitn").setNamespace(ns1);
        Element GrpHdr = HSBC_DC_CommonPacker.packPayXmlhead(paymentInfos, CstmrCdtTrfInitn,connectCustomerID).setNamespace(ns1);

        Element PmtInf = HSBC_DC_CommonPacker.packPayXmlPmtInfo(paymentInfos, CstmrCdtTrfInitn).setNamespace(ns1);
        // Starting at scale 2 keeps the sum at no fewer than two decimals, because BigDecimal.add
        // takes the larger scale. For example 0.00 + 100.5 + 20 gives "120.50".
        BigDecimal totalAmount = new BigDecimal("0.00");

        for (PaymentInfo item : paymentInfos) {
            String dlvryMtd = item.getDeliveryMethod();

            Element CdtTrfTxInf = JDomUtils.addChild(PmtInf, "CdtTrfTxInf").setNamespace(ns1);
            Element PmtId = JDomUtils.addChild(CdtTrfTxInf, "PmtId").setNamespace(ns1);
            // The same bank detail sequence id is written as both InstrId and EndToEndId.
            JDomUtils.addChild(PmtId, "InstrId", item.getBankDetailSeqId()).setNamespace(ns1);
            JDomUtils.addChild(PmtId, "EndToEndId", item.getBankDetailSeqId()).setNamespace(ns1);

            Element Amt = JDomUtils.addChild(CdtTrfTxInf, "Amt").setNamespace(ns1);
            Element InstdAmt = JDomUtils.addChild(Amt, "InstdAmt", item.getActualAmount().toString()).setNamespace(ns1);
            totalAmount = totalAmount.add(item.getActualAmount());
            InstdAmt.setAttribute("Ccy", item.getPayCurrency());

            // Fee type 01 maps to DEBT, 02 to CRED and 03 to SHAR. Any other code writes no
            // ChrgBr, and a null fee type throws a NullPointerException here.
            if (item.getPayerFeeType().equalsIgnoreCase("01")) {
                JDomUtils.addChild(CdtTrfTxInf, "ChrgBr", "DEBT").setNamespace(ns1);
            } else if (item.getPayerFeeType().equalsIgnoreCase("02")) {
                JDomUtils.addChild(CdtTrfTxInf, "ChrgBr", "CRED").setNamespace(ns1);
            } else if (item.getPayerFeeType().equalsIgnoreCase("03")) {
                JDomUtils.addChild(CdtTrfTxInf, "ChrgBr", "SHAR").setNamespace(ns1);
            }

            Element ChqInstr = JDomUtils.addChild(CdtTrfTxInf, "ChqInstr").setNamespace(ns1);
            JDomUtils.addChild(ChqInstr, "ChqTp", item.getChequeType()).setNamespace(ns1);
            Element DlvryMtd = JDomUtils.addChild(ChqInstr, "DlvryMtd").setNamespace(ns1);
            JDomUtils.addChild(DlvryMtd, "Cd", dlvryMtd).setNamespace(ns1);

            // A DlvrTo block with the third party's name and address is added only for delivery
            // codes CRFA, MLFA and RGFA, matched in any case. Its country is always written as
            // "HK".
            if ("CRFA".equalsIgnoreCase(dlvryMtd) ||
                    "MLFA".equalsIgnoreCase(dlvryMtd) ||
                    "RGFA".equalsIgnoreCase(dlvryMtd)) {
                Element DlvrTo = JDomUtils.addChild(ChqInstr, "DlvrTo").setNamespace(ns1);
                JDomUtils.addChild(DlvrTo, "Nm",item.getThirdAccName()).setNamespace(ns1);
                Element Adr = JDomUtils.addChild(DlvrTo, "Adr").setNamespace(ns1);
                PaymentUtil.addressSplit(Adr, item.getThirdAddress());
                JDomUtils.addChild(Adr, "Ctry", "HK").setNamespace(ns1);
            }

            Element Cdtr = JDomUtils.addChild(CdtTrfTxInf, "Cdtr").setNamespace(ns1);
            JDomUtils.addChild(Cdtr, "Nm", item.getIncomeAccName()).setNamespace(ns1);
            Element Cdtr_PstlAdr = JDomUtils.addChild(Cdtr, "PstlAdr").setNamespace(ns1);
            PaymentUtil.addressSplit(Cdtr_PstlAdr, item.getIncomeAddress());
            // An income country missing from the ISO country table throws a service exception,
            // which aborts packing of the whole batch rather than just this payment.
            CountryISOCode code = ISOCountryUtils.getInstance().getCountryInfo(item.getIncomeCountry());// 根据国家表转换国家代码
            if (null == code) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("收款方国家%s格式不正确，无法匹配国家代码表。", "PaymentImpl_6", "ebg-aqap-banks-hsbc-dc",
                        new Object[0]), item.getIncomeCountry()));
            }
            JDomUtils.addChild(Cdtr_PstlAdr, "Ctry", code.geteChart2()).setNamespace(ns1);
            // RmtInf/Ustrd is written only when the explanation is non-empty.
            if (!StringUtils.isEmpty(item.getExplanation())) {
                Element RmtInf = JDomUtils.addChild(CdtTrfTxInf, "RmtInf").setNamespace(ns1);
                JDomUtils.addChild(RmtInf, "Ustrd", item.getExplanation()).setNamespace(ns1);
            }
        }
        // The header from packPayXmlhead must already hold a CtrlSum element in ns1. If it does
        // not, getChild returns null and the next line throws.
        Element CtrlSum = GrpHdr.getChild("CtrlSum", ns1);
        CtrlSum.addContent(totalAmount.toString());
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }


    /**
     * A BIZ_FAIL header marks every payment FAIL. Any header code other than BIZ_SUCCESS marks
     * them all UNKNOWN, and so does a successful reply with no list entries. Otherwise each entry
     * is applied to the payment whose id matches its sequence.
     */
    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        BankResponse rsp = HSBC_DC_Parser.parseHeader(root);

        if ("BIZ_FAIL".equalsIgnoreCase(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", rsp.getResponseCode(), rsp.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }

        // 任何不是BIZ_FAIL，BIZ_SUCCESS的，都解析为未明确失败吧
        if (!"BIZ_SUCCESS".equalsIgnoreCase(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", rsp.getResponseCode(), rsp.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }

        Element body = JDomUtils.getChildElementNotNull(root, "body");
        Element rspPara = JDomUtils.getChildElementNotNull(body, "rspPara");
        List<Element> lists = rspPara.getChildren("list");
        if (null == lists || lists.size() < 1) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("返回报文列表为空。", "PaymentImpl_0", "ebg-aqap-banks-hsbc-dc",
                    new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }

        // Entries whose sequence matches no payment are ignored. Payments with no entry keep
        // whatever state they already had.
        for (int i = 0; i < lists.size(); i++) {
            Element list = lists.get(i);
            String sequence = JDomUtils.getChildTextTrim(list, "sequence");
            String txStatus = JDomUtils.getChildTextTrim(list, "txStatus");
            Element status = JDomUtils.getChildElement(list, "status");
            String returnCode = JDomUtils.getChildTextTrim(status, "code");
            String returnMsg = JDomUtils.getChildTextTrim(status, "msg");

            PaymentInfo info = EBGBusinessUtils.selectPaymentInfo(paymentInfos, sequence);
            if (null != info) {
                // Only BCC_PAY_SUBMT_SUCCESS counts as accepted (SUBMITED), and every other
                // txStatus leaves the payment UNKNOWN for the query to resolve.
                if ("BCC_PAY_SUBMT_SUCCESS".equalsIgnoreCase(txStatus)) {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.SUBMITED, ResManager.loadKDString("银行处理中",
                            "PaymentImpl_1", "ebg-aqap-banks-hsbc-dc", new Object[0]), returnCode, returnMsg);
                } else {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知",
                            "PaymentImpl_2", "ebg-aqap-banks-hsbc-dc", new Object[0]), returnCode, returnMsg);
                }

            }

        }
        return new EBBankPayResponse(paymentInfos);
    }


}
