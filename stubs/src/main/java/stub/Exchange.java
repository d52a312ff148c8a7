/*
 * Part of the stand-in for the EBG host: sends one message of the current job to the Kingdee front proxy
 * (settings ip and exchangePort) over HTTP in the job's charset, and answers the front's reply.
 */
package stub;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class Exchange {
    public static String send(String message) {
        EBContext context = EBContext.getContext();
        String charset = context.getCharsetName();
        String url = "http://" + context.getParameter().getBankParameter("ip") + ":"
                + context.getParameter().getBankParameter("exchangePort") + "/";
        int timeout = context.getTimeoutMinutes() * 60_000;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestProperty("Content-Type", "text/xml; charset=" + charset);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(message.getBytes(charset));
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    answer.write(buffer, 0, n);
                }
            }
            return new String(answer.toByteArray(), charset);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException("与金蝶代理服务通讯失败(" + url + "): " + e.getMessage(), e);
        }
    }
}
