/*
 * Supplies fixed publisher values to KeyProvider's overrides. Every method returns a constant
 * except transformKey. All overrides except getSalt are final, so subclasses cannot change them.
 */
package app.settings;

import app.util.StringUtils;

import app.settings2.KeyProvider;

import app.support2.SupportBase;

public class PublisherInfo extends KeyProvider {
    public PublisherInfo(SupportBase supportBase) {
        super(supportBase);
    }

    @Override
    public final String getName() {
        return "Sample Studio";
    }

    @Override
    public final String getVersion() {
        return "ca-app-pub-XXXXXXXXXXXXXXXX";
    }

    @Override
    public final String getSecret() {
        return "";
    }

    @Override
    public final String getPackageId() {
        return "https://samplestudio.example/apps";
    }

    @Override
    public final String getAlias() {
        return "https://samplestudio.example/social/";
    }

    @Override
    public final String getSeed() {
        return "https://samplestudio.example/company/";
    }

    @Override
    public final String transformKey(String str) {
        // A null or empty argument gives the plain contact address. Otherwise "+" and the argument
        // go before the "@", so "ads" gives the local part contact+ads.
        return "contact" + (StringUtils.isNullOrEmpty(str) ? "" : "+" + str) + "@samplestudio.example";
    }

    @Override
    public String getSalt() {
        return "sample";
    }
}
