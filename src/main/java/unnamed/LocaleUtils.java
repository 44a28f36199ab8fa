/*
 * Splits on underscore or hyphen, so "pt-BR" gives language "pt" and country "BR"; any third part
 * is dropped.
 */
package unnamed;

import java.util.Locale;

/**
 * Turns a language setting such as "en", "pt_BR" or "pt-BR" into a Locale.
 */
public final class LocaleUtils {

    public static Locale toLocale(String language) {
        String[] parts = language.split("[_-]");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }
}
