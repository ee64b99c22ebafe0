/*
 * Base for serializable key providers. buildKey lowercases the name taken from the given
 * SupportBase, filters it with StringUtils.retainChars against lowercase letters and digits, and
 * hands the result to the subclass's transformKey. A null name throws.
 */
package app.settings2;

import app.support2.SupportBase;
import app.util.StringUtils;

import java.io.Serializable;

public abstract class KeyProvider implements Serializable {

    private final SupportBase config;

    public KeyProvider(SupportBase config) {
        this.config = config;
    }

    public final String buildKey() {
        String name = config.getName();
        name = name.toLowerCase();
        name = StringUtils.retainChars(name, "abcdefghijklmnopqrstuvwxyz1234567890");
        return transformKey(name);
    }

    public abstract String getName();
    public abstract String getVersion();
    public abstract String transformKey(String original);
    public abstract String getSecret();
    public abstract String getPackageId();
    public abstract String getSalt();
    public abstract String getAlias();
    public abstract String getSeed();
}
