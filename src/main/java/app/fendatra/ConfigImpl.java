/*
 * Holder returned by Config.Builder.build. The constructor stores the three values and each getter
 * returns its field unchanged. The fields are package-visible.
 */
package app.fendatra;

import app.fendatra.common.data.ConfigData;

class ConfigImpl implements Config {
    public ConfigImpl(ConfigData data, boolean enabled, String tag) {
        this.data = data;
        this.enabled = enabled;
        this.tag = tag;
    }

    ConfigData data;
    boolean enabled;
    String tag;

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public ConfigData getData() {
        return data;
    }

    @Override
    public String getTag() {
        return tag;
    }
}
