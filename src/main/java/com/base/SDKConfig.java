package com.base;

/**
 * The SDKs' keys. The real ones are the maker's and unknown here: these are placeholders (README).
 */
public class SDKConfig {
    public enum SDK_Config_Key {
        // Adjust accepts only a 12-character app token.
        ADJUST_APP_TOKEN("000000000000"),
        AIHELP_APP_KEY("AIHELP_APP_KEY"),
        // AIHelp takes only a domain of its own form; the tests' hosts file points this one at this machine.
        AIHELP_DOMAIN("localhost.aihelp.net"),
        AIHELP_APP_ID("AIHELP_APP_ID"),
        AIHELP_DEFAULT_ENTRACE_ID("AIHELP_DEFAULT_ENTRACE_ID");

        private final String value;

        SDK_Config_Key(String value) {
            this.value = value;
        }
    }

    public static String getConfig(SDK_Config_Key key) {
        return key.value;
    }
}
