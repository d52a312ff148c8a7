/*
 * Builds the two shared ISO 20022 pain.001.001.03 blocks, the group header (GrpHdr) and the
 * payment-information block (PmtInf), as children of a CstmrCdtTrfInitn element supplied by the
 * caller. Both static methods read batch-level values from the first PaymentInfo in the list. The
 * debtor details come from BankBusinessConfig, looked up by that payment's account number. Each
 * addChild appends, so callers must call packPayXmlhead before packPayXmlPmtInfo to keep GrpHdr
 * ahead of PmtInf, as the schema sequence requires. packPayXmlPmtInfo stops with a service
 * exception when it cannot resolve the debtor bank's BIC, the bank's name or the account country.
 */
package kd.ebg.aqap.banks.hsbc.dc.service.payment.oversea;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hsbc.dc.BankBusinessConfig;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.ISOCountryUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.CountryISOCode;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * 公共报文打包（GrpHdr、PmtInf）
 */
public class HSBC_DC_CommonPacker {

    /**
     * Appends GrpHdr to CstmrCdtTrfInitn and returns it. paymentInfos must not be empty, because
     * the message id comes from element 0. connectCustomerID becomes the initiating party's
     * Othr/Id.
     */
    public static Element packPayXmlhead(List<PaymentInfo> paymentInfos, Element CstmrCdtTrfInitn, String connectCustomerID) {
        // GrpHdr 组报文头
        PaymentInfo paymentInfo = paymentInfos.get(0);
        // Every element gets this namespace, so the whole header serializes in the pain.001.001.03
        // default namespace with no prefix.
        Namespace ns = Namespace.getNamespace("", "urn:iso:std:iso:20022:tech:xsd:pain.001.001.03");
        Element GrpHdr = JDomUtils.addChild(CstmrCdtTrfInitn, "GrpHdr").setNamespace(ns);
        //报文编号 业务批次流水。
        JDomUtils.addChild(GrpHdr, "MsgId", paymentInfo.getBankBatchSeqId()).setNamespace(ns);
        // LocalDateTime.toString keeps any fractional seconds, so this timestamp can carry
        // sub-second digits.
        JDomUtils.addChild(GrpHdr, "CreDtTm", LocalDateTime.now().toString()).setNamespace(ns);
        //授权协议，未配置时不送
        String payProtocol = BankBusinessConfig.getPayProtocol();
        if (!StringUtils.isEmpty(payProtocol)) {
            Element Authstn = JDomUtils.addChild(GrpHdr, "Authstn").setNamespace(ns);
            JDomUtils.addChild(Authstn, "Cd", payProtocol).setNamespace(ns);
        }
        //明细笔数
        Element NbOfTxs = JDomUtils.addChild(GrpHdr, "NbOfTxs").setNamespace(ns);
        // The count is the list size, so a batch of three payments writes "3".
        NbOfTxs.addContent(String.valueOf(paymentInfos.size()));
        JDomUtils.addChild(GrpHdr, "CtrlSum").setNamespace(ns);
        Element InitgPty = JDomUtils.addChild(GrpHdr, "InitgPty").setNamespace(ns);
        Element Id = JDomUtils.addChild(InitgPty, "Id").setNamespace(ns);
        Element OrgId = JDomUtils.addChild(Id, "OrgId").setNamespace(ns);
        Element Othr = JDomUtils.addChild(OrgId, "Othr").setNamespace(ns);
        JDomUtils.addChild(Othr, "Id", connectCustomerID).setNamespace(ns);
        return GrpHdr;
    }

