/*
 * Splits a free-text creditor address into pain.001.001.03 postal address parts, and truncates
 * strings to a length. addressSplit walks the address through up to four stages (building number,
 * street, town, country subdivision), each cutting a bounded slice at its last space. It then adds
 * the non-empty parts to the given element. Text too long for the four stages raises a service
 * exception.
 */
package kd.ebg.aqap.banks.hsbc.dc.utils;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;
import org.jdom2.Namespace;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PaymentUtil {

    private static Logger logger = LoggerFactory.getLogger(PaymentUtil.class);

    /**
     * 支付：将地址分拆为BldgNb、StrtNm、TwnNm、CtrySubDvsn
     *
     * @param Cdtr_PstlAdr
     * @param address
     */
    public static void addressSplit(Element Cdtr_PstlAdr, String address) {
        // The empty prefix puts each added child in the pain.001.001.03 default namespace without
        // a prefix.
        Namespace ns = Namespace.getNamespace("", "urn:iso:std:iso:20022:tech:xsd:pain.001.001.03");

        // Parts left empty are not emitted, so a null or empty address adds nothing.
        String strtName = "";
        String BldgNumber = "";
        String twnName = "";
        String ctrySubDvsn = "";

        if (!StringUtils.isEmpty(address)) {
            int addressLength = address.length();
            // Stage counter; each stage either takes all remaining text and sets the length to 0,
            // or cuts a slice and moves to the next stage in the same pass.
            int count = 1;

            while (addressLength > 0){
                if (count == 1) {
                    // Only addresses of 40 or more chars get a building number; shorter ones go
                    // wholly into StrtNm, and stages 2 to 4 are skipped.
                    if (addressLength >= 40) {
                        String bldgNb = address.substring(0,16);
                        if (bldgNb.contains(" ")){
                            // The cut is at the last space of the slice, and that space starts the
                            // remainder; since the slice begins at 0, its index matches the
                            // address and keeps addressLength in step. Example: 50 chars whose
                            // last space in the first 16 is at index 10 give a 10-char BldgNb and
                            // leave 40 chars.
                            BldgNumber = bldgNb.substring(0,bldgNb.lastIndexOf(" "));
                            address = address.substring(bldgNb.lastIndexOf(" "),addressLength);
                            addressLength = addressLength - bldgNb.lastIndexOf(" ");
                        }else {
                            BldgNumber = bldgNb ;
                            address = address.substring(16,addressLength);
                            addressLength = addressLength - 16;
                        }
                        count++;
                    } else {
                        strtName = address;
                        addressLength = 0;
                    }
                }

                if (count == 2) {
                    // Stage 2 allows 70 chars; the 40 chars left in that example are under 70, so
                    // they all become StrtNm, leading space included.
                    if (addressLength >= 70) {
                        String strtNm = address.substring(0,70);
                        if (strtNm.contains(" ")){
                            strtName = strtNm.substring(0,strtNm.lastIndexOf(" "));
                            address = address.substring(strtNm.lastIndexOf(" "),addressLength);
                            addressLength = addressLength - strtNm.lastIndexOf(" ");
                        }else{
                            strtName = strtNm ;
                            address = address.substring(70,addressLength);
                            addressLength = addressLength - 70;
                        }
                        count++;
                    }else {
                        strtName = address ;
                        addressLength = 0;
                    }
                }

                if (count == 3) {
                    // The town takes at most 35 chars; anything longer passes to the subdivision
                    // stage.
                    if (addressLength >= 35) {
                        String twnNm = address.substring(0,35);
                        if (twnNm.contains(" ")){
                            twnName = twnNm.substring(0,twnNm.lastIndexOf(" "));
                            address = address.substring(twnNm.lastIndexOf(" "),addressLength);
                            addressLength = addressLength - twnNm.lastIndexOf(" ");
                        }else{
                            twnName = twnNm ;
                            address = address.substring(35,addressLength);
                            addressLength = addressLength - 35;
                        }
                        count++;
                    }else {
                        twnName = address.substring(0,addressLength);
                        addressLength = 0;
                    }
                }

                if (count == 4) {
                    // What reaches this stage must be under 35 chars, otherwise the
                    // address-too-long error from ResManager is thrown.
                    if (addressLength < 35) {
                        ctrySubDvsn = address.substring(0,addressLength);
                        addressLength = 0;
                    }else{
                        throw  EBExceiptionUtil.serviceException(ResManager.loadKDString("地址超长","PaymentUtil_0",
                                "ebg-aqap-banks-hsbc-dc",new Object[0]));
                    }
                }
            }

            // Keep this order of calls: the schema sequence puts StrtNm before BldgNb, then TwnNm,
            // then CtrySubDvsn.
            if (!StringUtils.isEmpty(strtName)) {
                JDomUtils.addChild(Cdtr_PstlAdr, "StrtNm", strtName).setNamespace(ns);
            }
            if (!StringUtils.isEmpty(BldgNumber)) {
                JDomUtils.addChild(Cdtr_PstlAdr, "BldgNb", BldgNumber).setNamespace(ns);
            }
            if (!StringUtils.isEmpty(twnName)) {
                JDomUtils.addChild(Cdtr_PstlAdr, "TwnNm", twnName).setNamespace(ns);
            }
            if (!StringUtils.isEmpty(ctrySubDvsn)) {
                JDomUtils.addChild(Cdtr_PstlAdr, "CtrySubDvsn", ctrySubDvsn).setNamespace(ns);
            }

        }
    }
    /**
     * 将字符串截取到指定长度
     * @param message
     * @param length
     * @return
     */
    public static String formatStringByLength(String message,Integer length){
        // Cuts only when the message is non-empty, the length is non-null and non-negative, and
        // the message is longer; e.g. ("ABCDEFG", 3) gives "ABC", while a null length returns the
        // input unchanged.
        if(!StringUtils.isEmpty(message) && length != null && length >= 0 && message.length() > length){
            message = message.substring(0,length);
        }
        return  message;
    }
}
