/*
 * Sends overseas payments by building a complete pain.001.001.03 request for a batch inline,
 * without the shared packer, and by parsing the bank reply through HSBC_DC_Parser. pay delegates
 * to the inherited doBiz, and pack and parse are the message hooks this class supplies. The batch
 * size comes from configuration, and status checks use OverSeaQueryPayImpl. In pack, the header
 * and debtor values come from the first payment, and each payment becomes one CdtTrfTxInf. CtrlSum
 * is filled last with the running total of the amounts.
 */
package kd.ebg.aqap.banks.hsbc.dc.service.payment.oversea;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import kd.ebg.aqap.banks.hsbc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.hsbc.dc.service.HSBC_DC_Parser;
import kd.ebg.aqap.banks.hsbc.dc.utils.PaymentUtil;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OverSeaPayImpl extends AbstractPayImpl implements IPay {
    private static Logger logger = LoggerFactory.getLogger(OverSeaPayImpl.class);


    @Override
    public EBBankPayResponse pay(BankPayRequest request) {
        // Hands the request to doBiz, which is inherited from AbstractPayImpl.
        return doBiz(request);
    }


    @Override
    public int getBatchSize() {
        // The batch size is read from the bank business configuration on every call rather than
        // being fixed in code.
        return BankBusinessConfig.getBatchNumber();
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // Payments sent through this class are followed up with OverSeaQueryPayImpl.
        return OverSeaQueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "";
    }

    @Override
    public String getBizDesc() {
        return "";
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

    @Override
    public String pack(BankPayRequest request) {

        // All payments in the request go into one message. Element 0 supplies MsgId, PmtInfId and
        // the debtor account, so the list must not be empty.
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);
        // This one namespace instance is set on every element, so the whole tree shares a single
        // default namespace.
        Namespace ns = Namespace.getNamespace("", "urn:iso:std:iso:20022:tech:xsd:pain.001.001.03");
        Namespace xsiNs = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
        //Document
        Element root = JDomUtils.createRoot("Document");
        // Puts the Document root element itself in the pain namespace; the xsi prefix is declared
        // only on the root.
        root.setNamespace(ns);
        root.addNamespaceDeclaration(xsiNs);
        // The JDOM Document constructor attaches root as the document's root element. Only root is
        // kept and serialized later.
        new Document(root);

        //CstmrCdtTrfInitn
        Element CstmrCdtTrfInitn = JDomUtils.addChild(root, "CstmrCdtTrfInitn").setNamespace(ns);

        //GrpHdr
        Element GrpHdr = JDomUtils.addChild(CstmrCdtTrfInitn, "GrpHdr").setNamespace(ns);
        //MsgID
        JDomUtils.addChild(GrpHdr, "MsgId", paymentInfo.getBankBatchSeqID()).setNamespace(ns);
        //CreDtTm
        JDomUtils.addChild(GrpHdr, "CreDtTm", LocalDateTime.now().withNano(0).toString()).setNamespace(ns);
        //NbOfTxs
        Element NbOfTxs = JDomUtils.addChild(GrpHdr, "NbOfTxs").setNamespace(ns);
        // NbOfTxs equals the number of payments, which matches the number of CdtTrfTxInf elements
        // the loop below adds.
        NbOfTxs.addContent(String.valueOf(paymentInfos.size()));
        //CtrlSum
        Element CtrlSum = JDomUtils.addChild(GrpHdr, "CtrlSum").setNamespace(ns);
        //InitgPty
        Element InitgPty = JDomUtils.addChild(GrpHdr, "InitgPty").setNamespace(ns);
        Element Id = JDomUtils.addChild(InitgPty, "Id").setNamespace(ns);
        Element OrgId = JDomUtils.addChild(Id, "OrgId").setNamespace(ns);
        Element Othr = JDomUtils.addChild(OrgId, "Othr").setNamespace(ns);
        // The context supplies the bank parameters for this call. CONNECT_CUSTOMER_ID becomes the
        // initiating party id, and the same context later gives the output charset.
        EBContext ebContext = EBContext.getContext();
        JDomUtils.addChild(Othr, "Id", ebContext.getParameter().getBankParameter("CONNECT_CUSTOMER_ID")).setNamespace(ns);

        //PaymentInformation
        Element PmtInf = JDomUtils.addChild(CstmrCdtTrfInitn, "PmtInf").setNamespace(ns);
        //PmtInfId
        JDomUtils.addChild(PmtInf, "PmtInfId", paymentInfo.getBankBatchSeqID()).setNamespace(ns);
        //PmtMtd
        JDomUtils.addChild(PmtInf, "PmtMtd", "TRF").setNamespace(ns);
        //PmtTpInf
        Element PmtTpInf = JDomUtils.addChild(PmtInf, "PmtTpInf").setNamespace(ns);
        //SvcLvl
        Element SvcLvl = JDomUtils.addChild(PmtTpInf, "SvcLvl").setNamespace(ns);
        // The payment method and service level are fixed to TRF and URGP here, whatever the
        // PaymentInfo's own fields hold.
        JDomUtils.addChild(SvcLvl, "Cd", "URGP").setNamespace(ns);
        //Debitor
        Element Dbtr = JDomUtils.addChild(PmtInf, "Dbtr").setNamespace(ns);
        //Nm
        JDomUtils.addChild(Dbtr, "Nm", BankBusinessConfig.getCompany(paymentInfo.getAccNo())).setNamespace(ns);
        //PstlAdr
        Element PstlAdr = JDomUtils.addChild(Dbtr, "PstlAdr").setNamespace(ns);
        //StrtNm
        JDomUtils.addChild(PstlAdr, "StrtNm", BankBusinessConfig.getStreet(paymentInfo.getAccNo())).setNamespace(ns);
        //Ctry
        JDomUtils.addChild(PstlAdr, "Ctry", BankBusinessConfig.getCountry(paymentInfo.getAccNo())).setNamespace(ns);
        //DbtrAcct
        Element DbtrAcct = JDomUtils.addChild(PmtInf, "DbtrAcct").setNamespace(ns);
        //Id
        Element DbtrAcct_Id = JDomUtils.addChild(DbtrAcct, "Id").setNamespace(ns);
        //Othr
        Element DbtrAcct_Othr = JDomUtils.addChild(DbtrAcct_Id, "Othr").setNamespace(ns);
        //Id
        JDomUtils.addChild(DbtrAcct_Othr, "Id", paymentInfo.getAccNo()).setNamespace(ns);
        //Currency
        JDomUtils.addChild(DbtrAcct, "Ccy", paymentInfo.getPayCurrency()).setNamespace(ns);
        //DbtrAgt
        Element DbtrAgt = JDomUtils.addChild(PmtInf, "DbtrAgt").setNamespace(ns);
        // The debtor agent's BIC, name and country are constants. They are not read from the
        // account configuration, as the debtor name, street and country above are.
        Element FinInstnId = JDomUtils.addChild(DbtrAgt, "FinInstnId").setNamespace(ns);
        JDomUtils.addChild(FinInstnId, "BIC", "HSBCHKHH").setNamespace(ns);
        JDomUtils.addChild(FinInstnId, "Nm", "THE HONGKONG AND SHANGHAI BANKING CORPORATION LTD").setNamespace(ns);
        //PstlAdr
        Element FinInstnId_PstlAdr = JDomUtils.addChild(FinInstnId, "PstlAdr").setNamespace(ns);
        JDomUtils.addChild(FinInstnId_PstlAdr, "Ctry", "HK").setNamespace(ns);

        // The running total starts at scale 2, so the sum keeps at least two decimals. Amounts 100
        // and 20.5 give 0.00 + 100 = 100.00, then 100.00 + 20.5 = 120.50.
        BigDecimal totalAmount = new BigDecimal("0.00");
        // Each payment appends one CdtTrfTxInf after the debtor blocks, so transactions follow
        // DbtrAgt in list order.
        for (PaymentInfo item : paymentInfos) {
            //CdtTrfTxInf
            Element CdtTrfTxInf = JDomUtils.addChild(PmtInf, "CdtTrfTxInf").setNamespace(ns);
            //PmtId
            Element PmtId = JDomUtils.addChild(CdtTrfTxInf, "PmtId").setNamespace(ns);
            //PmtInstrId
            JDomUtils.addChild(PmtId, "InstrId", item.getBankDetailSeqID()).setNamespace(ns);
            //EndToEndId
            JDomUtils.addChild(PmtId, "EndToEndId", item.getBankDetailSeqID()).setNamespace(ns);

            //Amt
            Element Amt = JDomUtils.addChild(CdtTrfTxInf, "Amt").setNamespace(ns);
            //InstdAmt
            Element InstdAmt = JDomUtils.addChild(Amt, "InstdAmt", item.getAmount().toString()).setNamespace(ns);
            // Adds the same amount just written to InstdAmt, which keeps CtrlSum equal to the sum
            // of the instructed amounts across all currencies.
            totalAmount = totalAmount.add(item.getAmount());
            //Ccy
            InstdAmt.setAttribute("Ccy", item.getCurrency());
            //ChrgBr
            JDomUtils.addChild(CdtTrfTxInf, "ChrgBr", item.getFeeType()).setNamespace(ns);
            //CdtrAgt
            Element CdtrAgt = JDomUtils.addChild(CdtTrfTxInf, "CdtrAgt").setNamespace(ns);
            //FinInstnId
            Element CdtrAgt_FinInstnId = JDomUtils.addChild(CdtrAgt, "FinInstnId").setNamespace(ns);
            //BIC
            JDomUtils.addChild(CdtrAgt_FinInstnId, "BIC", item.getIncomeSwiftCode()).setNamespace(ns);
            //Nm
            JDomUtils.addChild(CdtrAgt_FinInstnId, "Nm", item.getIncomeBankName()).setNamespace(ns);
            //PstlAdr
            Element CdtrAgt_FinInstnId_PstlAdr = JDomUtils.addChild(CdtrAgt_FinInstnId, "PstlAdr").setNamespace(ns);
            //Ctry
            JDomUtils.addChild(CdtrAgt_FinInstnId_PstlAdr, "Ctry", item.getIncomeCountry()).setNamespace(ns);

            //Cdtr
            Element Cdtr = JDomUtils.addChild(CdtTrfTxInf, "Cdtr").setNamespace(ns);
            //Nm
            JDomUtils.addChild(Cdtr, "Nm", item.getIncomeAccName()).setNamespace(ns);
            //PstlAdr
            Element Cdtr_PstlAdr = JDomUtils.addChild(Cdtr, "PstlAdr").setNamespace(ns);
            // The bank-specific helper takes the payee address. It runs before Ctry is appended,
            // so anything it adds comes ahead of Ctry in Cdtr/PstlAdr.
            PaymentUtil.addressSplit(Cdtr_PstlAdr, item.getIncomeAddress());
            //Ctry
            JDomUtils.addChild(Cdtr_PstlAdr, "Ctry", item.getIncomeCountry()).setNamespace(ns);

            //CdtrAcct
            Element CdtrAcct = JDomUtils.addChild(CdtTrfTxInf, "CdtrAcct").setNamespace(ns);
            //Id
            Element CdtrAcct_Id = JDomUtils.addChild(CdtrAcct, "Id").setNamespace(ns);
            //Othr
            Element CdtrAcct_Id_Othr = JDomUtils.addChild(CdtrAcct_Id, "Othr").setNamespace(ns);
            //Id
            JDomUtils.addChild(CdtrAcct_Id_Othr, "Id", item.getIncomeAccNo()).setNamespace(ns);
            //RmtInf
            Element RmtInf = JDomUtils.addChild(CdtTrfTxInf, "RmtInf").setNamespace(ns);
            //Ustrd
            JDomUtils.addChild(RmtInf, "Ustrd", item.getExplanation()).setNamespace(ns);
        }

        // CtrlSum was created empty in the header and is filled only now, once the loop has summed
        // every amount. The element keeps its header position.
        CtrlSum.addContent(totalAmount.toString());

        //构建
        return JDomUtils.root2String(root, ebContext.getCharsetName());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        // Reply handling is delegated to the shared HSBC_DC_Parser.parsePayResponse, which
        // receives both the original request and the raw reply text.
        return HSBC_DC_Parser.parsePayResponse(request, responseStr);
    }
}