    /**
     * Appends one PmtInf to CstmrCdtTrfInitn and returns it. All values come from
     * paymentInfos.get(0) plus the account configuration. This method adds no per-transaction
     * CdtTrfTxInf children.
     */
    public static Element packPayXmlPmtInfo(List<PaymentInfo> paymentInfos, Element CstmrCdtTrfInitn) {
        PaymentInfo paymentInfo = paymentInfos.get(0);
        String serviceLevel = paymentInfo.getServiceLevel();
        String pmtMtd = paymentInfo.getPaymentMethod();
        String accNo = paymentInfo.getAccNo();
        // Read up front, but written into the message only in the cheque branch below.
        String checkUsage = PaymentInfoSysFiled.get(paymentInfo, "chequeUsage");
        Namespace ns = Namespace.getNamespace("", "urn:iso:std:iso:20022:tech:xsd:pain.001.001.03");
        // 为PmtInf 组基本结构
        Element PmtInf = JDomUtils.addChild(CstmrCdtTrfInitn, "PmtInf").setNamespace(ns);
        JDomUtils.addChild(PmtInf, "PmtInfId", paymentInfo.getBankBatchSeqId()).setNamespace(ns);
        JDomUtils.addChild(PmtInf, "PmtMtd", pmtMtd).setNamespace(ns);
        // PmtTpInf 指令节点
        Element PmtTpInf = JDomUtils.addChild(PmtInf, "PmtTpInf").setNamespace(ns);
        // Cheque: Cheque 指令方式使用LclInstrm-Prtry字段
        if ("CHK".equalsIgnoreCase(pmtMtd)) {
            // Reached only when the payment method equals CHK in any letter case. A null method
            // goes to the SvcLvl branch instead, because equalsIgnoreCase on the literal returns
            // false for null.
            Element LclInstrm = JDomUtils.addChild(PmtTpInf, "LclInstrm").setNamespace(ns);
            JDomUtils.addChild(LclInstrm, "Prtry", checkUsage).setNamespace(ns);
        } else {
            // Every non-cheque method, TRF included, carries the payment's service level here.
            Element SvcLvl = JDomUtils.addChild(PmtTpInf, "SvcLvl").setNamespace(ns);
            JDomUtils.addChild(SvcLvl, "Cd", serviceLevel).setNamespace(ns);
        }
        //期望划款日期，为空时取当前日期
        LocalDateTime bookingTime = paymentInfo.getBookingTime();
        if (bookingTime == null) {
            bookingTime = LocalDateTime.now();
        }
        // Only the date part is sent, so a booking time in the afternoon of some day becomes just
        // that day in yyyy-MM-dd form.
        JDomUtils.addChild(PmtInf, "ReqdExctnDt", bookingTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))).setNamespace(ns);
        //设置是否定期付款标识
        PaymentUtil.setBookPayFlag(paymentInfos);
        //Dbtr 付款方
        Element Dbtr = JDomUtils.addChild(PmtInf, "Dbtr").setNamespace(ns);
        // The debtor name, street and country all come from configuration for the account, not
        // from the PaymentInfo.
        JDomUtils.addChild(Dbtr, "Nm", BankBusinessConfig.getCompany(accNo)).setNamespace(ns);
        Element PstlAdr = JDomUtils.addChild(Dbtr, "PstlAdr").setNamespace(ns);
        //查询银企账户获取地址
        kd.ebg.aqap.banks.hsbc.dc.utils.PaymentUtil.addressSplit(PstlAdr, BankBusinessConfig.getStreet(accNo));
        JDomUtils.addChild(PstlAdr, "Ctry", BankBusinessConfig.getCountry(accNo)).setNamespace(ns);
        if ("TRF".equalsIgnoreCase(pmtMtd)) {
            if ("NURG".equalsIgnoreCase(serviceLevel)) {
                // 读取 DBRTID 配置，当前未写入报文
                List<String> membids = BankBusinessConfig.getDBRTID(accNo);
                if (membids != null && membids.size() > 0) {
                }
            }
        }
        //DbtrAcct 付款人账号节点
        Element DbtrAcct = JDomUtils.addChild(PmtInf, "DbtrAcct").setNamespace(ns);
        Element DbtrAcct_Id = JDomUtils.addChild(DbtrAcct, "Id").setNamespace(ns);
        Element DbtrAcct_Othr = JDomUtils.addChild(DbtrAcct_Id, "Othr").setNamespace(ns);
        JDomUtils.addChild(DbtrAcct_Othr, "Id", accNo).setNamespace(ns);
        JDomUtils.addChild(DbtrAcct, "Ccy", paymentInfo.getCurrency()).setNamespace(ns);
        // DbtrAgt	付款银行信息节点
        Element DbtrAgt = JDomUtils.addChild(PmtInf, "DbtrAgt").setNamespace(ns);
        Element FinInstnId = JDomUtils.addChild(DbtrAgt, "FinInstnId").setNamespace(ns);
        // 付款银行BIC(SwiftCode)，必输
        String bic = BankBusinessConfig.getBicCode(accNo);
        // Checked before the BIC element is written. A missing value aborts the whole message with
        // a localized service exception.
        if (StringUtils.isEmpty(bic)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("付款银行的BIC swift code不能为空，请在[银企账户]页面维护。",
                    "HSBC_DC_CommonPacker_0", "ebg-aqap-banks-hsbc-dc", new Object[0]));
        }
        JDomUtils.addChild(FinInstnId, "BIC", bic).setNamespace(ns);
        // 付款银行名称，必输
        String name = BankBusinessConfig.getBankName(accNo);
        if (StringUtils.isEmpty(name)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("付款银行的名称不能为空，请在[银企账户]页面维护。",
                    "HSBC_DC_CommonPacker_1", "ebg-aqap-banks-hsbc-dc", new Object[0]));
        }
        JDomUtils.addChild(FinInstnId, "Nm", name).setNamespace(ns);
        // PstlAdr	付款银行地址	节点类型
        Element FinInstnId_PstlAdr = JDomUtils.addChild(FinInstnId, "PstlAdr").setNamespace(ns);
        // The account country is first matched as a country name, then retried through
        // getCountryInfo with the same value. Packing fails only if both lookups return null.
        CountryISOCode code = ISOCountryUtils.getInstance().getCountryInfoByName(paymentInfo.getAccCountry());
        if (code == null) {
            code = ISOCountryUtils.getInstance().getCountryInfo(paymentInfo.getAccCountry());
        }
        if (code == null) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("付款账户的国家或地区为空或无法识别，请在[银企账户]页面维护。",
                    "HSBC_DC_CommonPacker_2", "ebg-aqap-banks-hsbc-dc", new Object[0]));
        }
        //国家代码（ISO 二位码）
        JDomUtils.addChild(FinInstnId_PstlAdr, "Ctry", code.geteChart2()).setNamespace(ns);
        return PmtInf;
    }
}
