/*
 * Stand-in for the EBG host's BankResponse: the code and message of a bank answer's header.
 */
package kd.ebg.egf.common.framework.bank.info;

public class BankResponse {
    private String responseCode;
    private String responseMessage;

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }
}
