package com.sellalin.mylibrary.common.net;

/**
 * Server environment. The value is what OLSchoolConfig stores under "network_config".
 */
public enum NetworkConfig {
    SDK_NETWORK_CONFIG_PRD(0),
    SDK_NETWORK_CONFIG_PRE(1),
    SDK_NETWORK_CONFIG_SIT(2);

    private final int value;

    NetworkConfig(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
