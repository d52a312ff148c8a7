/*
 * Builds XML request messages. createHead makes a head element holding the request date and time,
 * the business type, an empty token and a sequence number. packDetail puts that head and a
 * single-account query body under a simulator root, then turns the tree into a string.
 */
package kd.ebg.aqap.banks.hsbc.dc.service;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.aqap.banks.hsbc.dc.constants.HSBC_DC_Constants;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class HSBC_DC_Packer {

    public static Element createHead(String bizType) {
        // Reads the sequence from the current EBContext, so this overload needs a request context
        // to be active.
        return createHead(bizType, EBContext.getContext().getRequestSeqID());
    }
    public static Element createHead(String bizType, String seqno) {
        Element head = new Element("head");
        JDomUtils.addChild(head, "reqDate", LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
        // The time uses hyphens, so 14:05:09 is written as "14-05-09". The date uses yyyy-MM-dd,
        // but body dates use yyyyMMdd.
        JDomUtils.addChild(head, "reqTime", LocalTime.now().format(DateTimeFormatter.ofPattern("HH-mm-ss")));
        JDomUtils.addChild(head, "bizType", bizType);
        JDomUtils.addChild(head, "token", "");
        JDomUtils.addChild(head, "sequence", seqno);
        return head;
    }

    public static String packDetail(BankDetailRequest request) {
        Element simulator = JDomUtils.createRoot("simulator");
        Element head = createHead(HSBC_DC_Constants.DETAIL);
        JDomUtils.addChild(simulator, head);
        Element body = JDomUtils.addChild(simulator, "body");
        Element reqPara = JDomUtils.addChild(body, "reqPara");
        // The count is fixed at 1 because exactly one list entry, for one account, follows.
        JDomUtils.addChild(reqPara, "reqCount", "1");
        Element list = JDomUtils.addChild(reqPara, "list");
        JDomUtils.addChild(list, "acntNo", request.getHeader().getAcnt().getAccNo());
        JDomUtils.addChild(list, "beginDate", request.getStartDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(list, "endDate", request.getEndDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        // The account type is left empty, and txType "all" asks for every kind of transaction.
        JDomUtils.addChild(list, "acntType", "");
        JDomUtils.addChild(list,"currency",request.getBankCurrency());
        JDomUtils.addChild(list, "txType", "all");
        // Serializes the tree using the charset of the current context.
        return JDomUtils.root2String(simulator, EBContext.getContext().getCharsetName());
    }
}
