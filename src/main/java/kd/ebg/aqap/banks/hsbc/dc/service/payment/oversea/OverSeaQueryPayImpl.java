/*
 * Handles status queries for overseas payments. pack builds a simulator-style XML query that lists
 * the batch sequence and every detail serial number. The overridden doBiz does not call pack.
 * Instead it reads local acknowledgement folder paths from the bank parameters and builds one
 * string from their temp subfolders. That string goes straight to parse, which hands it to
 * HSBC_DC_Parser.parseQueryPayResponse as the response text.
 */
package kd.ebg.aqap.banks.hsbc.dc.service.payment.oversea;

import java.io.File;

import kd.ebg.aqap.banks.hsbc.dc.service.HSBC_DC_Packer;
import kd.ebg.aqap.banks.hsbc.dc.service.HSBC_DC_Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OverSeaQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {
    Logger logger = LoggerFactory.getLogger(OverSeaQueryPayImpl.class);
    @Override
    public EBBankPayResponse queryPay(BankPayRequest request) {
        // Runs this class's own doBiz override below, so no pack output is produced on this path.
        return doBiz(request);
    }

    @Override
    public int getBatchSize() {
        return 0;
    }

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
    public String pack(BankPayRequest request) {
        // The array must hold at least one payment, since element 0 supplies batchSequence.
        // reqCount equals the array length: two payments give "2" and two list/serialNo entries.
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        Element simulator = new Element("simulator");
        // The head is built by HSBC_DC_Packer with the QUERY_BATCH_PAY code and is placed before
        // body.
        Element head = HSBC_DC_Packer.createHead("QUERY_BATCH_PAY");
        JDomUtils.addChild(simulator, head);
        Element body = JDomUtils.addChild(simulator, "body");
        Element reqPara = JDomUtils.addChild(body, "reqPara");

        JDomUtils.addChild(reqPara, "reqCount", ""+paymentInfos.length);
        JDomUtils.addChild(reqPara, "batchSequence", paymentInfos[0].getBankBatchSeqId());

        for (int i = 0; i < paymentInfos.length; i++) {
            Element list = JDomUtils.addChild(reqPara, "list");
            JDomUtils.addChild(list, "serialNo", paymentInfos[i].getBankDetailSeqId());
        }
        // The charset here comes from RequestContextUtils, not from EBContext as in the payment
        // packer.
        return JDomUtils.root2String(simulator, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        return HSBC_DC_Parser.parseQueryPayResponse(request, responseStr);
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest request){

        EBContext ebContext = EBContext.getContext();
        ebContext.getParameter().getBankParameter("SFTP_IP");
        ebContext.getParameter().getBankParameter("SFTP_PORT");
        ebContext.getParameter().getBankParameter("SFTP_USERNAME");
        ebContext.getParameter().getBankParameter("SFTP_PASSWORD");
        ebContext.getParameter().getBankParameter("SFTP_ACK_PATH");
        // 本地回执文件夹
        String localAckPath = ebContext.getParameter().getBankParameter("LOCAL_ACK_PATH");
        String localTransationAckPath = ebContext.getParameter().getBankParameter("LOCAL_TRANSATION_ACK_PATH");
        // File.separator makes the path platform-specific, so a LOCAL_ACK_PATH of /data/ack yields
        // /data/ack/temp on Unix. If the parameter is null, string concatenation produces "null"
        // followed by the separator and "temp".
        String ackTemp = localAckPath + File.separator + "temp";
        String transcationAckTemp = localTransationAckPath + File.separator + "temp";

        // 以"|"拼接两个临时目录交给解析
        return parse(request, ackTemp + "|" + transcationAckTemp);
    }
}
