package kd.ebg.aqap.banks.hsbc.dc.utils;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * HSBC SOAP 接口报文对象，包含文件名和报文内容
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "fileName", "message" })
@XmlRootElement(name = "SoapAckMsg", namespace = "http://kd.ebg.aqap.banks.hsbc.dc.utils.SoapAckMsg")
public class SoapAckMsg {
	// Both elements are unqualified (empty namespace) and are written in propOrder order:
	// FileName, then Message.
	@XmlElement(name = "FileName", namespace = "", required = true)
	protected String fileName;
	// JAXB maps byte[] to base64Binary, so this content travels as Base64 text and arrives
	// decoded.
	@XmlElement(name = "Message", namespace = "", required = true)
	protected byte[] message;

	/**
	 * Gets the value of the fileName property.
	 * 
	 * @return possible object is {@link String }
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * Sets the value of the fileName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 */
	public void setFileName(String value) {
		this.fileName = value;
	}

	/**
	 * Gets the value of the message property.
	 * 
	 * @return possible object is byte[]
	 */
	public byte[] getMessage() {
		// Returns the stored array itself, so callers that keep it share changes with this object.
		return message;
	}

	/**
	 * Sets the value of the message property.
	 * 
	 * @param value
	 *            allowed object is byte[]
	 */
	public void setMessage(byte[] value) {
		this.message = value;
	}

}
