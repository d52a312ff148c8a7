package kd.ebg.aqap.banks.hsbc.dc;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.FrontServer;
import stub.Host;

/**
 * Test helper: settings as a user writes them, a ledger of the test's own, an in-process front on a free port,
 * and the host loaded with those settings.
 */
public class Jobs implements AutoCloseable {
    /** Accounts and transactions on several days, for balance and detail. */
    public static final String LEDGER = "<account acntNo='1234567890' currency='CNY' balance='1000.00'/>"
            + "<tx acntNo='1234567890' date='20261201' time='090000' cdFlag='CREDIT' amount='500.00'/>"
            + "<tx acntNo='1234567890' date='20261203' time='100000' cdFlag='DEBIT' amount='200.50' relationId='kd12345678'/>"
            + "<tx acntNo='1234567890' date='20261203' time='110000' cdFlag='DEBIT' amount='3.00' relationId='kd12345678' transType='NCHG'/>"
            + "<tx acntNo='1234567890' date='20261204' time='120000' cdFlag='DEBIT' amount='10.00' relationId='akd12345678'/>"
            + "<tx acntNo='1234567890' date='20261205' time='130000' cdFlag='CREDIT' amount='20.00' relationId='pkd12345678'/>"
            + "<tx acntNo='1234567890' date='20261206' time='140000' cdFlag='CREDIT' amount='1.00' relationId='kd123456789'/>"
            + "<tx acntNo='2234567890' date='20261203' time='100000' cdFlag='CREDIT' amount='99.00'/>";

    public final Properties settings = new Properties();
    public final Path dir;
    private FrontServer front;

    public Jobs(String... settingPairs) throws Exception {
        dir = Files.createTempDirectory("hsbc-dc");
        settings.setProperty("ip", "127.0.0.1");
        // Port 0 stands until front() writes back the port the front actually took, so a host must
        // be built after front() to reach it.
        settings.setProperty("exchangePort", "0");
        settings.setProperty("CONNECT_CUSTOMER_ID", "CNHSBC0001");
        settings.setProperty("NET_CUSTOMER_ID", "NETHSBC0001");
        settings.setProperty("LOCAL_ACK_PATH", dir.resolve("ack").toString());
        settings.setProperty("LOCAL_TRANSATION_ACK_PATH", dir.resolve("transack").toString());
        settings.setProperty("front.ledger", dir.resolve("ledger.xml").toString());
        settings.setProperty("HSBC_DC_PAY_COMPANY", "SAMPLE TRADING CO LTD");
        settings.setProperty("HSBC_DC_PAY_COMPANY_STREET", "1000 LUJIAZUI RING ROAD");
        settings.setProperty("HSBC_DC_PAY_COMPANY_CTRY", "CN");
        settings.setProperty("HSBC_DC_BICCODE.2234567890", "HSBCCNSH");
        // Pairs are applied after the defaults and so override them; an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < settingPairs.length; i += 2) {
            settings.setProperty(settingPairs[i], settingPairs[i + 1]);
        }
    }

    /** Starts the front on the ledger's accounts and transactions. */
    public Jobs front(String ledger) throws Exception {
        // Each call overwrites the ledger file, wrapping the fragments in one <ledger> root.
        Files.write(dir.resolve("ledger.xml"), ("<ledger>" + ledger + "</ledger>").getBytes(StandardCharsets.UTF_8));
        front = new FrontServer(settings);
        // The front has already bound its port by now.
        settings.setProperty("exchangePort", String.valueOf(front.getPort()));
        return this;
    }

    public Host host() {
        return new Host(settings);
    }

    /** Runs `pay` on a file of the payments, one attribute list each. */
    public String pay(String... payments) throws Exception {
        StringBuilder xml = new StringBuilder("<payments>");
        for (String payment : payments) {
            xml.append("<payment ").append(payment).append("/>");
        }
        // Every pay call rewrites the same payments.xml.
        File file = dir.resolve("payments.xml").toFile();
        Files.write(file.toPath(), xml.append("</payments>").toString().getBytes(StandardCharsets.UTF_8));
        return host().pay(file);
    }

    /** The state of payment number n after the step ("pay" or "query") in a pay report. */
    public static String state(String report, int n, String step) {
        // The space after n keeps "#1" from matching "#10". The three tokens before the state are
        // the impl, the batch id and the detail id.
        Matcher matcher = Pattern.compile("#" + n + " " + step + " +\\S+ \\S+ \\S+ (\\S+)").matcher(report);
        // No match gives the report instead of throwing, so a failed assertEquals prints it.
        return matcher.find() ? matcher.group(1) : "none in:\n" + report;
    }

    /** The batch and detail sequence ids of payment number n in a pay report. */
    public static String[] ids(String report, int n) {
        Matcher matcher = Pattern.compile("#" + n + " pay +\\S+ (\\S+) (\\S+)").matcher(report);
        return matcher.find() ? new String[]{matcher.group(1), matcher.group(2)} : new String[]{"none", "none"};
    }

    @Override
    public void close() {
        // front stays null when front() was never called, as in tests that only build a host.
        if (front != null) {
            front.stop();
        }
    }
}
