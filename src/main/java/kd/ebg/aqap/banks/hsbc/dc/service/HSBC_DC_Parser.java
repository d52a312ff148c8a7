/*
 * Turns HSBC direct-connect bank replies into platform results: statement XML into a list of
 * DetailInfo records, a payment upload reply word into payment states, and payment status report
 * files into per-payment outcomes. The parsing methods are static and share no state beyond the
 * logger. The statement path checks the reply in order: the head code via parseHeader, then the
 * body status code, then each record. The status-report path reads each report file, matches its
 * transactions to stored payments through getResultMap, updates their state, then moves the file
 * out of the folder it was read from.
 */
package kd.ebg.aqap.banks.hsbc.dc.service;

import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hsbc.dc.utils.FileTransUtil;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.services.PaymentInfoService;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.constant.PropertiesConstants;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.file.FileCommonUtils;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Holds only static parsing methods; no instance is needed and no state is kept between calls.
 */
public class HSBC_DC_Parser {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(HSBC_DC_Parser.class);


    /**
     * Reads head/rspcode, which must be present, and head/rspMsg, which becomes blank when absent.
     * It does not judge success; callers compare the code themselves.
     */
    public static BankResponse parseHeader(Element root) {

        Element Head = JDomUtils.getChildElementNotNull(root, "head");

        String IBSReturnCode = JDomUtils.getChildTextNotNull(Head, "rspcode", ResManager.loadKDString("响应码", "HSBC_DC_Parser_0", "ebg-aqap-banks-hsbc-dc"));
        String IBSReturnMsg = JDomUtils.getChildTextNullAsBlank(Head, "rspMsg");

        BankResponse response = new BankResponse();
        response.setResponseCode(IBSReturnCode);
        response.setResponseMessage(IBSReturnMsg);

        return response;
    }

    public static EBBankDetailResponse parserDetail(BankDetailRequest request, String responseStr) {
        EBBankDetailResponse bankDetailResponse = new EBBankDetailResponse();
        List<DetailInfo> detailList = new ArrayList<>(16);

        BankAcnt acnt = request.getHeader().getAcnt();

        // The reply is decoded with the charset of the current request context, so the bank reply
        // and the context charset have to agree.
        Element root = JDomUtils.string2Root(responseStr, EBContext.getContext().getCharsetName());

        BankResponse rsp = parseHeader(root);

        // First gate: any head code other than BIZ_SUCCESS (case ignored) aborts before the body
        // is read.
        if (!"BIZ_SUCCESS".equalsIgnoreCase(rsp.getResponseCode())) {
            //查询失败
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("明细查询失败", "HSBC_DC_Parser_1", "ebg-aqap-banks-hsbc-dc"));

        }

        Element body = JDomUtils.getChildElementNotNull(root, "body");
        Element rspPara = JDomUtils.getChildElementNotNull(body, "rspPara");

        Element status = JDomUtils.getChildElementNotNull(rspPara, "status");

        String ReturnCode = JDomUtils.getChildTextTrimNotNull(status, "code", ResManager.loadKDString("业务状态码", "HSBC_DC_Parser_2", "ebg-aqap-banks-hsbc-dc"));
        String ReturnMessage = JDomUtils.getChildTextTrim(status, "msg");

