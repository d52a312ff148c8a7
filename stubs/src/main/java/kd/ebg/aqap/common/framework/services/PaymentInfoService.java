/*
 * Stand-in for the EBG host's PaymentInfoService: the payments the host has saved, kept in memory.
 */
package kd.ebg.aqap.common.framework.services;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.aqap.common.model.PaymentInfo;

public class PaymentInfoService {
    private static final PaymentInfoService INSTANCE = new PaymentInfoService();

    private final List<PaymentInfo> saved = new ArrayList<>();

    public static PaymentInfoService getInstance() {
        return INSTANCE;
    }

    public synchronized void save(PaymentInfo paymentInfo) {
        saved.add(paymentInfo);
    }

    public synchronized List<PaymentInfo> selectByBatchSeqID(String bankBatchSeqID) {
        return saved.stream().filter(p -> bankBatchSeqID.equals(p.getBankBatchSeqID())).collect(Collectors.toList());
    }
}
