/*
 * Read-only view of a logging switch, a tag and ConfigData. The nested Builder's build passes its
 * current fields to ConfigImpl, and any field left unset stays false or null.
 */
package app.fendatra;

import app.fendatra.common.data.ConfigData;

public interface Config {
  boolean isEnabled();
  ConfigData getData();
  String getTag();

  class Builder {
    // data
    private ConfigData data = null;

    // logging
    private boolean enabled = false;
    private String tag = null;

    public Builder() {
    }

    public Builder setData(ConfigData data) {
      this.data = data;
      return this;
    }

    public Builder setEnabledAndTag(boolean enabled, String tag) {
      this.enabled = enabled;
      this.tag = tag;
      return this;
    }

    public Config build() {
      return new ConfigImpl(data, enabled, tag);
    }
  }
}
