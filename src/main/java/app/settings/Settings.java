/*
 * Immutable pair of flags copied from a SettingsBuilder at build time; both flags default to true
 * in the builder.
 */
package app.settings;

public class Settings {
    public final boolean limitEnabled;
    public final boolean tipEnabled;

    public Settings(SettingsBuilder builder) {
        this.limitEnabled = builder.limitEnabled;
        this.tipEnabled = builder.tipEnabled;
    }

    public boolean getTipEnabled() {
        return this.tipEnabled;
    }

    public static class SettingsBuilder {
        public boolean limitEnabled = true;
        public boolean tipEnabled = true;

        /**
         * setTipEnabled and withTipEnabled both assign tipEnabled and return the builder, so calls
         * can be chained. limitEnabled has no setter and is changed through its public field.
         */
        public SettingsBuilder setTipEnabled(boolean tipEnabled) {
            this.tipEnabled = tipEnabled;
            return this;
        }

        public SettingsBuilder withTipEnabled(boolean tipEnabled) {
            this.tipEnabled = tipEnabled;
            return this;
        }

        public Settings build() {
            return new Settings(this);
        }
    }
}