        // Second gate: the body's rspPara/status/code must also be BIZ_SUCCESS, so both the head
        // code and this code have to succeed.
        if (!"BIZ_SUCCESS".equalsIgnoreCase(ReturnCode)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("明细查询失败", "HSBC_DC_Parser_1", "ebg-aqap-banks-hsbc-dc"));
        }

        List<Element> lists = rspPara.getChildren("list");

        // A successful reply with no list elements is a valid empty statement, not an error.
        if (null == lists || lists.size() < 1) {
            //没有交易明细
            bankDetailResponse.setDetails(detailList);
            return bankDetailResponse;
        }

        for (int i = 0; i < lists.size(); i++) {
            Element list = lists.get(i);
            //验证账号是否一致
            String acntNo = JDomUtils.getChildTextTrimNotNull(list, "acntNo", ResManager.loadKDString("付款账号", "HSBC_DC_Parser_3", "ebg-aqap-banks-hsbc-dc"));
            // Each record's account must equal the requested account, ignoring case. A single
            // mismatch throws for the whole query, so no partial list is returned.
            if (!acnt.getAccNo().equalsIgnoreCase(acntNo)) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("交易明细查询，返回账号[%1$s]和请求账号[%2$s]不一致。", "HSBC_DC_Parser_20", "ebg-aqap-banks-hsbc-dc"), acntNo, acnt.getAccNo()));
            }

            //交易日期
            String txDate = JDomUtils.getChildTextTrimNotNull(list, "txDate", ResManager.loadKDString("交易日期", "HSBC_DC_Parser_7", "ebg-aqap-banks-hsbc-dc"));

            //交易时间
            String txTime = JDomUtils.getChildTextTrimNotNull(list, "txTime", ResManager.loadKDString("交易时间", "HSBC_DC_Parser_8", "ebg-aqap-banks-hsbc-dc"));

            // Account number, name and bank name come from the request's account rather than from
            // the reply.
            DetailInfo detail = new DetailInfo();

            detail.setAccNo(acnt.getAccNo());
            detail.setAccName(acnt.getAccName());
            detail.setBankName(acnt.getBankName());
            // 交易时间
            try {
                // The date and time text are joined and parsed as one 14-digit value, so txDate
                // must be yyyyMMdd and txTime HHmmss. A time written with colons, for example,
                // fails here and is rethrown with both raw values in the message.
                detail.setTransTime(LocalDateTime.parse(txDate + txTime, DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
            } catch (Exception e) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("交易明细时间格式错误，期待返回格式为yyyyMMddHHmmss，实际返回数据为[%1$s%2$s]。", "HSBC_DC_Parser_21", "ebg-aqap-banks-hsbc-dc"), txDate, txTime), e);
            }
            // 交易标志
            String cdFlag = JDomUtils.getChildTextTrimNotNull(list, "cdFlag", ResManager.loadKDString("借贷标识", "HSBC_DC_Parser_11", "ebg-aqap-banks-hsbc-dc"));

            // 交易金额
            String Amount = JDomUtils.getChildTextTrimNotNull(list, "txAmt", ResManager.loadKDString("交易金额", "HSBC_DC_Parser_12", "ebg-aqap-banks-hsbc-dc"));

            // The flag decides which side carries the amount, with the other side set to zero. For
            // example, DEBIT with txAmt 100.50 gives debit 100.50 and credit 0. A flag other than
            // CREDIT or DEBIT throws, and a non-numeric txAmt makes the BigDecimal constructor
            // throw NumberFormatException.
            if ("CREDIT".equalsIgnoreCase(cdFlag)) {
                detail.setCreditAmount(new BigDecimal(Amount));
                detail.setDebitAmount(ParserUtils.ZERO);
            } else if ("DEBIT".equalsIgnoreCase(cdFlag)) {
                detail.setCreditAmount(ParserUtils.ZERO);
                detail.setDebitAmount(new BigDecimal(Amount));
            } else
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("交易明细返回未知的'借贷标志':%s,无法确定该笔交易的借贷类型。", "HSBC_DC_Parser_22", "ebg-aqap-banks-hsbc-dc"), cdFlag));

            // 币种
            String txCurrency = JDomUtils.getChildTextTrimNotNull(list, "currency", ResManager.loadKDString("币种", "HSBC_DC_Parser_15", "ebg-aqap-banks-hsbc-dc"));
            detail.setCurrency(txCurrency);

            //账户余额
            String balance = JDomUtils.getChildTextTrim(list, "balance");
            // Balance is optional; when the text is empty the detail's balance is left unset
            // instead of becoming zero.
            if (!balance.isEmpty()) {
                detail.setBalance(new BigDecimal(balance));
            }

            // 对方账号
            String oppAcntNo = JDomUtils.getChildTextTrim(list, "oppAcntNo");

            // 对方账户名称
            String oppAcntName = JDomUtils.getChildTextTrim(list, "oppAcntName");

            // 对方银行
            String oppBankName = JDomUtils.getChildTextTrim(list, "oppBankName");

            detail.setOppAccNo(oppAcntNo);
            detail.setOppAccName(oppAcntName);
            detail.setOppBankName(oppBankName);

            //交易摘要
            String explanation = JDomUtils.getChildTextTrim(list, "explanation");

            String releationId = JDomUtils.getChildTextTrim(list, "releationId");

            detail.setExplanation(explanation);

            // Records keep the order in which the bank listed them.
            detailList.add(detail);
        }
        bankDetailResponse.setDetails(detailList);

        return bankDetailResponse;
    }


    /**
     * The reply here is a single word, not XML, compared with the configured SUCCESS and FAIL
     * values. SUCCESS marks every payment in the request SUBMITTING, FAIL marks them all FAIL, and
     * any other text marks them UNKNOWN, so an unexpected reply never counts as success or
     * failure.
     */
    public static EBBankPayResponse parsePayResponse(BankPayRequest request, String responseStr) {
        if (PropertiesConstants.getValue("SUCCESS").equalsIgnoreCase(responseStr)) {
            EBGBusinessUtils.setPaymentState(request.getPaymentInfos(),
                    PaymentState.SUBMITTING, ResManager.loadKDString("银行处理中", "HSBC_DC_Parser_16", "ebg-aqap-banks-hsbc-dc"),
                    ResManager.loadKDString("银行处理中", "HSBC_DC_Parser_16", "ebg-aqap-banks-hsbc-dc"),
                    ResManager.loadKDString("银行处理中", "HSBC_DC_Parser_16", "ebg-aqap-banks-hsbc-dc"));

        } else if (PropertiesConstants.getValue("FAIL").equalsIgnoreCase(responseStr)) {

            EBGBusinessUtils.setPaymentState(request.getPaymentInfos(), PaymentState.FAIL,
                    ResManager.loadKDString("交易失败", "HSBC_DC_Parser_17", "ebg-aqap-banks-hsbc-dc"),
                    ResManager.loadKDString("交易失败", "HSBC_DC_Parser_17", "ebg-aqap-banks-hsbc-dc"),
                    ResManager.loadKDString("付款上传到银行失败。", "HSBC_DC_Parser_18", "ebg-aqap-banks-hsbc-dc"));
        } else {
            EBGBusinessUtils.setPaymentState(request.getPaymentInfos(), PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易结果未知", "HSBC_DC_Parser_19", "ebg-aqap-banks-hsbc-dc"),
                    ResManager.loadKDString("交易结果未知", "HSBC_DC_Parser_19", "ebg-aqap-banks-hsbc-dc"),
                    ResManager.loadKDString("交易结果未知", "HSBC_DC_Parser_19", "ebg-aqap-banks-hsbc-dc"));
        }

        // Returns the request's own payment list, now carrying the states set above.
        return new EBBankPayResponse(request.getPaymentInfos());
    }

    /**
     * responseStr must hold two directory paths joined by "|". The first is the folder of payment
     * status report files processed below; with fewer than two parts the array access throws.
     */
    public static EBBankPayResponse parseQueryPayResponse(BankPayRequest request, String responseStr) {
        //存储路径
        String[] ackDirs = StringUtils.split(responseStr, "|");
        String ackDir = ackDirs[0];
        String transAckDir = ackDirs[1];

        File ackDirFile = FileCommonUtils.getFileByPath(ackDir);
        // Every file in the first folder is read as one XML status report.
        File[] arrFiles = ackDirFile.listFiles();
        for (File file : arrFiles) {
            String response = FileTransUtil.fileToString(file);
            Element root = JDomUtils.string2Root(response, EBContext.getContext().getCharsetName());
            // Report layout: CstmrPmtStsRpt holds GrpHdr and OrgnlPmtInfAndSts. OrgnlPmtInfId is
            // used as the batch sequence id to load the stored payments of that batch.
            Element cstrpt = JDomUtils.getChildElementNotNull(root, "CstmrPmtStsRpt");
            Element grphdr = JDomUtils.getChildElementNotNull(cstrpt, "GrpHdr");
            String MsgId = grphdr.getChildText("MsgId");
            Element orgnlpst = JDomUtils.getChildElementNotNull(cstrpt, "OrgnlPmtInfAndSts");
            String OrgnlPmtInfId = JDomUtils.getChildTextNotNull(orgnlpst, "OrgnlPmtInfId");

            //交易信息和状态
            List<Element> txinfList = orgnlpst.getChildren("TxInfAndSts");
            // Builds a map from each transaction's end-to-end id to its status code, so each
            // stored payment can be found by its bank detail sequence id.
            Map<String, String> resultMap = getResultMap(txinfList);
            List<PaymentInfo> payInfoList = PaymentInfoService.getInstance().selectByBatchSeqID(OrgnlPmtInfId);
            for (PaymentInfo gen : payInfoList) {
                // A payment whose id is not in the report, or whose status is empty, is skipped
                // and keeps its current state.
                String status = resultMap.get(gen.getBankDetailSeqID());
                if (StringUtils.isEmpty(status))
                    continue;

                // RJCT means the bank rejected the payment, so it becomes FAIL. Any other reported
                // status becomes SUBMITED, with empty messages in both cases.
                if ("RJCT".equalsIgnoreCase(status)) {
                    EBGBusinessUtils.setPaymentState(gen, PaymentState.FAIL, "", "", "");
                } else {
                    EBGBusinessUtils.setPaymentState(gen, PaymentState.SUBMITED, "", "", "");
                }
            }
            // After processing, the file is moved to the parent of its folder so a later call does
            // not read it again. A failed move is only logged, so that file would be read again
            // next time.
            if (FileTransUtil.cutFile(file, file.getParentFile().getParent())) {
                logger.info("移动文件：成功");
            } else {
                logger.info("移动文件：失败");
            }
        }
        File transAckDirFile = FileCommonUtils.getFileByPath(transAckDir);
        File[] tarrFiles = transAckDirFile.listFiles();
        for (File file : tarrFiles) {

        }
        return new EBBankPayResponse(request.getPaymentInfos());

    }

    /**
     * Maps OrgnlEndToEndId to TxSts for each TxInfAndSts element. If an id occurs twice, the later
     * status overwrites the earlier one. JDOM's getChildText returns null for a missing child, so
     * a missing id or status is stored as null.
     */
    private static Map<String, String> getResultMap(List<Element> results) {
        Map<String, String> resultMap = new HashMap<>(16);
        for (Element node : results) {
            String stsId = node.getChildText("OrgnlEndToEndId");
            String txStatus = node.getChildText("TxSts");
            resultMap.put(stsId, txStatus);
        }
        return resultMap;
    }


}
