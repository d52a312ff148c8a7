/*
 * Checks the text of the host's info report for the plug-in. It must show the version line, the
 * front's port setting, the login setting, two properties with their labels and default values,
 * and one registered service. Two other properties must not appear. No front is started, because
 * only the metadata is read.
 */
package kd.ebg.aqap.banks.hsbc.dc;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class HsbcMetaDataImplTest {
    @Test
    void infoListsVersionSettingsPropertiesAndServices() throws Exception {
        String info = new Jobs().host().info();
        assertTrue(info.contains("version   HSBC_DC 汇丰银行（中国大陆）直联版"), info);
        assertTrue(info.contains("front     exchangePort"), info);
        assertTrue(info.contains("login     CONNECT_CUSTOMER_ID"), info);
        assertTrue(info.contains("property  HSBC_DC_BATCH_NUMBER (付款文件付款笔数上限) = 100"), info);
        assertTrue(info.contains("property  HSBC_DC_BORDER_MENTHOD (境内支付上送方式) = iFile"), info);
        assertTrue(info.contains("service   kd.ebg.aqap.banks.hsbc.dc.service.payment.oversea.OverSeaQueryPayImpl"), info);
        // These two property names must be absent anywhere in the report, not just from its
        // property lines.
        assertFalse(info.contains("IS_RECEIPT_CHECK"), info);
        assertFalse(info.contains("IS_AUTO_RETRY_DOWNLOAD"), info);
    }
}
