/*
 * Builds detail sequence IDs for the bank. The ID is a lower-cased sequence from
 * Sequence.gen8Sequence with a prefix: "kd" by default, or "pkd" or "akd" for overseas payments,
 * chosen by service level.
 */
package kd.ebg.aqap.banks.hsbc.dc;

import java.util.Locale;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * 汇丰银行流水号生成
 */
public class HSBC_DC_BankDetailSeqIdCreator implements IBankDetailSeqIDCreator {
    @Override
    public String getBankDetailSeqID() {
        // Locale.ENGLISH keeps the lower-casing independent of the server's default locale.
        return Sequence.gen8Sequence().toLowerCase(Locale.ENGLISH);
    }

    @Override
    public String getBankDetailSeqID(PaymentInfo paymentInfo) {
        /**
         * 如果serviceLevel是URGP、SDVA、PRPT + 流水号,流水号的首字符为p
         * 如果serviceLevel是NURG + 流水号，流水号首字符为a
         * 如果serviceLevel是other + 流水号，流水号首字符为k
         */
        String Seq = getBankDetailSeqID();
        String serviceLevel = paymentInfo.getServiceLevel();
        // The prefix rule applies only when the sub business type is overseaPay (ignoring case)
        // and a service level is present.
        if ("overseaPay".equalsIgnoreCase(paymentInfo.getSubBizType()) && !StringUtils.isEmpty(serviceLevel)) {
            // Example: service level "sdva" gives "pkd" plus the sequence; "NURG" gives "akd"; any
            // other level falls through to "kd".
            if (serviceLevel.equalsIgnoreCase("URGP") || serviceLevel.equalsIgnoreCase("SDVA") || serviceLevel.equalsIgnoreCase("PRPT")) {
                return "pkd" + Seq;
            } else if (serviceLevel.equalsIgnoreCase("NURG")) {
                return "akd" + Seq;
            }
        }
        return "kd" + Seq;
    }

    @Override
    public String getDeveloper() {
        // Returns null for the developer and, below, for the business code.
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("汇丰银行流水号生成",
                "HSBC_DC_BankDetailSeqIdCreator_0",
                "ebg-aqap-banks-hsbc-dc"
        );
    }
}
