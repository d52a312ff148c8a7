/*
 * Queries transaction details for one account over a date range and maps every returned entry to a
 * DetailInfo. pack builds the XML request with a DETAIL head and one list entry carrying the
 * account, begin and end dates, currency and txType "all". parse checks the header status and then
 * the status under rspPara. It then walks each list element in order, validating its account,
 * timestamp and debit/credit flag, and copying amounts, counterparties and a recognised relation
 * id. A reply with no entries gives an empty response, while any bad entry aborts the whole parse.
 * The same pack/parse pair serves both the IDetail and IHisDetail interfaces.
 */
package kd.ebg.aqap.banks.hsbc.dc.service.detail;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hsbc.dc.service.HSBC_DC_Packer;
import kd.ebg.aqap.banks.hsbc.dc.service.HSBC_DC_Parser;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.detail.utils.DetailSysFiled;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {
    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // This code matches the head type that pack passes to HSBC_DC_Packer.
        return "DETAIL";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("汇丰银行明细查询", "DetailImpl_15", "ebg-aqap-banks-hsbc-dc", new Object[0]);
    }

    @Override
    public String pack(BankDetailRequest bankRequest) {
        Element simulator = JDomUtils.createRoot("simulator");
        Element head = HSBC_DC_Packer.createHead("DETAIL");
        JDomUtils.addChild(simulator, head);
        Element body = JDomUtils.addChild(simulator, "body");
        Element reqPara = JDomUtils.addChild(body, "reqPara");
        JDomUtils.addChild(reqPara, "reqCount", "1");
        Element list = JDomUtils.addChild(reqPara, "list");
        JDomUtils.addChild(list, "acntNo", bankRequest.getAcnt().getAccNo());
        // Start and end dates are formatted without a null check, so both must be set on the
        // request, each sent as yyyyMMdd.
        JDomUtils.addChild(list, "beginDate", bankRequest.getStartDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(list, "endDate", bankRequest.getEndDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(list, "acntType", "");
        JDomUtils.addChild(list, "currency", bankRequest.getBankCurrency());
        // txType "all" asks for both debit and credit entries; parse then rejects any flag other
        // than CREDIT or DEBIT.
        JDomUtils.addChild(list, "txType", "all");
        return JDomUtils.root2String(simulator, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest bankRequest, String responseStr) {
        // The capacity of 1 is only an initial size; the list grows with the number of entries.
        List<DetailInfo> detailList = new ArrayList<>(1);
        BankAcnt acnt = bankRequest.getAcnt();
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        BankResponse rsp = HSBC_DC_Parser.parseHeader(root);
        if (!"BIZ_SUCCESS".equalsIgnoreCase(rsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("明细查询失败,%1$s,%2$s", "DetailImpl_16", "ebg-aqap-banks-hsbc-dc", new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage()));
        }
        Element body = JDomUtils.getChildElementNotNull(root, "body");
        Element rspPara = JDomUtils.getChildElementNotNull(body, "rspPara");
        // The business status sits directly under rspPara here and is checked before any entry is
        // read.
        Element status = JDomUtils.getChildElementNotNull(rspPara, "status");
        String ReturnCode = JDomUtils.getChildTextTrimNotNull(status, "code", ResManager.loadKDString("业务状态码", "DetailImpl_1", "ebg-aqap-banks-hsbc-dc", new Object[0]));
        String ReturnMsg = JDomUtils.getChildTextTrim(status, "msg");
        if (!"BIZ_SUCCESS".equalsIgnoreCase(ReturnCode)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("明细查询失败,%1$s,%2$s", "DetailImpl_16", "ebg-aqap-banks-hsbc-dc", new Object[0]), ReturnCode, ReturnMsg));
        }
        List<Element> lists = rspPara.getChildren("list");
        // No list entries means no transactions in the range, so an empty response is returned
        // instead of an error.
        if ((null == lists) || (lists.size() < 1)) {
            return new EBBankDetailResponse(detailList);
        }
        for (int i = 0; i < lists.size(); i++) {
            Element list = lists.get(i);
            String acntNo = JDomUtils.getChildTextTrimNotNull(list, "acntNo", ResManager.loadKDString("付款账号", "DetailImpl_2", "ebg-aqap-banks-hsbc-dc", new Object[0]));
            // Every entry must carry the requested account; a single mismatch throws and discards
            // the entries already mapped.
            if (!acnt.getAccNo().equalsIgnoreCase(acntNo)) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("交易明细查询，返回账号[%1$s]和请求账号[%2$s]不一致。", "DetailImpl_17", "ebg-aqap-banks-hsbc-dc", new Object[0]), acntNo, acnt.getAccNo()));
            }
            String txDate = JDomUtils.getChildTextTrimNotNull(list, "txDate", ResManager.loadKDString("交易日期", "DetailImpl_6", "ebg-aqap-banks-hsbc-dc", new Object[0]));
            String txTime = JDomUtils.getChildTextTrimNotNull(list, "txTime", ResManager.loadKDString("交易时间", "DetailImpl_7", "ebg-aqap-banks-hsbc-dc", new Object[0]));
            DetailInfo detail = new DetailInfo();
            // Account name and bank name come from the request's account, not from the reply.
            detail.setAccNo(acnt.getAccNo());
            detail.setAccName(acnt.getAccName());
            detail.setBankName(acnt.getBankName());
            try {
                // txDate (8 digits) and txTime (6 digits) are joined into 14 characters, so a
                // txTime of "093000" gives 09:30:00. A 5-digit "93000" yields 13 characters and
                // fails, which is reported with both raw values.
                detail.setTransDate(LocalDate.parse(txDate, DateTimeFormatter.ofPattern("yyyyMMdd")));
                detail.setTransTime(LocalDateTime.parse(txDate + txTime, DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
            } catch (Exception e) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("交易明细时间格式不正确。期待返回格式(yyyyMMddHHmmss)数据和实际返回数据[%1$s,%2$s]不一致.", "DetailImpl_18", "ebg-aqap-banks-hsbc-dc", new Object[0]), txDate, txTime), e);
            }
            String cdFlag = JDomUtils.getChildTextTrimNotNull(list, "cdFlag", ResManager.loadKDString("借贷标识", "DetailImpl_10", "ebg-aqap-banks-hsbc-dc", new Object[0]));
            String Amount = JDomUtils.getChildTextTrimNotNull(list, "txAmt", ResManager.loadKDString("交易金额", "DetailImpl_11", "ebg-aqap-banks-hsbc-dc", new Object[0]));
            // The flag is compared case-insensitively, and the opposite side is set to ZERO so
            // both amounts are always filled. Any other flag value aborts the whole parse.
            if ("CREDIT".equalsIgnoreCase(cdFlag)) {
                detail.setCreditAmount(new BigDecimal(Amount));
                detail.setDebitAmount(BigDecimalHelper.ZERO);
            } else if ("DEBIT".equalsIgnoreCase(cdFlag)) {
                detail.setCreditAmount(BigDecimalHelper.ZERO);
                detail.setDebitAmount(new BigDecimal(Amount));
            } else {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("交易明细返回未知的'借贷标志':%s,无法确定该笔交易的借贷类型。", "DetailImpl_19", "ebg-aqap-banks-hsbc-dc", new Object[0]), cdFlag));
            }
            String txCurrency = JDomUtils.getChildTextTrimNotNull(list, "currency", ResManager.loadKDString("币种", "DetailImpl_14", "ebg-aqap-banks-hsbc-dc", new Object[0]));
            detail.setCurrency(txCurrency);

            // Balance is optional per entry; it is set only when the text is non-empty, and
            // otherwise left unset.
            String balance = JDomUtils.getChildTextTrim(list, "balance");
            if (false == StringUtils.isEmpty(balance)) {
                detail.setBalance(new BigDecimal(balance));
            }

            // Counterparty account, name and bank are copied as read, without validation.
            String oppAcntNo = JDomUtils.getChildTextTrim(list, "oppAcntNo");
            String oppAcntName = JDomUtils.getChildTextTrim(list, "oppAcntName");
            String oppBankName = JDomUtils.getChildTextTrim(list, "oppBankName");
            detail.setOppAccNo(oppAcntNo);
            detail.setOppAccName(oppAcntName);
            detail.setOppBankName(oppBankName);

            String explanation = JDomUtils.getChildTextTrim(list, "explanation");
            detail.setExplanation(explanation);

            String relationId = JDomUtils.getChildTextTrim(list, "relationId");
            String transType = JDomUtils.getChildTextTrim(list, "transType");
            // Relation ids with a kd/akd/pkd prefix and the expected length are kept as the payment's detail sequence id
            if ((!StringUtils.isEmpty(relationId)) && (!"NCHG".equalsIgnoreCase(transType))) {
                // This is reached only for a non-empty relation id on an entry whose transType is
                // not NCHG (in any case). All three branches accept a prefix followed by eight
                // characters, so "kd12345678" (10) and "akd12345678" (11) match. An id that fits
                // none of them leaves the entry without a sequence id.
                if ((relationId.startsWith("kd")) && (relationId.length() == 10)) {
                    // The same id is stored both as the KDRetFlag system field and as the payment
                    // detail sequence id.
                    DetailSysFiled.set(detail, "KDRetFlag", relationId);
                    detail.setPayBankDetailSeqID(relationId);
                } else if ((relationId.startsWith("akd")) && (relationId.length() == 11)) {
                    DetailSysFiled.set(detail, "KDRetFlag", relationId);
                    detail.setPayBankDetailSeqID(relationId);
                } else if ((relationId.startsWith("pkd")) && (relationId.length() == 11)) {
                    DetailSysFiled.set(detail, "KDRetFlag", relationId);
                    detail.setPayBankDetailSeqID(relationId);
                }
            }
            // Entries are appended in reply order only after every check for that entry has
            // passed.
            detailList.add(detail);
        }
        return new EBBankDetailResponse(detailList);
    }
}
