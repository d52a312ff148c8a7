/*
 * Declares the configuration items for this bank connector and the static getters that read them.
 * Each item is built once as a static field. getAllPropertyConfigItems hands the full list,
 * together with inherited items, to the framework. Items marked isAccNo are read per account
 * through getCurrentValueWithObjectID(accNo); the others are read once for the whole connector.
 * The company, street and country getters prefer the per-account value and fall back to the global
 * one. The timeout getter turns any unusable setting into 0, and isPayStateTimeout reads 0 as
 * "don't check".
 */
package kd.ebg.aqap.banks.hsbc.dc;

import com.google.common.collect.Lists;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Holds no instance state: every getter is static and reads the shared item fields, so a value
 * changed in configuration is seen on the next call.
 */
public class BankBusinessConfig extends BankPropertyConfig {
    @Override
    public boolean isForeignBank() {
        // Marks the connector as a foreign bank for the framework.
        return true;
    }


    /**
     * Account-scoped (isAccNo), so each payer account can carry its own code, which
     * getBicCode(accNo) reads.
     */
    public final static PropertyConfigItem HSBC_DC_BICCODE =
            PropertyConfigItem.builder()
                    .key("HSBC_DC_BICCODE")
                    .mlName(new MultiLangEnumBridge("SWIFT CODE", "BankBusinessConfig_0", "ebg-aqap-banks-hsbc-dc"))
                    .mlDesc(Lists.newArrayList(
                            new MultiLangEnumBridge("SWFIT Code（银行国际代码）：跨境支付/境内外币业务使用，通常由8或11位数字和字母组成。", "BankBusinessConfig_32", "ebg-aqap-banks-hsbc-dc"),
                            new MultiLangEnumBridge("此配置使用付款接口有：ACH、CHECK、PP接口。", "BankBusinessConfig_33", "ebg-aqap-banks-hsbc-dc")))

                    .isAccNo(true)
                    .build();

