package kd.ebg.aqap.banks.hsbc.dc.utils;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/**
 * HSBC SFG 入站 Web 服务接口
 */
@WebService(targetNamespace = "http://www.sterlingcommerce.com/mesa", name = "GISPortType")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface GISPortType {

    /**
     * 
     * @param soapackmsg 请求报文
     * @return returns SoapAckMsg
     */
    @WebMethod(operationName = "executeHSBC_SFG_INBOUND_DECODE_BASE64", action = "sii:HSBC_SFG_INBOUND_DECODE_BASE64")
    @WebResult(name = "SOAPACKMSG", targetNamespace = "http://sap.com/xi/HSBCPOC", partName = "parameters")
    public SoapAckMsg executeHSBCSFGINBOUNDDECODEBASE64(@WebParam(partName = "parameters", name = "SOAPACKMSG", targetNamespace = "http://sap.com/xi/HSBCPOC", mode = WebParam.Mode.INOUT) SoapAckMsg soapackmsg);

}
