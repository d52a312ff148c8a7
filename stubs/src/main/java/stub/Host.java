/*
 * Stand-in for the EBG host program: loads the HSBC_DC plug-in through HsbcMetaDataImpl, sets the job's context
 * from a settings file and runs one job (info, balance, detail, pay) against the front.
 * Usage: Host <settings.properties> info | balance <accNo> <currency> [yyyyMMdd]
 * | detail <accNo> <currency> <yyyyMMdd> <yyyyMMdd> | pay <payments.xml>
 */
package stub;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import kd.ebg.aqap.banks.hsbc.dc.HsbcMetaDataImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.aqap.common.framework.services.PaymentInfoService;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

import org.jdom2.Attribute;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

public class Host {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final String PAYMENT_PACKAGE = "kd.ebg.aqap.banks.hsbc.dc.service.payment.";

    private final HsbcMetaDataImpl metaData = new HsbcMetaDataImpl();

    public Host(Properties settings) {
        metaData.baseConfigInit();
        metaData.metaDataInit();
        String charset = settings.getProperty("charset", metaData.getCharSet());
        int timeout = Integer.parseInt(settings.getProperty("timeout", String.valueOf(metaData.getTimeOut())));
        EBContext.setContext(new EBContext(settings, charset, timeout));
    }

    public static Properties loadSettings(String path) throws IOException {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            settings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        return settings;
    }

    public String info() {
        StringBuilder out = new StringBuilder();
        out.append("bank      ").append(metaData.getBankName()).append('\n');
        out.append("version   ").append(metaData.getBankVersionID()).append(' ').append(metaData.getBankVersionName()).append('\n');
        for (BankLoginConfig config : metaData.getBankFrontConfig()) {
            setting(out, "front     ", config.getKey(), config.getName(), config.getDefaultValue());
        }
        for (BankLoginConfig config : metaData.getBankLoginBanksConfig()) {
            setting(out, "login     ", config.getKey(), config.getName(), config.getDefaultValue());
        }
        for (PropertyConfigItem item : metaData.getPropertyConfig().getAllPropertyConfigItems()) {
            setting(out, "property  ", item.getKey(), item.getMlName(), String.join(",", item.getDefaultValues()));
        }
        for (Class<? extends IBankService> service : metaData.getBizImplClasses()) {
            out.append("service   ").append(service.getName()).append('\n');
        }
        return out.toString();
    }

    private static void setting(StringBuilder out, String label, String key, Object name, String defaultValue) {
        out.append(label).append(key).append(" (").append(name).append(") = ").append(defaultValue).append('\n');
    }

    public List<BalanceInfo> balance(String accNo, String currency, LocalDate date) {
        return service(IBalance.class).doBiz(new BankBalanceRequest(new BankAcnt(accNo, null, null), currency, date)).getBalances();
    }

    public List<DetailInfo> detail(String accNo, String currency, LocalDate from, LocalDate to) {
        return service(IDetail.class).doBiz(new BankDetailRequest(new BankAcnt(accNo, null, null), currency, from, to)).getDetails();
    }

    /** Pays every payment of the file and queries each batch; answers the report, a line a payment and step. */
    public String pay(File paymentsXml) throws Exception {
        StringBuilder out = new StringBuilder();
        Map<String, Class<?>> payClasses = new LinkedHashMap<>();
        for (Class<?> clazz : metaData.getBizImplClasses()) {
            if (IPay.class.isAssignableFrom(clazz)) {
                payClasses.put(clazz.getName(), clazz);
            }
        }
        IPretreat pretreat = service(IPretreat.class);
        IBankDetailSeqIDCreator seqIDCreator = metaData.getDetailSeqIDClasses().get(0).newInstance();
        Map<PaymentInfo, Integer> numbers = new IdentityHashMap<>();
        Map<String, List<PaymentInfo>> groups = new LinkedHashMap<>();
        for (Element element : new SAXBuilder().build(paymentsXml).getRootElement().getChildren("payment")) {
            PaymentInfo paymentInfo = toPaymentInfo(element);
            int number = numbers.size() + 1;
            numbers.put(paymentInfo, number);
            PaymentInfoService.getInstance().save(paymentInfo);
            if (!payClasses.containsKey(paymentInfo.getImplClassName())) {
                try {
                    pretreat.appendData(paymentInfo);
                } catch (RuntimeException e) {
                    out.append('#').append(number).append(" refused: ").append(e.getMessage()).append('\n');
                    continue;
                }
            }
            if (paymentInfo.getImplClassName() == null) {
                out.append('#').append(number).append(" refused: no implementation").append('\n');
                continue;
            }
            groups.computeIfAbsent(paymentInfo.getImplClassName() + "|" + paymentInfo.getPackageKey(), k -> new ArrayList<>())
                    .add(paymentInfo);
        }
        for (List<PaymentInfo> group : groups.values()) {
            IPay pay = (IPay) payClasses.get(group.get(0).getImplClassName()).newInstance();
            int size = pay.getBatchSize() > 0 ? pay.getBatchSize() : group.size();
            for (int from = 0; from < group.size(); from += size) {
                List<PaymentInfo> batch = new ArrayList<>(group.subList(from, Math.min(group.size(), from + size)));
                String batchSeqID = Sequence.gen8Sequence();
                for (PaymentInfo paymentInfo : batch) {
                    paymentInfo.setBankBatchSeqID(batchSeqID);
                    paymentInfo.setBankDetailSeqID(seqIDCreator.getBankDetailSeqID(paymentInfo));
                }
                BankPayRequest request = new BankPayRequest(batch);
                try {
                    pay.pay(request);
                } catch (RuntimeException e) {
                    report(out, "pay  ", batch, numbers, e.getMessage());
                    continue;
                }
                report(out, "pay  ", batch, numbers, null);
                String queryName = batch.get(0).getQueryImplClassName();
                Class<?> queryClass = queryName != null ? Class.forName(queryName) : pay.defaultQueryClass();
                try {
                    ((IQueryPay) queryClass.newInstance()).queryPay(request);
                } catch (RuntimeException e) {
                    report(out, "query", batch, numbers, e.getMessage());
                    continue;
                }
                report(out, "query", batch, numbers, null);
            }
        }
        return out.toString();
    }

