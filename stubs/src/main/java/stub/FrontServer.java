/*
 * Stand-in for the Kingdee front proxy and the HSBC bank behind it: answers the plug-in's messages over HTTP
 * on 127.0.0.1:exchangePort from a ledger file (setting front.ledger) kept in memory. Payments are checked
 * against the ledger and booked there as debits dated now; a bare pain.001 file gets a pain.002
 * acknowledgement file in LOCAL_ACK_PATH/temp.
 * Usage: FrontServer <settings.properties>
 */
package stub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class FrontServer {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    private final Properties settings;
    private final String charset;
    private final Element ledger;
    /** Serial (EndToEndId) of each payment seen: "" when booked, else the reason it was refused. */
    private final Map<String, String> payments = new HashMap<>();
    private final HttpServer server;

    public FrontServer(Properties settings) throws Exception {
        this.settings = settings;
        this.charset = settings.getProperty("charset", "UTF-8");
        this.ledger = new SAXBuilder().build(new File(settings.getProperty("front.ledger"))).getRootElement();
        for (String key : new String[]{"LOCAL_ACK_PATH", "LOCAL_TRANSATION_ACK_PATH"}) {
            if (settings.getProperty(key) != null) {
                new File(settings.getProperty(key), "temp").mkdirs();
            }
        }
        int port = Integer.parseInt(settings.getProperty("exchangePort", "0"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        byte[] answer = answer(new String(body.toByteArray(), charset)).getBytes(charset);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=" + charset);
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    synchronized String answer(String message) {
        Element request;
        try {
            request = new SAXBuilder().build(new StringReader(message)).getRootElement();
        } catch (Exception e) {
            return answer("BIZ_FAIL", "unreadable message: " + e.getMessage(), null, null);
        }
        if ("Document".equals(request.getName())) {
            try {
                return payFile(request);
            } catch (RuntimeException | IOException e) {
                return "FAIL";
            }
        }
        String bizType = text(request, "head", "bizType");
        String sequence = text(request, "head", "sequence");
        Element reqPara = child(request, "body", "reqPara");
        try {
            Element rspPara = new Element("rspPara");
            if ("BALANCE".equals(bizType)) {
                answerBalance(reqPara, rspPara);
            } else if ("DETAIL".equals(bizType)) {
                answerDetail(reqPara, rspPara);
            } else if ("BATCH_PAY".equals(bizType) || "XML".equals(bizType)) {
                String bankMsg = text(request, "body", "bankMsg");
                List<Pay> batch = bankMsg.isEmpty() ? listPayments(reqPara) : pain001(decode(bankMsg));
                for (Pay pay : batch) {
                    String reason = book(pay);
                    addList(rspPara, "sequence", pay.serial, reason.isEmpty() ? "BCC_PAY_SUBMT_SUCCESS" : "BCC_PAY_FAIL", reason);
                }
            } else if ("QUERY_BATCH_PAY".equals(bizType)) {
                for (Element list : reqPara.getChildren("list")) {
                    String serial = text(list, "serialNo");
                    String reason = payments.get(serial);
                    String txStatus = reason == null ? "BCC_PAY_ID_NOT_EXIST" : reason.isEmpty() ? "BCC_PAY_SUCCESS" : "BCC_PAY_FAIL";
                    addList(rspPara, "serialNo", serial, txStatus, reason == null ? "payment not found" : reason);
                }
            } else {
                return answer("BIZ_FAIL", "unknown bizType " + bizType, sequence, null);
            }
            return answer("BIZ_SUCCESS", "", sequence, rspPara);
        } catch (RuntimeException e) {
            return answer("BIZ_FAIL", "unreadable message: " + e, sequence, null);
        }
    }

    private void answerBalance(Element reqPara, Element rspPara) {
        LocalDate day = LocalDate.parse(text(reqPara, "balDate"), DAY);
        Element list = new Element("list");
        rspPara.addContent(list);
        String acntNo = text(reqPara, "list", "acntNo");
        String currency = text(reqPara, "list", "currency");
        Element account = account(acntNo, currency);
        add(list, "acntNo", acntNo);
        add(list, "currency", currency);
        String balance = "";
        String lastDayBalance = "";
        String balDate = "";
        if (account == null) {
            addStatus(list, "ACNT_NOT_EXIST", "account not found");
        } else {
            addStatus(list, "BIZ_SUCCESS", "");
            balance = balance(account, day).toPlainString();
            lastDayBalance = balance(account, day.minusDays(1)).toPlainString();
            balDate = LocalDateTime.of(day, LocalDateTime.now().toLocalTime()).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
        }
        add(list, "balance", balance);
        add(list, "aviBalance", balance);
        add(list, "lastDayBalance", lastDayBalance);
        add(list, "balDate", balDate);
    }

    private void answerDetail(Element reqPara, Element rspPara) {
        Element request = child(reqPara, "list");
        Element account = account(text(request, "acntNo"), text(request, "currency"));
        if (account == null) {
            addStatus(rspPara, "ACNT_NOT_EXIST", "account not found");
            return;
        }
        addStatus(rspPara, "BIZ_SUCCESS", "");
        String begin = text(request, "beginDate");
        String end = text(request, "endDate");
        BigDecimal balance = new BigDecimal(account.getAttributeValue("balance"));
        for (Element tx : transactions(account)) {
            balance = balance.add(signed(tx));
            String date = tx.getAttributeValue("date");
            if (date.compareTo(begin) < 0 || date.compareTo(end) > 0) {
                continue;
            }
            Element list = new Element("list");
            rspPara.addContent(list);
            add(list, "acntNo", tx.getAttributeValue("acntNo"));
            add(list, "txDate", date);
            add(list, "txTime", tx.getAttributeValue("time", "000000"));
            add(list, "cdFlag", tx.getAttributeValue("cdFlag"));
            add(list, "txAmt", tx.getAttributeValue("amount"));
            add(list, "currency", account.getAttributeValue("currency"));
            add(list, "balance", balance.toPlainString());
            for (String name : new String[]{"oppAcntNo", "oppAcntName", "oppBankName", "explanation", "relationId", "transType"}) {
                add(list, name, tx.getAttributeValue(name, ""));
            }
        }
    }

    /** A bare pain.001 file: booked, acknowledged by a pain.002 file in LOCAL_ACK_PATH/temp. */
    private String payFile(Element document) throws IOException {
        String pmtInfId = text(document, "CstmrCdtTrfInitn", "PmtInf", "PmtInfId");
        List<Pay> batch = pain001(document);
        Element report = new Element("CstmrPmtStsRpt");
        // An ISO 20022 pain.002 status report also requires GrpHdr/CreDtTm and an
        // OrgnlGrpInfAndSts block. This acknowledgement carries neither.
        Element grpHdr = add(report, "GrpHdr", null);
        add(grpHdr, "MsgId", "ACK" + text(document, "CstmrCdtTrfInitn", "GrpHdr", "MsgId"));
        Element status = add(report, "OrgnlPmtInfAndSts", null);
        add(status, "OrgnlPmtInfId", pmtInfId);
        for (Pay pay : batch) {
            Element tx = add(status, "TxInfAndSts", null);
            add(tx, "OrgnlEndToEndId", pay.serial);
            add(tx, "TxSts", book(pay).isEmpty() ? "ACCP" : "RJCT");
        }
        File ack = new File(new File(settings.getProperty("LOCAL_ACK_PATH"), "temp"), pmtInfId + ".xml");
        try (OutputStream out = new FileOutputStream(ack)) {
            // The Document root is written with no namespace, whereas an ISO 20022 pain.002
            // message carries the namespace of its schema.
            new XMLOutputter(Format.getPrettyFormat()).output(new Document(new Element("Document").addContent(report)), out);
        }
        return "SUCCESS";
    }

    /** Books the payment, answering "" or the reason it is refused. */
    private String book(Pay pay) {
        Element account = account(pay.acntNo, null);
        String reason = "";
        if (account == null) {
            reason = "payer account " + pay.acntNo + " not found";
        } else if (!account.getAttributeValue("currency").equalsIgnoreCase(pay.currency)) {
            reason = "currency " + pay.currency + " does not match account currency " + account.getAttributeValue("currency");
        } else if (balance(account, null).compareTo(pay.amount) < 0) {
            reason = "insufficient balance";
        } else {
            LocalDateTime now = LocalDateTime.now();
            ledger.addContent(new Element("tx").setAttribute("acntNo", pay.acntNo).setAttribute("date", now.format(DAY))
                    .setAttribute("time", now.format(DateTimeFormatter.ofPattern("HHmmss"))).setAttribute("cdFlag", "DEBIT")
                    .setAttribute("amount", pay.amount.toPlainString()).setAttribute("oppAcntNo", pay.oppAcntNo)
                    .setAttribute("oppAcntName", pay.oppAcntName).setAttribute("oppBankName", pay.oppBankName)
                    .setAttribute("explanation", pay.explanation).setAttribute("relationId", pay.serial));
        }
        payments.put(pay.serial, reason);
        return reason;
    }

    /** The list form of CompanyPayImpl. */
    private static List<Pay> listPayments(Element reqPara) {
        List<Pay> batch = new ArrayList<>();
        for (Element list : reqPara.getChildren("list")) {
            batch.add(new Pay(text(list, "serialNo"), text(list, "acntNo"), text(list, "currency"), text(list, "txAmt"),
                    text(list, "oppAcntNo"), text(list, "oppAcntName"), text(list, "oppBankName"), text(list, "explanation")));
        }
        return batch;
    }

    private static List<Pay> pain001(Element document) {
        // Only the first PmtInf block is read. A pain.001 may hold several PmtInf blocks, and the
        // transactions of the later ones are neither booked nor acknowledged here.
        Element pmtInf = child(document, "CstmrCdtTrfInitn", "PmtInf");
        // The debtor account is read only from Id/Othr/Id. pain.001 also allows an account given
        // as Id/IBAN, which gives an empty account number here.
        String acntNo = text(pmtInf, "DbtrAcct", "Id", "Othr", "Id");
        List<Pay> batch = new ArrayList<>();
        for (Element tx : pmtInf.getChildren()) {
            if (tx.getName().equals("CdtTrfTxInf")) {
                batch.add(new Pay(text(tx, "PmtId", "EndToEndId"), acntNo, child(tx, "Amt", "InstdAmt").getAttributeValue("Ccy"),
                        text(tx, "Amt", "InstdAmt"), text(tx, "CdtrAcct", "Id", "Othr", "Id"), text(tx, "Cdtr", "Nm"),
                        text(tx, "CdtrAgt", "FinInstnId", "Nm"), text(tx, "RmtInf", "Ustrd")));
            }
        }
        return batch;
    }

    private static Element decode(String bankMsg) {
        try {
            String xml = new String(Base64.getDecoder().decode(bankMsg), StandardCharsets.UTF_8);
            return new SAXBuilder().build(new StringReader(xml)).getRootElement();
        } catch (Exception e) {
            throw new IllegalArgumentException("bankMsg is no base64 pain.001: " + e.getMessage(), e);
        }
    }

    private Element account(String acntNo, String currency) {
        for (Element account : ledger.getChildren("account")) {
            if (account.getAttributeValue("acntNo").equals(acntNo)
                    && (currency == null || account.getAttributeValue("currency").equalsIgnoreCase(currency))) {
                return account;
            }
        }
        return null;
    }

    /** The account's transactions by date and time. */
    private List<Element> transactions(Element account) {
        List<Element> transactions = new ArrayList<>();
        for (Element tx : ledger.getChildren("tx")) {
            if (tx.getAttributeValue("acntNo").equals(account.getAttributeValue("acntNo"))) {
                transactions.add(tx);
            }
        }
        transactions.sort(Comparator.comparing(tx -> tx.getAttributeValue("date") + tx.getAttributeValue("time", "000000")));
        return transactions;
    }

    /** The opening balance and every transaction to the end of the day (null: all of them). */
    private BigDecimal balance(Element account, LocalDate day) {
        BigDecimal balance = new BigDecimal(account.getAttributeValue("balance"));
        for (Element tx : transactions(account)) {
            if (day == null || tx.getAttributeValue("date").compareTo(day.format(DAY)) <= 0) {
                balance = balance.add(signed(tx));
            }
        }
        return balance;
    }

    private static BigDecimal signed(Element tx) {
        BigDecimal amount = new BigDecimal(tx.getAttributeValue("amount"));
        return "DEBIT".equalsIgnoreCase(tx.getAttributeValue("cdFlag")) ? amount.negate() : amount;
    }

    private String answer(String rspcode, String rspMsg, String sequence, Element rspPara) {
        Element simulator = new Element("simulator");
        Element head = add(simulator, "head", null);
        add(head, "rspcode", rspcode);
        add(head, "rspMsg", rspMsg);
        add(head, "sequence", sequence);
        if (rspPara != null) {
            add(simulator, "body", null).addContent(rspPara);
        }
        return new XMLOutputter(Format.getRawFormat().setEncoding(charset)).outputString(new Document(simulator));
    }

    private static void addList(Element rspPara, String idName, String id, String txStatus, String reason) {
        Element list = add(rspPara, "list", null);
        add(list, idName, id);
        add(list, "txStatus", txStatus);
        addStatus(list, txStatus.equals("BCC_PAY_SUBMT_SUCCESS") || txStatus.equals("BCC_PAY_SUCCESS") ? "BIZ_SUCCESS" : "BIZ_FAIL", reason);
    }

    private static void addStatus(Element parent, String code, String msg) {
        Element status = add(parent, "status", null);
        add(status, "code", code);
        add(status, "msg", msg);
    }

    private static Element add(Element parent, String name, String text) {
        Element child = new Element(name);
        if (text != null) {
            child.setText(text);
        }
        parent.addContent(child);
        return child;
    }

    /** The child at the path, by local name whatever its namespace; null when missing. */
    private static Element child(Element element, String... path) {
        for (String name : path) {
            Element found = null;
            for (Element child : element == null ? new ArrayList<Element>() : element.getChildren()) {
                if (child.getName().equals(name)) {
                    found = child;
                    break;
                }
            }
            element = found;
        }
        return element;
    }

    private static String text(Element element, String... path) {
        Element child = child(element, path);
        return child == null ? "" : child.getTextTrim();
    }

    /** One payment as the front reads it. */
    private static class Pay {
        final String serial;
        final String acntNo;
        final String currency;
        final BigDecimal amount;
        final String oppAcntNo;
        final String oppAcntName;
        final String oppBankName;
        final String explanation;

        Pay(String serial, String acntNo, String currency, String amount, String oppAcntNo, String oppAcntName,
            String oppBankName, String explanation) {
            this.serial = serial;
            this.acntNo = acntNo;
            this.currency = currency;
            this.amount = new BigDecimal(amount);
            this.oppAcntNo = oppAcntNo;
            this.oppAcntName = oppAcntName;
            this.oppBankName = oppBankName;
            this.explanation = explanation;
        }
    }

    public static void main(String[] args) throws Exception {
        FrontServer front = new FrontServer(Host.loadSettings(args[0]));
        System.out.println("front listening on 127.0.0.1:" + front.getPort());
        Thread.currentThread().join();
    }
}
