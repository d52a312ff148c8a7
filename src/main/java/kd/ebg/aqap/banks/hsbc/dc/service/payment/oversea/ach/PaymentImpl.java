/*
 * Builds an HSBC ACH credit-transfer submission and reads back the bank's first reply. pack wraps
 * a `<simulator>` envelope around a head of type "XML", an upload method and a bankMsg. The
 * bankMsg is the Base64 form of the ISO 20022 pain.001.001.03 document built by packPayXmlACH.
 * packPayXmlACH takes the group header and payment-info block from HSBC_DC_CommonPacker and adds
 * one CdtTrfTxInf per payment. It then writes the running amount total into the header's CtrlSum.
 * parse turns the reply header and its per-item list into payment states, and QueryPaymentImpl
 * follows these payments up afterwards.
 */
package kd.ebg.aqap.banks.hsbc.dc.service.payment.oversea.ach;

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
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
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
        // Reads the same configured batch number as QueryPaymentImpl.getBatchSize, so a submitted
        // batch and its status query use equal sizes.
        return BankBusinessConfig.getBatchNumber();
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // The query class resends each payment's bank detail sequence id, which packPayXmlACH
        // writes here as both InstrId and EndToEndId.
        return QueryPaymentImpl.class;
    }

    @Override
    public String pack(BankPayRequest request) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        // The connect customer id is a per-bank request-context parameter and is only passed on to
        // the group-header packer.
        String connectCustomerID = RequestContextUtils.getBankParameterValue("CONNECT_CUSTOMER_ID");
        //报文Root <simulator>
        Element simulator = new Element("simulator");

        //<head> 报文头
        Element head = HSBC_DC_Packer.createHead("XML");
        JDomUtils.addChild(simulator, head);

        //<body>
        Element body = JDomUtils.addChild(simulator, "body");

        //<reqPara><uploadMethod>
        Element reqPara = JDomUtils.addChild(body, "reqPara");
        // The configuration picks the transport flag: "ws" when webservice mode is on, otherwise
        // "ftp".
        if (BankBusinessConfig.isWebservice()) {
            JDomUtils.addChild(reqPara, "uploadMethod", "ws");
        } else {
            JDomUtils.addChild(reqPara, "uploadMethod", "ftp");
        }


        String content = packPayXmlACH(paymentInfos, connectCustomerID);
        String bankMsg = Base64.getEncoder().encodeToString(content.getBytes(StandardCharsets.UTF_8));
        JDomUtils.addChild(body, "bankMsg", bankMsg);

        return JDomUtils.root2String(simulator, RequestContextUtils.getCharset());
    }


    public String packPayXmlACH(List<PaymentInfo> paymentInfos, String connectCustomerID) {
        Element root = JDomUtils.createRoot("Document");
        Namespace ns1 = Namespace.getNamespace("", "urn:iso:std:iso:20022:tech:xsd:pain.001.001.03");
        Namespace ns2 = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
        //<Document>
        root.setNamespace(ns1);
        root.addNamespaceDeclaration(ns2);
        //<CstmrCdtTrfInitn>
        Element CstmrCdtTrfInitn = JDomUtils.addChild(root, "CstmrCdtTrfInitn").setNamespace(ns1);
        //<GrpHdr>
        Element GrpHdr = HSBC_DC_CommonPacker.packPayXmlhead(paymentInfos, CstmrCdtTrfInitn, connectCustomerID);

        //<PmtInf>
        Element PmtInf = HSBC_DC_CommonPacker.packPayXmlPmtInfo(paymentInfos, CstmrCdtTrfInitn);

        // The total starts at scale 2, and BigDecimal.add keeps the larger scale. For example,
        // amounts 100.5 and 20.25 give 0.00 + 100.5 = 100.50, then 100.50 + 20.25 = 120.75.
        BigDecimal totalAmount = new BigDecimal("0.00");
        for (PaymentInfo paymentInfo : paymentInfos) {
            //<CdtTrfTxInf>
            Element CdtTrfTxInf = JDomUtils.addChild(PmtInf, "CdtTrfTxInf").setNamespace(ns1);

            //<PmtId>
            Element PmtId = JDomUtils.addChild(CdtTrfTxInf, "PmtId").setNamespace(ns1);

            //<InstrId>
            JDomUtils.addChild(PmtId, "InstrId", paymentInfo.getBankDetailSeqId()).setNamespace(ns1);

            //<EndToEndId>
            JDomUtils.addChild(PmtId, "EndToEndId", paymentInfo.getBankDetailSeqId()).setNamespace(ns1);

            //<Amt>
            Element Amt = JDomUtils.addChild(CdtTrfTxInf, "Amt").setNamespace(ns1);
            // The same actual amount is written to InstdAmt and added to the total, so CtrlSum
            // equals the sum of all InstdAmt values in the batch.
            Element InstdAmt = JDomUtils.addChild(Amt, "InstdAmt", paymentInfo.getActualAmount().toString()).setNamespace(ns1);
            totalAmount = totalAmount.add(paymentInfo.getActualAmount());
            InstdAmt.setAttribute("Ccy", paymentInfo.getPayCurrency());

            // Payer fee type "01" maps to DEBT, "02" to CRED and "03" to SHAR, ignoring case. Any
            // other value leaves ChrgBr out entirely.
            if (paymentInfo.getPayerFeeType().equalsIgnoreCase("01")) {
                //<ChrgBr>
                JDomUtils.addChild(CdtTrfTxInf, "ChrgBr", "DEBT").setNamespace(ns1);
            } else if (paymentInfo.getPayerFeeType().equalsIgnoreCase("02")) {
                //<ChrgBr>
                JDomUtils.addChild(CdtTrfTxInf, "ChrgBr", "CRED").setNamespace(ns1);
            } else if (paymentInfo.getPayerFeeType().equalsIgnoreCase("03")) {
                //<ChrgBr>
                JDomUtils.addChild(CdtTrfTxInf, "ChrgBr", "SHAR").setNamespace(ns1);
            }

            //<CdtrAgt>
            Element CdtrAgt = JDomUtils.addChild(CdtTrfTxInf, "CdtrAgt").setNamespace(ns1);
            //<FinInstnId>
            Element CdtrAgt_FinInstnId = JDomUtils.addChild(CdtrAgt, "FinInstnId").setNamespace(ns1);
            // BIC and clearing-system member id are each added only when present, so both, one or
            // neither may appear; Nm is always written after them.
            if (!StringUtils.isEmpty(paymentInfo.getIncomeSwiftCode())) {
                //<BIC>
                JDomUtils.addChild(CdtrAgt_FinInstnId, "BIC", paymentInfo.getIncomeSwiftCode()).setNamespace(ns1);
            }
            if (!StringUtils.isEmpty(paymentInfo.getIncomeBankLocalClearingCode())) {
                //<ClrSysMmbId>
                Element ClrSysMmbId = JDomUtils.addChild(CdtrAgt_FinInstnId, "ClrSysMmbId").setNamespace(ns1);
                //<MmbId>
                JDomUtils.addChild(ClrSysMmbId, "MmbId", paymentInfo.getIncomeBankLocalClearingCode()).setNamespace(ns1);
            }
            //<Nm>
            JDomUtils.addChild(CdtrAgt_FinInstnId, "Nm", paymentInfo.getIncomeBankName()).setNamespace(ns1);
            //<PstlAdr>
            Element CdtrAgt_FinInstnId_PstlAdr = JDomUtils.addChild(CdtrAgt_FinInstnId, "PstlAdr").setNamespace(ns1);
            // addressSplit adds the bank address content under PstlAdr before Ctry is appended,
            // which keeps Ctry as the last child of the address.
            String benefitBankAddress = paymentInfo.getIncomeBankAddress();
            //格式化收款人银行地址
            PaymentUtil.addressSplit(CdtrAgt_FinInstnId_PstlAdr, benefitBankAddress);
            // The income country must resolve in the ISO country table. If it does not, a service
            // exception is thrown and packing of the whole batch stops, not just this payment.
            CountryISOCode code = ISOCountryUtils.getInstance().getCountryInfo(paymentInfo.getIncomeCountry());
            if (null == code) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("收款方国家%s格式不正确，无法匹配国家代码表。", "PaymentImpl_6", "ebg-aqap-banks-hsbc-dc", new Object[0]), paymentInfo.getIncomeCountry()));
            }
            //<Ctry>
            JDomUtils.addChild(CdtrAgt_FinInstnId_PstlAdr, "Ctry", code.geteChart2()).setNamespace(ns1);

            //<Cdtr>
            Element Cdtr = JDomUtils.addChild(CdtTrfTxInf, "Cdtr").setNamespace(ns1);
            //<Nm>
            JDomUtils.addChild(Cdtr, "Nm", PaymentUtil.formatStringByLength(paymentInfo.getIncomeAccName(), 100)).setNamespace(ns1);
            //<Cdtr><PstlAdr>
            Element Cdtr_PstlAdr = JDomUtils.addChild(Cdtr, "PstlAdr").setNamespace(ns1);
            PaymentUtil.addressSplit(Cdtr_PstlAdr, paymentInfo.getIncomeAddress());
            // The creditor address does the same lookup on the same income country, so the
            // creditor agent and the creditor always carry the same Ctry code.
            code = ISOCountryUtils.getInstance().getCountryInfo(paymentInfo.getIncomeCountry());
            if (null == code) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("收款方国家%s格式不正确，无法匹配国家代码表。", "PaymentImpl_6", "ebg-aqap-banks-hsbc-dc", new Object[0]), paymentInfo.getIncomeCountry()));
            }
            //<Ctry>
            JDomUtils.addChild(Cdtr_PstlAdr, "Ctry", code.geteChart2()).setNamespace(ns1);


            //<CdtrAcct>
            Element CdtrAcct = JDomUtils.addChild(CdtTrfTxInf, "CdtrAcct").setNamespace(ns1);
            //<Id>
            Element CdtrAcct_Id = JDomUtils.addChild(CdtrAcct, "Id").setNamespace(ns1);
            //<Id><Othr>
            Element CdtrAcct_Id_Othr = JDomUtils.addChild(CdtrAcct_Id, "Othr").setNamespace(ns1);
            //<Id><Othr><Id>
            JDomUtils.addChild(CdtrAcct_Id_Othr, "Id", paymentInfo.getIncomeAccNo()).setNamespace(ns1);

            // The purpose code comes from a system field on the payment. Purp is only emitted when
            // that field is non-empty.
            String payPurpose = PaymentInfoSysFiled.get(paymentInfo, "payPurpose");
            if (!StringUtils.isEmpty(payPurpose)) {
                //<Purp>
                Element Purp = JDomUtils.addChild(CdtTrfTxInf, "Purp").setNamespace(ns1);
                //<Cd>
                JDomUtils.addChild(Purp, "Cd", payPurpose).setNamespace(ns1);

            }

            // The remittance text is only emitted when the explanation is non-empty.
            if (!StringUtils.isEmpty(paymentInfo.getExplanation())) {
                //<RmtInf>
                Element RmtInf = JDomUtils.addChild(CdtTrfTxInf, "RmtInf").setNamespace(ns1);
                //<Ustrd>
                JDomUtils.addChild(RmtInf, "Ustrd", paymentInfo.getExplanation()).setNamespace(ns1);
            }

        }

        // The total can only be known after every payment has been visited, so CtrlSum is filled
        // here on the element created earlier by the header packer.
        Element CtrlSum = GrpHdr.getChild("CtrlSum", ns1);
        CtrlSum.addContent(totalAmount.toString());
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }


    /**
     * Looks at the header response code first. BIZ_FAIL marks every payment FAIL, and BIZ_SUCCESS
     * reads the per-item list. Any other code marks every payment UNKNOWN.
     */
    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        //响应报文根结点
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        BankResponse rsp = HSBC_DC_Parser.parseHeader(root);

        if ("BIZ_FAIL".equalsIgnoreCase(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", rsp.getResponseCode(), rsp.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }


        if ("BIZ_SUCCESS".equalsIgnoreCase(rsp.getResponseCode())) {

            Element body = JDomUtils.getChildElementNotNull(root, "body");

            Element rspPara = JDomUtils.getChildElementNotNull(body, "rspPara");

            List<Element> lists = rspPara.getChildren("list");

            // A success header with no list entries cannot be matched to payments, so the whole
            // batch becomes UNKNOWN.
            if (null == lists || lists.size() < 1) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("返回报文列表为空。", "PaymentImpl_0", "ebg-aqap-banks-hsbc-dc", new Object[0]),
                        rsp.getResponseCode(), rsp.getResponseMessage());
                return new EBBankPayResponse(paymentInfos);
            }

            for (int i = 0; i < lists.size(); i++) {
                Element list = lists.get(i);
                // Each entry's "sequence" text is matched to a payment by selectPaymentInfo; an
                // entry that matches no payment is skipped.
                String sequence = JDomUtils.getChildTextTrim(list, "sequence");
                String txStatus = JDomUtils.getChildTextTrim(list, "txStatus");
                Element status = JDomUtils.getChildElement(list, "status");
                String returnCode = JDomUtils.getChildTextTrim(status, "code");
                String returnMsg = JDomUtils.getChildTextTrim(status, "msg");

                PaymentInfo paymentInfo = EBGBusinessUtils.selectPaymentInfo(paymentInfos, sequence);
                if (null != paymentInfo) {
                    // Only BCC_PAY_SUBMT_SUCCESS marks the payment SUBMITED. Every other txStatus
                    // becomes UNKNOWN rather than FAIL.
                    if ("BCC_PAY_SUBMT_SUCCESS".equalsIgnoreCase(txStatus)) {
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED, ResManager.loadKDString("银行处理中", "PaymentImpl_1", "ebg-aqap-banks-hsbc-dc", new Object[0]), returnCode,
                                returnMsg);
                    } else {
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "PaymentImpl_2", "ebg-aqap-banks-hsbc-dc", new Object[0]), returnCode,
                                returnMsg);
                    }
                }
            }
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", rsp.getResponseCode(), rsp.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }
        return new EBBankPayResponse(paymentInfos);
    }
}
