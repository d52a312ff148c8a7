package kd.ebg.aqap.banks.hsbc.dc.constants;

/**
 * Shared string codes for request types, pay types and status results.
 */
public class HSBC_DC_Constants {
    public static final String PAYTYPE_INDIVIDUAL = "individual";//个人支付                     单文件
    public static final String PAYTYPE_COMPANY = "company";//对公支付                       单文件
    public static final String PAYTYPE_ALLOCATION = "allocation";//自动调拨支付            单文件
    public static final String CREDIT = "CREDIT";
    public static final String DEBIT = "DEBIT";
    public static final String LINE_CRLF="\r\n";
    /**
     * Default charset for both baseConfigInit and the charset front field.
     */
    public static final String ENCODING_UTF8 = "UTF-8";
    /**
     * Used as the bank version id in HsbcMetaDataImpl, so changing it changes the bank's
     * registered identity.
     */
    public static final String HSBC_DC = "HSBC_DC";
    //业务类型
    public static final String BALANCE = "BALANCE";
    /**
     * Sent as bizType in the head built by packDetail.
     */
    public static final String DETAIL = "DETAIL";
    public static final String BATCH_PAY="BATCH_PAY";
    public static final String OVERSEA_PAY="OVERSEA_PAY";
    public static final String FILETYPE="XML";
    public static final String QUERY_BATCH_PAY="QUERY_BATCH_PAY";


    //交易状态
    public static final String COMM_SUCCESS = "COMM_SUCCESS";            //COMM SUCCESS 交易提交成功，不代表业务执行成功，业务状态请查询业务成功状态
    public static final String COMM_FAIL = "COMM_FAIL";              //COMM ERROR 交易提交失败
    public static final String BIZ_SUCCESS = "BIZ_SUCCESS";            //BIZ SUCCESS
    public static final String BIZ_FAIL = "BIZ_FAIL";              //BIZ ERROR
    //FXCC批量交易条件状态
    public static final String BCC_PAY_RCVED = "BCC_PAY_RCVED";              //Batch Payment Received 交易文件已收到
    public static final String BCC_PAY_SUBMTTING = "BCC_PAY_SUBMTTING";   //Batch Payment Submitting 交易已提交
    public static final String BCC_PAY_SUBMT_SUCCESS = "BCC_PAY_SUBMT_SUCCESS";  //Batch Payment Final Validation Passed 批量付款最终校验已通过。，不代表业务执行成功，业务状态请查询业务成功状态
    public static final String BCC_PAY_SUCCESS = "BCC_PAY_SUCCESS";            //Batch Payment Processed Batch付款指令已处理。
    public static final String BCC_PAY_FAIL = "BCC_PAY_FAIL";                //Batch Payment Failed 批量付款失败
    public static final String BCC_PAY_UNKNOWN = "BCC_PAY_UNKNOWN";             //Status Unknown 银行未知状态
    public static final String BCC_PAY_ID_NOT_EXIST = "BCC_PAY_ID_NOT_EXIST";       //Batch Payment Id Not Exist批量付款状态不存在 或   Transation Status Unknown 未知状态
    /**
     * The account lookup found no match (ACNT_NOT_EXIST) or several matches (ACNT_EXIST_MANY), so
     * no single account can be chosen.
     */
    public static final String ACNT_NOT_EXIST = "ACNT_NOT_EXIST";       //BCA的All账户查询中不存在
    public static final String ACNT_EXIST_MANY = "ACNT_EXIST_MANY";       //ALL账户查询结果中该账户号存在多个

}
