/*
 * Builds the HSBC batch-payment request: an ISO 20022 pain.001.001.03 credit-transfer document,
 * Base64-encoded, inside a simulator envelope. pack creates the envelope and calls packPayXmlPP.
 * That method first has packPayXmlhead build the group header and packPayXmlPmtInfo build a single
 * payment-information block from the first payment in the batch. It then appends one CdtTrfTxInf
 * per payment and finally writes the summed amount into the header's CtrlSum. Payer details come
 * from BankBusinessConfig keyed by account number, and payee details come from each PaymentInfo.
 */
package kd.ebg.aqap.banks.hsbc.dc.service.payment.border;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hsbc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.hsbc.dc.service.HSBC_DC_Packer;
import kd.ebg.aqap.banks.hsbc.dc.utils.PaymentUtil;
import kd.ebg.aqap.banks.hsbc.dc.utils.TransactionRemarkUtils;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.ISOCountryUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.CountryISOCode;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * 付款报文组装
 */
public class PayPacker {

    /**
     * 将报文转换成xml
     */
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        String connectCustomerID = RequestContextUtils.getBankParameterValue("CONNECT_CUSTOMER_ID");

        // 第一层, 根节点simulator
        Element simulator = new Element("simulator");

        // 第二层
        Element head = HSBC_DC_Packer.createHead("BATCH_PAY");
        // The envelope head comes from the shared packer with the BATCH_PAY transaction code.
        JDomUtils.addChild(simulator, head);

        Element body = JDomUtils.addChild(simulator, "body");

        Element reqPara = JDomUtils.addChild(body, "reqPara");

        // This is the same getBorderPay setting that PretreatmentImpl uses to choose between
        // CompanyPayImpl and this package's PaymentImpl. The setting only changes the declared
        // fileMethod; the XML body below is built the same way either way.
        if ("iFile".equalsIgnoreCase(BankBusinessConfig.getBorderPay())) {
            JDomUtils.addChild(reqPara, "fileMethod", "iFile");
        } else {
            JDomUtils.addChild(reqPara, "fileMethod", "xml");
        }


        // The inner document is serialized to a string, and its UTF-8 bytes are Base64-encoded
        // into the text of bankMsg. This keeps its namespaces and markup separate from the
        // envelope.
        String bankMsg = Base64.getEncoder().encodeToString(packPayXmlPP(paymentInfos, connectCustomerID).getBytes(StandardCharsets.UTF_8));
        JDomUtils.addChild(body, "bankMsg", bankMsg);