    /**
     * Account-scoped with a single default value. getBankName(accNo) reads it per account.
     */
    public final static PropertyConfigItem HSBC_DC_BANKNAME =
            PropertyConfigItem.builder()
                    .key("HSBC_DC_BANKNAME")
                    .mlName(new MultiLangEnumBridge("付款银行名称（英文）", "BankBusinessConfig_1", "ebg-aqap-banks-hsbc-dc"))
                    .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款银行名称（英文）",
                            "BankBusinessConfig_1",
                            "ebg-aqap-banks-hsbc-dc")
                    ))
                    .isAccNo(true)
                    .defaultValues(Lists.newArrayList("THE HONGKONG AND SHANGHAI BANKING CORPORATION LTD"))
                    .build();

    /**
     * Per-account English company name. getCompany prefers it and falls back to
     * HSBC_DC_PAY_COMPANY only when this is empty.
     */
    public final static PropertyConfigItem HSBC_DC_PAY_COMPANY_ACNT =
            PropertyConfigItem.builder()
                    .key("HSBC_DC_PAY_COMPANY_ACNT")
                    .mlName(new MultiLangEnumBridge("付款公司名称（英文）", "BankBusinessConfig_2", "ebg-aqap-banks-hsbc-dc"))
                    .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款公司名称（英文）",
                            "BankBusinessConfig_2",
                            "ebg-aqap-banks-hsbc-dc")
                    ))
                    .isAccNo(true)
                    .build();

    /**
     * Per-account street name. getStreet uses it ahead of HSBC_DC_PAY_COMPANY_STREET.
     */
    public final static PropertyConfigItem HSBC_DC_PAY_COMPANY_STREET_ACNT =
            PropertyConfigItem.builder()
                    .key("HSBC_DC_PAY_COMPANY_STREET_ACNT")
                    .mlName(new MultiLangEnumBridge("付款公司街道名称（英文）", "BankBusinessConfig_3", "ebg-aqap-banks-hsbc-dc"))
                    .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款公司街道名称（英文）",
                            "BankBusinessConfig_3",
                            "ebg-aqap-banks-hsbc-dc")
                    ))
                    .isAccNo(true)
                    .build();
    /**
     * Per-account country or region. getCountry uses it ahead of HSBC_DC_PAY_COMPANY_CTRY.
     */
    public final static PropertyConfigItem HSBC_DC_PAY_COMPANY_CTRY_ACNT =
            PropertyConfigItem.builder()
                    .key("HSBC_DC_PAY_COMPANY_CTRY_ACNT")
                    .mlName(new MultiLangEnumBridge("付款公司国家或地区名称（英文）", "BankBusinessConfig_4", "ebg-aqap-banks-hsbc-dc"))
                    .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款公司国家或地区名称（英文）",
                            "BankBusinessConfig_4",
                            "ebg-aqap-banks-hsbc-dc")
                    ))
                    .isAccNo(true)
                    .build();

    /**
     * 批量设置
     */
    private final static PropertyConfigItem HSBC_DC_BATCH_NUMBER = PropertyConfigItem
            .builder()
            .key("HSBC_DC_BATCH_NUMBER")
            .mlName(new MultiLangEnumBridge("付款文件付款笔数上限", "BankBusinessConfig_5", "ebg-aqap-banks-hsbc-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("配置该参数后，银企云将按照配置值设置批次大小。不设置则默认100。", "BankBusinessConfig_6", "ebg-aqap-banks-hsbc-dc")))
            .defaultValues(Lists.newArrayList("100"))
            .build();

    /**
     * Private and marked as an integer item, so code outside the class only sees it through
     * getPayStateTimeout, which turns missing, non-positive or non-numeric input into 0.
     */
    private final static PropertyConfigItem HSBC_DC_PAY_STATE_TIMEOUT = PropertyConfigItem
            .builder()
            .key("HSBC_DC_PAY_STATE_TIMEOUT")
            .mlName(new MultiLangEnumBridge("付款状态超时时间。", "BankBusinessConfig_7", "ebg-aqap-banks-hsbc-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款提交超过配置的时间未得到银行响应，将付款状态置为交易未确认。配置大于0的数字，单位：小时。不设置则不修改交易状态。", "BankBusinessConfig_8", "ebg-aqap-banks-hsbc-dc")))
            .set2Integer()
            .build();


    /**
     * Account-scoped and may hold several contract numbers. getDBRTID reads it as a list through
     * getCurrentValuesWithObjectID rather than as one string.
     */
    public final static PropertyConfigItem DBRT_ID =
            PropertyConfigItem.builder()
                    .key("DBRT_ID")
                    .mlName(new MultiLangEnumBridge("付款合同编号", "BankBusinessConfig_9", "ebg-aqap-banks-hsbc-dc"))
                    .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("ACH付款合同编号，如有多个，可以用逗号分隔。",
                            "BankBusinessConfig_10",
                            "ebg-aqap-banks-hsbc-dc")))
                    .isAccNo(true)
                    .build();

    /**
     * Global, not per account, and has no default. getPayProtocol returns whatever is stored,
     * possibly nothing.
     */
    public final static PropertyConfigItem HSBC_DC_PAY_PROTOCOL =
            PropertyConfigItem.builder()
                    .key("HSBC_DC_PAY_PROTOCOL")
                    .mlName(new MultiLangEnumBridge("用户与银行签订的协议", "BankBusinessConfig_11", "ebg-aqap-banks-hsbc-dc"))
                    .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("用户使用的协议，如AUTH",
                            "BankBusinessConfig_12",
                            "ebg-aqap-banks-hsbc-dc")
                    ))
                    .build();

    /**
     * Global fallback for the per-account company name. getCompany reads it only when
     * HSBC_DC_PAY_COMPANY_ACNT is empty for the account.
     */
    public final static PropertyConfigItem HSBC_DC_PAY_COMPANY =
            PropertyConfigItem.builder()
                    .key("HSBC_DC_PAY_COMPANY")
                    .mlName(new MultiLangEnumBridge("付款公司名称", "BankBusinessConfig_13", "ebg-aqap-banks-hsbc-dc"))
                    .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款公司名称（英文）",
                            "BankBusinessConfig_2",
                            "ebg-aqap-banks-hsbc-dc")
                    ))
                    .build();

    /**
     * Global fallback used by getStreet.
     */
    public final static PropertyConfigItem HSBC_DC_PAY_COMPANY_STREET =
            PropertyConfigItem.builder()
                    .key("HSBC_DC_PAY_COMPANY_STREET")
                    .mlName(new MultiLangEnumBridge("付款公司街道名", "BankBusinessConfig_14", "ebg-aqap-banks-hsbc-dc"))
                    .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款公司街道名称（英文）",
                            "BankBusinessConfig_3",
                            "ebg-aqap-banks-hsbc-dc")
                    ))
                    .build();

    /**
     * Global fallback used by getCountry.
     */
    public final static PropertyConfigItem HSBC_DC_PAY_COMPANY_CTRY =
            PropertyConfigItem.builder()
                    .key("HSBC_DC_PAY_COMPANY_CTRY")
                    .mlName(new MultiLangEnumBridge("付款公司国家或地区", "BankBusinessConfig_15", "ebg-aqap-banks-hsbc-dc"))
                    .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款公司国家或地区名称（英文）",
                            "BankBusinessConfig_4",
                            "ebg-aqap-banks-hsbc-dc")
                    ))
                    .build();


    /**
     * sourceValues pair by position with mlSourceNames: "true" is the webservice label and "false"
     * is SFTP. The default "false" selects SFTP, and isWebservice parses the stored string.
     */
    public final static PropertyConfigItem HSBC_DC_OVERSEAPAY_MENTHOD =
            PropertyConfigItem.builder()
                    .key("HSBC_DC_OVERSEAPAY_MENTHOD")
                    .mlName(new MultiLangEnumBridge("境外支付上送方式", "BankBusinessConfig_16", "ebg-aqap-banks-hsbc-dc"))
                    .mlDesc(Lists.newArrayList(
                            new MultiLangEnumBridge("境外支付上传支付文件方式是否使用webservice", "BankBusinessConfig_27", "ebg-aqap-banks-hsbc-dc"),
                            new MultiLangEnumBridge("1)webservice：使用webservice方式，需要准备soap证书和PGP公钥", "BankBusinessConfig_28", "ebg-aqap-banks-hsbc-dc"),
                            new MultiLangEnumBridge("2)SFTP：使用SFTP文件上传，默认方式", "BankBusinessConfig_29", "ebg-aqap-banks-hsbc-dc")
                    ))
                    .mlSourceNames(Lists.newArrayList(
                            new MultiLangEnumBridge("webservice方式", "BankBusinessConfig_20", "ebg-aqap-banks-hsbc-dc"),
                            new MultiLangEnumBridge("SFTP方式", "BankBusinessConfig_21", "ebg-aqap-banks-hsbc-dc")))
                    .sourceValues(Lists.newArrayList("true", "false"))
                    .defaultValues(Lists.newArrayList("false"))
                    .mustInput(true)
                    .build();
    /**
     * Stored values are the raw strings "xml" or "iFile", with iFile as the default. getBorderPay
     * returns the string unchanged, so callers compare against these exact values.
     */
    public final static PropertyConfigItem HSBC_DC_BORDER_MENTHOD =
            PropertyConfigItem.builder()
                    .key("HSBC_DC_BORDER_MENTHOD")
                    .mlName(new MultiLangEnumBridge("境内支付上送方式", "BankBusinessConfig_22", "ebg-aqap-banks-hsbc-dc"))
                    .mlDesc(Lists.newArrayList(
                            new MultiLangEnumBridge("境内支付文件上送方式选择", "BankBusinessConfig_30", "ebg-aqap-banks-hsbc-dc"),
                            new MultiLangEnumBridge("注：xml文件目前只支持人民币业务，不支持外币。", "BankBusinessConfig_31", "ebg-aqap-banks-hsbc-dc")
                    ))
                    .mlSourceNames(Lists.newArrayList(
                            new MultiLangEnumBridge("xml文件", "BankBusinessConfig_25", "ebg-aqap-banks-hsbc-dc"),
                            new MultiLangEnumBridge("iFile文件", "BankBusinessConfig_26", "ebg-aqap-banks-hsbc-dc")))
                    .sourceValues(Lists.newArrayList("xml", "iFile"))
                    .mustInput(true)
                    .defaultValues(Lists.newArrayList("iFile"))
                    .build();

    public static List<String> getDBRTID(String accNo) {
        // Returns the per-account list of contract numbers for accNo.
        return DBRT_ID.getCurrentValuesWithObjectID(accNo);
    }

    public static int getBatchNumber() {
        // Reads the global batch size. With the default "100" this returns 100.
        String number = HSBC_DC_BATCH_NUMBER.getCurrentValue();
        // Integer.parseInt has no fallback here: an empty or non-numeric stored value raises
        // NumberFormatException to the caller.
        return Integer.parseInt(number);
    }

    /**
     * 获取超时时间
     */
    public static int getPayStateTimeout() {
        String timeOut = HSBC_DC_PAY_STATE_TIMEOUT.getCurrentValue();
        int timeout = 0;
        // Null or empty means not configured, so timeout stays 0.
        if (null != timeOut && timeOut.length() > 0) {
            try {
                // Only positive values are kept: "24" gives 24, while "0" or "-3" leaves 0.
                if (Integer.parseInt(timeOut) > 0) {
                    timeout = Integer.parseInt(timeOut);
                }
            } catch (NumberFormatException e) {
                // 非数字时按未配置处理
            }
        }
        // A value such as "abc" lands in the catch and also returns 0, so callers always get an
        // int of 0 or more.
        return timeout;
    }

    public static String getPayCompany() {
        return HSBC_DC_PAY_COMPANY.getCurrentValue();
    }

    public static String getPayCompanyStreet() {
        return HSBC_DC_PAY_COMPANY_STREET.getCurrentValue();
    }

    public static String getPayCompanyCTRY() {
        return HSBC_DC_PAY_COMPANY_CTRY.getCurrentValue();
    }

    public static boolean isPayStateTimeout(LocalDateTime submitSuccessTime) {
        // Reads the setting on every call, so a configuration change takes effect without restart.
        int payStateTimeout = getPayStateTimeout();
        // Returning before touching submitSuccessTime means a disabled timeout never dereferences
        // it; when enabled, the argument must be non-null.
        if (payStateTimeout <= 0) {
            //不检查
            return false;
        }
        // Example: submitted at 10:00 with a timeout of 2 gives a deadline of 12:00.
        LocalDateTime deadlineTime = submitSuccessTime.plus(payStateTimeout, ChronoUnit.HOURS);
        // Uses a strict comparison against the current local time, so it turns true only once now
        // is after 12:00. At exactly 12:00 it is still false.
        return deadlineTime.isBefore(LocalDateTime.now());
    }

    public static String getPayProtocol() {
        return HSBC_DC_PAY_PROTOCOL.getCurrentValue();
    }


    /**
     * 境外支付上送方式是否使用webservice
     */
    public static boolean isWebservice() {
        // Boolean.parseBoolean is true only for "true" ignoring case; null, empty or "false" all
        // mean SFTP.
        return Boolean.parseBoolean(HSBC_DC_OVERSEAPAY_MENTHOD.getCurrentValue());
    }

    public static String getBicCode(String accNo) {
        // Per-account lookup keyed by the payer account number.
        return HSBC_DC_BICCODE.getCurrentValueWithObjectID(accNo);
    }

    public static String getBankName(String accNo) {
        // Per-account lookup of the bank name.
        return HSBC_DC_BANKNAME.getCurrentValueWithObjectID(accNo);
    }

    public static String getBorderPay() {
        // Global setting; returns "xml" or "iFile" as stored.
        return HSBC_DC_BORDER_MENTHOD.getCurrentValue();
    }

    public static String getPayCompanyName(String accNo) {
        // Raw per-account value with no fallback; use getCompany for the resolved name.
        return HSBC_DC_PAY_COMPANY_ACNT.getCurrentValueWithObjectID(accNo);
    }

    public static String getPayStreetName(String accNo) {
        return HSBC_DC_PAY_COMPANY_STREET_ACNT.getCurrentValueWithObjectID(accNo);
    }

    public static String getPayCountryName(String accNo) {
        return HSBC_DC_PAY_COMPANY_CTRY_ACNT.getCurrentValueWithObjectID(accNo);
    }

    public static String getCompany(String accNo) {
        String name = getPayCompanyName(accNo);
        // When the account value is empty, returns the global company name instead, which may
        // itself be empty.
        if (StringUtils.isEmpty(name)) return getPayCompany();
        else return name;
    }

    public static String getStreet(String accNo) {
        String name = getPayStreetName(accNo);
        // Same fallback rule as getCompany, for the street.
        if (StringUtils.isEmpty(name)) return getPayCompanyStreet();
        else return name;
    }

    public static String getCountry(String accNo) {
        String name = getPayCountryName(accNo);
        // Same fallback rule, for the country or region.
        if (StringUtils.isEmpty(name)) return getPayCompanyCTRY();
        else return name;
    }

    @Override
    public String getBankVersionID() {
        // Fixed identifier returned to the framework for this connector's settings.
        return "HSBC_DC";
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // List order sets the order in which these items follow the inherited ones.
        List<PropertyConfigItem> propertyConfigItems = Lists.newArrayList(
                HSBC_DC_BATCH_NUMBER,
                HSBC_DC_PAY_STATE_TIMEOUT,
                DBRT_ID,
                HSBC_DC_BICCODE,
                HSBC_DC_BANKNAME,
                HSBC_DC_PAY_COMPANY_ACNT,
                HSBC_DC_PAY_PROTOCOL,
                HSBC_DC_PAY_COMPANY_STREET_ACNT,
                HSBC_DC_PAY_COMPANY_CTRY_ACNT,
                HSBC_DC_PAY_COMPANY,
                HSBC_DC_PAY_COMPANY_STREET,
                HSBC_DC_PAY_COMPANY_CTRY,
                HSBC_DC_OVERSEAPAY_MENTHOD,
                HSBC_DC_BORDER_MENTHOD);
        // Takes the inherited additional items and drops IS_RECEIPT_CHECK and
        // IS_AUTO_RETRY_DOWNLOAD, matching keys ignoring case. The filtered list is a new mutable
        // list, so the addAll below does not alter the source.
        List<PropertyConfigItem> bankProp = getBankAddtionalPropertyConfigItems(false, false).stream().filter(f -> !(f.getKey().equalsIgnoreCase("IS_RECEIPT_CHECK") || f.getKey().equalsIgnoreCase("IS_AUTO_RETRY_DOWNLOAD"))).collect(Collectors.toList());
        // Appends this connector's items after the inherited ones.
        bankProp.addAll(propertyConfigItems);
        return bankProp;
    }
}
