/*
 * Stand-in for the EBG host's BankPropertyConfig: a bank's property items, beside the host's common ones.
 */
package kd.ebg.aqap.common.framework.properties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public abstract class BankPropertyConfig {
    private static final PropertyConfigItem IS_RECEIPT_CHECK = PropertyConfigItem.builder()
            .key("IS_RECEIPT_CHECK")
            .mlName(new MultiLangEnumBridge("是否校验回单", "BankPropertyConfig_0", "ebg-aqap-common"))
            .defaultValues(Arrays.asList("false"))
            .build();
    private static final PropertyConfigItem IS_AUTO_RETRY_DOWNLOAD = PropertyConfigItem.builder()
            .key("IS_AUTO_RETRY_DOWNLOAD")
            .mlName(new MultiLangEnumBridge("是否自动重试下载", "BankPropertyConfig_1", "ebg-aqap-common"))
            .defaultValues(Arrays.asList("false"))
            .build();

    public abstract boolean isForeignBank();

    public abstract String getBankVersionID();

    public abstract List<PropertyConfigItem> getAllPropertyConfigItems();

    /** A new list of the host's common items. */
    public List<PropertyConfigItem> getBankAddtionalPropertyConfigItems(boolean withDetail, boolean withReceipt) {
        return new ArrayList<>(Arrays.asList(IS_RECEIPT_CHECK, IS_AUTO_RETRY_DOWNLOAD));
    }
}