    private static PaymentInfo toPaymentInfo(Element element) throws ReflectiveOperationException {
        PaymentInfo paymentInfo = new PaymentInfo();
        for (Attribute attribute : element.getAttributes()) {
            String name = attribute.getName();
            String value = attribute.getValue();
            Method setter = null;
            for (Method method : PaymentInfo.class.getMethods()) {
                if (method.getName().equals("set" + Character.toUpperCase(name.charAt(0)) + name.substring(1))
                        && method.getParameterCount() == 1) {
                    setter = method;
                }
            }
            if (setter == null) {
                PaymentInfoSysFiled.set(paymentInfo, name, value);
                continue;
            }
            Class<?> type = setter.getParameterTypes()[0];
            Object converted = value;
            if (type == BigDecimal.class) {
                converted = new BigDecimal(value);
            } else if (type == LocalDateTime.class) {
                converted = LocalDateTime.parse(value);
            } else if (type == boolean.class) {
                converted = Boolean.parseBoolean(value);
            } else if (type == Integer.class) {
                converted = Integer.valueOf(value);
            }
            setter.invoke(paymentInfo, converted);
        }
        return paymentInfo;
    }

    private static void report(StringBuilder out, String step, List<PaymentInfo> batch, Map<PaymentInfo, Integer> numbers,
                               String error) {
        for (PaymentInfo p : batch) {
            out.append('#').append(numbers.get(p)).append(' ').append(step).append(' ')
                    .append(p.getImplClassName().replace(PAYMENT_PACKAGE, "")).append(' ').append(p.getBankBatchSeqID())
                    .append(' ').append(p.getBankDetailSeqID()).append(' ');
            if (error != null) {
                out.append("error: ").append(error).append('\n');
                continue;
            }
            out.append(stateName(p.getStatus())).append(" | ").append(p.getStatusMsg()).append(" | ")
                    .append(p.getBankStatus()).append(" | ").append(p.getBankMsg()).append('\n');
        }
    }

    private static String stateName(Integer id) {
        for (PaymentState state : PaymentState.values()) {
            if (id != null && state.getId() == id) {
                return state.name();
            }
        }
        return "NONE";
    }

    private <T> T service(Class<T> type) {
        for (Class<? extends IBankService> clazz : metaData.getBizImplClasses()) {
            if (type.isAssignableFrom(clazz)) {
                try {
                    return type.cast(clazz.newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException("the plug-in registers no " + type.getSimpleName());
    }

    public static void main(String[] args) {
        if (args.length < 2) {
            System.out.println("usage: Host <settings.properties> info | balance <accNo> <currency> [yyyyMMdd]"
                    + " | detail <accNo> <currency> <yyyyMMdd> <yyyyMMdd> | pay <payments.xml>");
            System.exit(1);
        }
        try {
            Host host = new Host(loadSettings(args[0]));
            String command = args[1];
            if ("info".equals(command)) {
                System.out.print(host.info());
            } else if ("balance".equals(command)) {
                LocalDate date = args.length > 4 ? LocalDate.parse(args[4], DAY) : LocalDate.now();
                for (BalanceInfo b : host.balance(args[2], args[3], date)) {
                    System.out.println(b.getBankAcnt().getAccNo() + " " + b.getBankCurrency() + " balance " + b.getCurrentBalance()
                            + " available " + b.getAvailableBalance() + " last day " + b.getLastDayAvlBalance()
                            + " at " + b.getBalanceDateTime());
                }
            } else if ("detail".equals(command)) {
                for (DetailInfo d : host.detail(args[2], args[3], LocalDate.parse(args[4], DAY), LocalDate.parse(args[5], DAY))) {
                    System.out.println(d.getTransTime() + " debit " + d.getDebitAmount() + " credit " + d.getCreditAmount()
                            + " " + d.getCurrency() + " balance " + d.getBalance() + " | " + d.getOppAccNo() + " "
                            + d.getOppAccName() + " | " + d.getExplanation()
                            + (d.getPayBankDetailSeqID() != null ? " | payment " + d.getPayBankDetailSeqID() : ""));
                }
            } else if ("pay".equals(command)) {
                System.out.print(host.pay(new File(args[2])));
            } else {
                throw new IllegalArgumentException("unknown command " + command);
            }
        } catch (Exception e) {
            System.out.println(e.getMessage() != null ? e.getMessage() : e.toString());
            System.exit(1);
        }
    }
}
