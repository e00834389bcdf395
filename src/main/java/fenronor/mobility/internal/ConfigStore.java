/*
 * Declares access to a stored configuration's status, hash and id, letting callers read and
 * replace status and hash.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.userprofile.config.ConfigStatus;

public interface ConfigStore {
    ConfigStatus getConfigStatus();

    String getConfigHash();

    void setConfigHash(String configHash);

    void setConfigStatus(ConfigStatus newConfigStatus);

    String getConfigId();
}
