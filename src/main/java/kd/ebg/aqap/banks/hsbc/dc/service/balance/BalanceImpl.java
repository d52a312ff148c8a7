/*
 * Builds an XML balance query for one account on one date and turns the reply into a single
 * BalanceInfo. pack puts a head tagged BALANCE from HSBC_DC_Packer and a body/reqPara with one
 * list entry under a "simulator" root. parse decodes the reply with the same request-context
 * charset and checks the header status. It then reads the first list entry, checks its account and
 * entry status, and converts the amounts and timestamp. The two methods share no state, and parse
 * relies only on the reply echoing the account number that pack sent.
 */
package kd.ebg.aqap.banks.hsbc.dc.service.balance;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hsbc.dc.service.HSBC_DC_Packer;
import kd.ebg.aqap.banks.hsbc.dc.service.HSBC_DC_Parser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class BalanceImpl extends AbstractBalanceImpl implements IBalance {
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
        return ResManager.loadKDString("当日余额", "BalanceImpl_14", "ebg-aqap-banks-hsbc-dc", new Object[0]);
    }

    @Override
    public String pack(BankBalanceRequest bankRequest) {
        Element simulator = JDomUtils.createRoot("simulator");
        Element head = HSBC_DC_Packer.createHead("BALANCE");
        JDomUtils.addChild(simulator, head);
        Element body = JDomUtils.addChild(simulator, "body");
        Element reqPara = JDomUtils.addChild(body, "reqPara");
        // reqCount is fixed at 1 because exactly one list entry (one account) is added below.
        JDomUtils.addChild(reqPara, "reqCount", "1");
        LocalDate startDate = bankRequest.getStartDate();
        // When the request has no start date, the balance date falls back to the current system
        // date, sent as eight digits in yyyyMMdd form.
        if (null == startDate) {
            startDate = LocalDate.now();
        }
        JDomUtils.addChild(reqPara, "balDate", startDate.format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        Element list = JDomUtils.addChild(reqPara, "list");
        JDomUtils.addChild(list, "acntNo", bankRequest.getAcnt().getAccNo());
        // The account type is sent as an empty element; only account number and currency identify
        // the account.
        JDomUtils.addChild(list, "acntType", "");
        JDomUtils.addChild(list, "currency", bankRequest.getBankCurrency());
        // The request is serialized with the request-context charset, which parse also uses to
        // decode the reply.
        return JDomUtils.root2String(simulator, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankRequest, String responseStr) {
        BankAcnt acnt = bankRequest.getAcnt();
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        // The header status is checked first; any code other than BIZ_SUCCESS (compared
        // case-insensitively) aborts before the body is read.
        BankResponse rsp = HSBC_DC_Parser.parseHeader(root);
        if (!"BIZ_SUCCESS".equalsIgnoreCase(rsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("余额查询失败,%1$s,%2$s", "BalanceImpl_15", "ebg-aqap-banks-hsbc-dc", new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage()));
        }
        Element body = JDomUtils.getChildElementNotNull(root, "body");
        Element rspPara = JDomUtils.getChildElementNotNull(body, "rspPara");
        List<Element> lists = rspPara.getChildren("list");
        // A reply with no list entries is treated as a failure rather than as a zero balance.
        if ((null == lists) || (lists.size() < 1)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("余额查询失败 ,list节点为空", "BalanceImpl_1", "ebg-aqap-banks-hsbc-dc", new Object[0]));
        }
        // Only the first entry is read, matching the single account requested; any further entries
        // are ignored.
        Element list = lists.get(0);
        Element status = JDomUtils.getChildElementNotNull(list, "status");
        String ReturnCode = JDomUtils.getChildTextTrimNotNull(status, "code", ResManager.loadKDString("业务状态码", "BalanceImpl_2", "ebg-aqap-banks-hsbc-dc", new Object[0]));
        String ReturnMsg = JDomUtils.getChildTextTrim(status, "msg");
        String acNo = JDomUtils.getChildTextTrimNotNull(list, "acntNo", ResManager.loadKDString("帐号", "BalanceImpl_3", "ebg-aqap-banks-hsbc-dc", new Object[0]));
        String currency = JDomUtils.getChildTextTrimNotNull(list, "currency", ResManager.loadKDString("币种代码", "BalanceImpl_4", "ebg-aqap-banks-hsbc-dc", new Object[0]));
        String bal = JDomUtils.getChildTextTrimNotNull(list, "balance", ResManager.loadKDString("帐户余额", "BalanceImpl_5", "ebg-aqap-banks-hsbc-dc", new Object[0]));
        String availBal = JDomUtils.getChildTextTrimNotNull(list, "aviBalance", ResManager.loadKDString("可用余额", "BalanceImpl_6", "ebg-aqap-banks-hsbc-dc", new Object[0]));
        String balDate = JDomUtils.getChildTextTrimNotNull(list, "balDate", ResManager.loadKDString("余额日期", "BalanceImpl_7", "ebg-aqap-banks-hsbc-dc", new Object[0]));
        String lastDayBalance = JDomUtils.getChildTextTrimNotNull(list, "lastDayBalance", ResManager.loadKDString("上日余额", "BalanceImpl_8", "ebg-aqap-banks-hsbc-dc", new Object[0]));
        JDomUtils.getChildTextTrim(list, "freezeBalance");

        // The account check comes before the entry status check, so a reply for another account is
        // reported as a mismatch even if its status also failed.
        if (!acnt.getAccNo().equalsIgnoreCase(acNo)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("余额查询失败,返回账号%1$s和请求账号%2$s不一致。", "BalanceImpl_16", "ebg-aqap-banks-hsbc-dc", new Object[0]), acNo, acnt.getAccNo()));
        }

        if (!"BIZ_SUCCESS".equalsIgnoreCase(ReturnCode)) {
            throw EBExceiptionUtil.serviceException(String.format(
                    ResManager.loadKDString("余额查询失败,%1$s,%2$s", "BalanceImpl_15", "ebg-aqap-banks-hsbc-dc", new Object[0]), ReturnCode, ReturnMsg));
        }
        BalanceInfo balance = new BalanceInfo();
        balance.setBankCurrency(currency);
        balance.setBankAcnt(bankRequest.getAcnt());
        // The balance text goes straight into BigDecimal, so non-numeric text raises
        // NumberFormatException rather than a service exception.
        balance.setCurrentBalance(new BigDecimal(bal));

        // Available and previous-day balances are fetched as required elements, but they are only
        // set when their text is non-empty; an empty element leaves the field unset.
        if (!StringUtils.isEmpty(availBal)) {
            balance.setAvailableBalance(new BigDecimal(availBal));
        }
        if (!StringUtils.isEmpty(lastDayBalance)) {
            balance.setLastDayAvlBalance(new BigDecimal(lastDayBalance));
        }
        // balDate must be exactly 14 digits in yyyyMMddHHmmss form; a date-only 8-digit value
        // fails to parse and becomes a service exception carrying the raw text and cause.
        try {
            balance.setBalanceDateTime(LocalDateTime.parse(balDate, DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("账户余额时间格式不正确。期待返回格式(yyyyMMddHHmmss)数据和实际返回数据[%s]不一致。", "BalanceImpl_17", "ebg-aqap-banks-hsbc-dc", new Object[0]), balDate), e);
        }
        // The response always holds exactly one BalanceInfo.
        return new EBBankBalanceResponse(Lists.newArrayList(balance));
    }
}
