/*
 * Describes this bank connector to the framework: default connection settings, the proxy and login
 * fields offered for configuration, the bank's display names, and the classes that carry out its
 * services, sequence IDs and business properties. The values set in baseConfigInit match the
 * defaults that getBankFrontConfig offers for protocol, timeout and charset. The two public
 * constants are the keys of the login fields, so code that reads those settings must use the same
 * strings.
 */
package kd.ebg.aqap.banks.hsbc.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hsbc.dc.constants.HSBC_DC_Constants;
import kd.ebg.aqap.banks.hsbc.dc.service.balance.BalanceImpl;
import kd.ebg.aqap.banks.hsbc.dc.service.detail.DetailImpl;
import kd.ebg.aqap.banks.hsbc.dc.service.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.hsbc.dc.service.payment.border.PaymentImpl;
import kd.ebg.aqap.banks.hsbc.dc.service.payment.border.QueryPaymentImpl;
import kd.ebg.aqap.banks.hsbc.dc.service.payment.company.CompanyPayImpl;
import kd.ebg.aqap.banks.hsbc.dc.service.payment.company.CompanyQueryPayImpl;
import kd.ebg.aqap.banks.hsbc.dc.service.payment.oversea.OverSeaPayImpl;
import kd.ebg.aqap.banks.hsbc.dc.service.payment.oversea.OverSeaQueryPayImpl;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.PNMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class HsbcMetaDataImpl extends PNMetaDataTemplate implements BankMetaDataCollector {
    /*公用*/
    public static final String CONNECT_CUSTOMER_ID = "CONNECT_CUSTOMER_ID";
    /**
     * Key of the second login field; getBankLoginBanksConfig registers a field under this exact
     * key.
     */
    public static final String NET_CUSTOMER_ID = "NET_CUSTOMER_ID";

    @Override
    public void baseConfigInit() {
        // HTTP, 3 and UTF-8 are the same values that getBankFrontConfig shows as defaults, so the
        // two methods should be changed together.
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        setCharSet(HSBC_DC_Constants.ENCODING_UTF8);
    }

    @Override
    public List<BankLoginConfig> getBankFrontConfig() {
        // Each field takes a key, a multi-language label, a default and two flags. Ip and port
        // have empty defaults. Protocol, timeout and charset default to the values from
        // baseConfigInit, and only protocol and charset pass true as the first flag.
        BankLoginConfig ip = BankLoginConfigUtil.getMlBankLoginConfig("ip",
                new MultiLangEnumBridge("金蝶代理服务IP地址", "HsbcMetaDataImpl_0", "ebg-aqap-banks-hsbc-dc"), "", false, false);
        BankLoginConfig port = BankLoginConfigUtil.getMlBankLoginConfig("exchangePort",
                new MultiLangEnumBridge("金蝶代理服务端口号", "HsbcMetaDataImpl_1", "ebg-aqap-banks-hsbc-dc"), "", false, false);
        BankLoginConfig exchangeProtocol = BankLoginConfigUtil.getMlBankLoginConfig("exchangeProtocol",
                new MultiLangEnumBridge("金蝶代理服务通讯协议", "HsbcMetaDataImpl_2", "ebg-aqap-banks-hsbc-dc"), "HTTP", true, false);
        BankLoginConfig timeout = BankLoginConfigUtil.getMlBankLoginConfig("timeout",
                new MultiLangEnumBridge("金蝶代理服务超时设置（分钟）", "HsbcMetaDataImpl_3", "ebg-aqap-banks-hsbc-dc"), "3", false, false);
        BankLoginConfig charset = BankLoginConfigUtil.getMlBankLoginConfig("charset",
                new MultiLangEnumBridge("字符集", "HsbcMetaDataImpl_4", "ebg-aqap-banks-hsbc-dc"), HSBC_DC_Constants.ENCODING_UTF8, true, false);
        return Lists.newArrayList(ip, port, exchangeProtocol, timeout, charset);
    }

    @Override
    public void metaDataInit() {
        // The bank name and the description use the same resource key, so one translation feeds
        // both.
        setBankName(ResManager.loadKDString("汇丰银行", "HsbcMetaDataImpl_7", "ebg-aqap-banks-hsbc-dc", new Object[0]));
        setBankVersionID(HSBC_DC_Constants.HSBC_DC);
        setBankShortName("HSBC");
        setBankVersionName(ResManager.loadKDString("汇丰银行（中国大陆）直联版", "HsbcMetaDataImpl_8", "ebg-aqap-banks-hsbc-dc", new Object[0]));
        setDescription(ResManager.loadKDString("汇丰银行", "HsbcMetaDataImpl_7", "ebg-aqap-banks-hsbc-dc", new Object[0]));
        // Sets an empty, modifiable list of key names.
        this.setKeyNames(Lists.newArrayList());
    }


    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // Unlike the proxy fields, these use the overload that also takes a help text. Both have
        // empty defaults.
        BankLoginConfig connectCustomerId = BankLoginConfigUtil.getMlBankLoginConfig(CONNECT_CUSTOMER_ID,
                new MultiLangEnumBridge("客户ID", "HsbcMetaDataImpl_9", "ebg-aqap-banks-hsbc-dc"),
                new MultiLangEnumBridge("CONNECT CUSTOMER ID，由银行提供", "HsbcMetaDataImpl_10", "ebg-aqap-banks-hsbc-dc"), "", false, false);
        BankLoginConfig netCustomerId = BankLoginConfigUtil.getMlBankLoginConfig(NET_CUSTOMER_ID,
                new MultiLangEnumBridge("网络ID", "HsbcMetaDataImpl_11", "ebg-aqap-banks-hsbc-dc"),
                new MultiLangEnumBridge("NET CUSTOMER ID，由银行提供", "HsbcMetaDataImpl_12", "ebg-aqap-banks-hsbc-dc"), "", false, false);
        return Lists.newArrayList(connectCustomerId, netCustomerId);
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Registers fifteen service classes. Four are named PaymentImpl and four QueryPaymentImpl
        // in different packages: the imported pair comes from the border package, and the oversea
        // pp, ach and check variants are written with full names to tell them apart.
        return Lists.newArrayList(BalanceImpl.class,
                DetailImpl.class,
                CompanyPayImpl.class,
                CompanyQueryPayImpl.class,
                OverSeaPayImpl.class,
                OverSeaQueryPayImpl.class,
                PretreatmentImpl.class,
                PaymentImpl.class,
                QueryPaymentImpl.class,
                kd.ebg.aqap.banks.hsbc.dc.service.payment.oversea.pp.PaymentImpl.class,
                kd.ebg.aqap.banks.hsbc.dc.service.payment.oversea.ach.PaymentImpl.class,
                kd.ebg.aqap.banks.hsbc.dc.service.payment.oversea.check.PaymentImpl.class,
                kd.ebg.aqap.banks.hsbc.dc.service.payment.oversea.pp.QueryPaymentImpl.class,
                kd.ebg.aqap.banks.hsbc.dc.service.payment.oversea.ach.QueryPaymentImpl.class,
                kd.ebg.aqap.banks.hsbc.dc.service.payment.oversea.check.QueryPaymentImpl.class
        );
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        // Returns an empty list, so no batch sequence ID creator is registered.
        return Lists.newArrayListWithCapacity(1);
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        return Lists.newArrayList(HSBC_DC_BankDetailSeqIdCreator.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // Returns a new config object on each call.
        return new BankBusinessConfig();
    }

    @Override
    public boolean isDetailSupportMultiCurrency() {
        // Lets detail queries carry a currency, which HSBC_DC_Packer.packDetail writes into its
        // request.
        return true;
    }
}
