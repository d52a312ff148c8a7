/*
 * Stand-in for the EBG host's PropertyConfigItem: one property of the bank, its value read from the settings
 * of the current job under its key (or KEY.accNo for a value of one account), else its first default.
 * The host's page hints (descriptions, choices, type, must-input) are taken and not kept.
 */
package kd.ebg.aqap.common.framework.properties;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.utils.string.StringUtils;

public class PropertyConfigItem {
    private String key;
    private MultiLangEnumBridge mlName;
    private List<String> defaultValues = Collections.emptyList();

    public static Builder builder() {
        return new Builder();
    }

    public String getKey() {
        return key;
    }

    public MultiLangEnumBridge getMlName() {
        return mlName;
    }

    public List<String> getDefaultValues() {
        return defaultValues;
    }

    public String getCurrentValue() {
        return valueOf(key);
    }

    public String getCurrentValueWithObjectID(String objectID) {
        return valueOf(key + "." + objectID);
    }

    public List<String> getCurrentValuesWithObjectID(String objectID) {
        String value = getCurrentValueWithObjectID(objectID);
        if (StringUtils.isEmpty(value)) {
            return Collections.emptyList();
        }
        return Arrays.stream(value.split(",")).map(String::trim).collect(Collectors.toList());
    }

    private String valueOf(String settingKey) {
        String value = EBContext.getContext().getParameter().getBankParameter(settingKey);
        if (StringUtils.isEmpty(value)) {
            return defaultValues.isEmpty() ? null : defaultValues.get(0);
        }
        return value;
    }

    public static class Builder {
        private final PropertyConfigItem item = new PropertyConfigItem();

        public Builder key(String key) {
            item.key = key;
            return this;
        }

        public Builder mlName(MultiLangEnumBridge mlName) {
            item.mlName = mlName;
            return this;
        }

        public Builder mlDesc(List<MultiLangEnumBridge> mlDesc) {
            return this;
        }

        public Builder isAccNo(boolean isAccNo) {
            return this;
        }

        public Builder defaultValues(List<String> defaultValues) {
            item.defaultValues = defaultValues;
            return this;
        }

        public Builder set2Integer() {
            return this;
        }

        public Builder mlSourceNames(List<MultiLangEnumBridge> mlSourceNames) {
            return this;
        }

        public Builder sourceValues(List<String> sourceValues) {
            return this;
        }

        public Builder mustInput(boolean mustInput) {
            return this;
        }

        public PropertyConfigItem build() {
            return item;
        }
    }
}