        // The envelope is serialized with the charset configured for the current request.
        return JDomUtils.root2String(simulator, RequestContextUtils.getCharset());
    }

    /**
     * 付款报文
     * pain.001.001.03
     */
    public String packPayXmlPP(List<PaymentInfo> paymentInfos, String connectCustomerID) {

        // This is the default namespace for the pain document. Every element below calls
        // setNamespace(ns1) because a JDOM child left in no namespace under a default-namespace
        // parent is written with xmlns="", which puts it outside the pain.001 namespace.
        Namespace ns1 = Namespace.getNamespace("", "urn:iso:std:iso:20022:tech:xsd:pain.001.001.03");
        Namespace ns2 = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");

        // root
        Element root = JDomUtils.createRoot("Document");
        root.setNamespace(ns1);
        root.addNamespaceDeclaration(ns2);

        Element CstmrCdtTrfInitn = JDomUtils.addChild(root, "CstmrCdtTrfInitn").setNamespace(ns1);

        // The header and the PmtInf block must exist before the loop. The loop appends
        // transactions to PmtInf, and CtrlSum in the header can only be filled once every amount
        // has been added.
        Element GrpHdr = packPayXmlhead(paymentInfos, CstmrCdtTrfInitn, connectCustomerID);

        Element PmtInf = packPayXmlPmtInfo(paymentInfos, CstmrCdtTrfInitn);

        // The sum starts at scale 2. For example, amounts 100.50 and 20 give 120.50, which is
        // written into CtrlSum after the loop.
        BigDecimal totalAmount = new BigDecimal("0.00");
        for (PaymentInfo item : paymentInfos) {
            String payerFeeType = item.getFeeType();


            /*<CdtTrfTxInf> 可重复的*/
            Element CdtTrfTxInf = JDomUtils.addChild(PmtInf, "CdtTrfTxInf").setNamespace(ns1);
            {
                Element PmtId = JDomUtils.addChild(CdtTrfTxInf, "PmtId").setNamespace(ns1);
                {
                    // The payment's bank detail sequence id serves as both the instruction id and
                    // the end-to-end id.
                    JDomUtils.addChild(PmtId, "InstrId", item.getBankDetailSeqId()).setNamespace(ns1);
                    JDomUtils.addChild(PmtId, "EndToEndId", item.getBankDetailSeqId()).setNamespace(ns1);
                }
            }

            /*<CdtTrfTxInf> 可重复的 *//*1,金额;*/
            Element Amt = JDomUtils.addChild(CdtTrfTxInf, "Amt").setNamespace(ns1);
            // The text is BigDecimal.toString of the amount, so the input scale is kept as it is.
            // The Ccy attribute carries the payment's currency code.
            Element InstdAmt = JDomUtils.addChild(Amt, "InstdAmt", item.getAmount().toString()).setNamespace(ns1);
            {
                totalAmount = totalAmount.add(item.getAmount());
                InstdAmt.setAttribute("Ccy", item.getCurrency());
            }

            //外币支付
            if (!"CNY".equalsIgnoreCase(item.getCurrency())) {
                // For non-CNY payments, fee type "1" maps to DEBT, "0" to CRED and "2" to SHAR. A
                // CNY payment, or any other fee type, gets no ChrgBr element.
                if ("1".equalsIgnoreCase(payerFeeType)) {
                    JDomUtils.addChild(CdtTrfTxInf, "ChrgBr", "DEBT").setNamespace(ns1);
                } else if ("0".equalsIgnoreCase(payerFeeType)) {
                    JDomUtils.addChild(CdtTrfTxInf, "ChrgBr", "CRED").setNamespace(ns1);
                } else if ("2".equalsIgnoreCase(payerFeeType)) {
                    JDomUtils.addChild(CdtTrfTxInf, "ChrgBr", "SHAR").setNamespace(ns1);
                }
            }

            /*<CdtTrfTxInf> 可重复的 *//*3*/
            Element CdtrAgt = JDomUtils.addChild(CdtTrfTxInf, "CdtrAgt").setNamespace(ns1);
            {
                Element CdtrAgt_FinInstnId = JDomUtils.addChild(CdtrAgt, "FinInstnId").setNamespace(ns1);
                {
                    // BIC is written only when a payee SWIFT code is present, while the bank name
                    // is always written.
                    if (!StringUtils.isEmpty(item.getIncomeSwiftCode())) {
                        JDomUtils.addChild(CdtrAgt_FinInstnId, "BIC", item.getIncomeSwiftCode()).setNamespace(ns1);/*(3-1)*/
                    }
                    JDomUtils.addChild(CdtrAgt_FinInstnId, "Nm", item.getIncomeBankName()).setNamespace(ns1);/*(3-2)*/

                    Element CdtrAgt_FinInstnId_PstlAdr = JDomUtils.addChild(CdtrAgt_FinInstnId, "PstlAdr").setNamespace(ns1);
                    String benefitBankAddress = item.getIncomeBankAddress();
                    // PaymentUtil.addressSplit writes the bank address into PstlAdr. Ctry is fixed
                    // to CN for the payee bank, and below for the payee as well.
                    PaymentUtil.addressSplit(CdtrAgt_FinInstnId_PstlAdr, benefitBankAddress);/*(3-3)*/
                    JDomUtils.addChild(CdtrAgt_FinInstnId_PstlAdr, "Ctry", "CN").setNamespace(ns1);/*(3-4)*/
                }
            }

            /*<CdtTrfTxInf> 可重复的 *//*4*/
            Element Cdtr = JDomUtils.addChild(CdtTrfTxInf, "Cdtr").setNamespace(ns1);
            {
                // The payee name goes through formatStringByLength with a limit of 70.
                JDomUtils.addChild(Cdtr, "Nm", PaymentUtil.formatStringByLength(item.getIncomeAccName(), 70)).setNamespace(ns1);/*(4-1)*/
                Element Cdtr_PstlAdr = JDomUtils.addChild(Cdtr, "PstlAdr").setNamespace(ns1);{
                    PaymentUtil.addressSplit(Cdtr_PstlAdr, item.getIncomeAddress());/*(4-2)*/
                    JDomUtils.addChild(Cdtr_PstlAdr, "Ctry", "CN").setNamespace(ns1);/*(4-3)*/
                }
            }

            /*<CdtTrfTxInf> 可重复的 *//*5*/
            Element CdtrAcct = JDomUtils.addChild(CdtTrfTxInf, "CdtrAcct").setNamespace(ns1);
            {
                Element CdtrAcct_Id = JDomUtils.addChild(CdtrAcct, "Id").setNamespace(ns1);
                {
                    Element CdtrAcct_Id_Othr = JDomUtils.addChild(CdtrAcct_Id, "Othr").setNamespace(ns1);
                    {
                        JDomUtils.addChild(CdtrAcct_Id_Othr, "Id", item.getIncomeAccNo()).setNamespace(ns1);/*(5-1-1)*/
                    }
                }
            }

            /*<CdtTrfTxInf> 可重复的 *//*6*/
            if (!StringUtils.isEmpty(item.getExplanation())) {
                // The remittance block, with the explanation as unstructured text, is added only
                // when an explanation is present.
                Element RmtInf = JDomUtils.addChild(CdtTrfTxInf, "RmtInf").setNamespace(ns1);
                {
                    JDomUtils.addChild(RmtInf, "Ustrd", item.getExplanation()).setNamespace(ns1);/*(6-1)*/
                }
            }

            // Regulatory reporting is added only when transaction remarks exist. Its text is
            // whatever TransactionRemarkUtils.getRemark derives from those remarks.
            if (!StringUtils.isEmpty(item.getTransactionRemarks())) {
                Element RgltryRptg = JDomUtils.addChild(CdtTrfTxInf, "RgltryRptg").setNamespace(ns1);
                Element Dtls = JDomUtils.addChild(RgltryRptg, "Dtls").setNamespace(ns1);

                String Inf = TransactionRemarkUtils.getRemark(item.getTransactionRemarks());
                JDomUtils.addChild(Dtls, "Inf", Inf).setNamespace(ns1);/*(6-2)*/
            }
        }

        // The lookup must use ns1, the namespace the header gave this element; otherwise getChild
        // would not find it.
        Element CtrlSum = GrpHdr.getChild("CtrlSum", ns1);
        CtrlSum.addContent(totalAmount.toString());

        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }


    /**
     * 付款信息 PmtInf, pain.001.001.03
     */
    public static Element packPayXmlPmtInfo(List<PaymentInfo> paymentInfos, Element CstmrCdtTrfInitn) {
        // The whole batch shares one PmtInf block built from the first payment's account, batch id
        // and booking time. An empty list makes get(0) throw IndexOutOfBoundsException.
        PaymentInfo paymentInfo = paymentInfos.get(0);

        String accNo = paymentInfo.getAccNo();
        LocalDateTime bookingTime = paymentInfo.getBookingTime();
        // If no booking time is set, ReqdExctnDt becomes the current date in yyyy-MM-dd form.
        if (bookingTime == null) {
            bookingTime = LocalDateTime.now();
        }


        Namespace ns1 = Namespace.getNamespace("", "urn:iso:std:iso:20022:tech:xsd:pain.001.001.03");

        Element PmtInf = JDomUtils.addChild(CstmrCdtTrfInitn, "PmtInf").setNamespace(ns1);

        /*PmtInf*/
        JDomUtils.addChild(PmtInf, "PmtInfId", paymentInfo.getBankBatchSeqId()).setNamespace(ns1);

        /*PmtMtd*/
        JDomUtils.addChild(PmtInf, "PmtMtd", "TRF").setNamespace(ns1);

        /*PmtTpInf*/
        Element PmtTpInf = JDomUtils.addChild(PmtInf, "PmtTpInf").setNamespace(ns1);
        {
            Element SvcLvl = JDomUtils.addChild(PmtTpInf, "SvcLvl").setNamespace(ns1);
            {
                // Every batch built here declares the URGP service level, whatever the individual
                // payments carry.
                JDomUtils.addChild(SvcLvl, "Cd", "URGP").setNamespace(ns1);/*(1-1)*/
            }
        }

        /*ReqdExctnDt*/
        JDomUtils.addChild(PmtInf, "ReqdExctnDt", bookingTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))).setNamespace(ns1);

        //设置预约付款标志
        kd.ebg.aqap.business.payment.utils.PaymentUtil.setBookPayFlag(paymentInfos);

        // The debtor name, street and country are looked up in BankBusinessConfig by the first
        // payment's account number.
        Element Dbtr = JDomUtils.addChild(PmtInf, "Dbtr").setNamespace(ns1);
        {
            JDomUtils.addChild(Dbtr, "Nm", BankBusinessConfig.getCompany(accNo)).setNamespace(ns1);/*(2-1)*/
            Element PstlAdr = JDomUtils.addChild(Dbtr, "PstlAdr").setNamespace(ns1);
            {
                PaymentUtil.addressSplit(PstlAdr, BankBusinessConfig.getStreet(accNo));
                JDomUtils.addChild(PstlAdr, "Ctry", BankBusinessConfig.getCountry(accNo)).setNamespace(ns1);
            }
        }

        /*3*/
        Element DbtrAcct = JDomUtils.addChild(PmtInf, "DbtrAcct").setNamespace(ns1);
        {
            Element DbtrAcct_Id = JDomUtils.addChild(DbtrAcct, "Id").setNamespace(ns1);
            {
                Element DbtrAcct_Othr = JDomUtils.addChild(DbtrAcct_Id, "Othr").setNamespace(ns1);
                {
                    JDomUtils.addChild(DbtrAcct_Othr, "Id", accNo).setNamespace(ns1);/*(3-1-1)*/
                }
            }
        }

        /*4*/
        Element DbtrAgt = JDomUtils.addChild(PmtInf, "DbtrAgt").setNamespace(ns1);
        {
            Element FinInstnId = JDomUtils.addChild(DbtrAgt, "FinInstnId").setNamespace(ns1);
            {
                // The debtor bank's BIC also comes from configuration keyed by the payer account.
                JDomUtils.addChild(FinInstnId, "BIC", BankBusinessConfig.getBicCode(accNo)).setNamespace(ns1);
                Element FinInstnId_PstlAdr = JDomUtils.addChild(FinInstnId, "PstlAdr").setNamespace(ns1);
                {
                    // The payer account's country is resolved first by name and then, failing
                    // that, by code. If both lookups return null, a service exception asks for the
                    // country to be set on the account.
                    CountryISOCode code = ISOCountryUtils.getInstance().getCountryInfoByName(paymentInfo.getAccCountry());
                    if (code == null)
                        code = ISOCountryUtils.getInstance().getCountryInfo(paymentInfo.getAccCountry());
                    if (code == null)
                        throw EBExceiptionUtil.serviceException(ResManager.loadKDString("付款账户的国家或地区为空或无法识别，请在[银企账户]页面维护。",
                                "PayPacker_0", "ebg-aqap-banks-hsbc-dc", new Object[0]));
                    // The debtor agent's country is written as the resolved entry's geteChart2
                    // value.
                    JDomUtils.addChild(FinInstnId_PstlAdr, "Ctry", code.geteChart2()).setNamespace(ns1);
                }
            }
        }
        return PmtInf;
    }


    /**
     * 报文头 GrpHdr, pain.001.001.03
     */
    public static Element packPayXmlhead(List<PaymentInfo> paymentInfos, Element CstmrCdtTrfInitn, String connectCustomerID) {
        // Like PmtInf, the header uses the first payment, so MsgId equals PmtInfId and an empty
        // list throws here first.
        PaymentInfo paymentInfo = paymentInfos.get(0);

        Namespace ns1 = Namespace.getNamespace("", "urn:iso:std:iso:20022:tech:xsd:pain.001.001.03");

        /*header*/
        Element GrpHdr = JDomUtils.addChild(CstmrCdtTrfInitn, "GrpHdr").setNamespace(ns1);
        {
            JDomUtils.addChild(GrpHdr, "MsgId", paymentInfo.getBankBatchSeqId()).setNamespace(ns1);/*(1-1)*/
            // LocalDateTime.toString gives ISO-8601 text with no offset and leaves out seconds and
            // fractions when they are zero.
            JDomUtils.addChild(GrpHdr, "CreDtTm", LocalDateTime.now().toString()).setNamespace(ns1);/*(1-2)*/

            String payProtocol = BankBusinessConfig.getPayProtocol();
            // The Authstn element appears only when a pay protocol is configured.
            if (!StringUtils.isEmpty(payProtocol)) {
                Element Authstn = JDomUtils.addChild(GrpHdr, "Authstn").setNamespace(ns1);
                JDomUtils.addChild(Authstn, "Cd", payProtocol).setNamespace(ns1);/*(1-3)*/
            }

            Element NbOfTxs = JDomUtils.addChild(GrpHdr, "NbOfTxs").setNamespace(ns1);/*(1-4)*/
            // NbOfTxs is the batch size, so three payments give "3". It matches the number of
            // CdtTrfTxInf elements added later.
            NbOfTxs.addContent(String.valueOf(paymentInfos.size()));

            // CtrlSum is left empty here and filled by packPayXmlPP once all amounts are summed.
            JDomUtils.addChild(GrpHdr, "CtrlSum").setNamespace(ns1);/*(1-5)*/
            Element InitgPty = JDomUtils.addChild(GrpHdr, "InitgPty").setNamespace(ns1);/*(1-6)*/
            {
                Element Id = JDomUtils.addChild(InitgPty, "Id").setNamespace(ns1);{
                    Element OrgId = JDomUtils.addChild(Id, "OrgId").setNamespace(ns1);{
                        Element Othr = JDomUtils.addChild(OrgId, "Othr").setNamespace(ns1);{
                            // The initiating party id is read directly from the
                            // CONNECT_CUSTOMER_ID bank parameter of the current request.
                            JDomUtils.addChild(Othr, "Id", RequestContextUtils.getBankParameterValue("CONNECT_CUSTOMER_ID")).setNamespace(ns1);/*(1-6-1-1-1-1)*/
                        }
                    }
                }
            }
        }
        return GrpHdr;
    }
}
