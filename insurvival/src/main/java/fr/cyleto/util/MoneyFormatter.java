package fr.cyleto.util;

import java.util.Locale;

/** Utilitaires de formatage d'argent partages entre le client et le serveur. */
public final class MoneyFormatter {

    private MoneyFormatter() {}

    private static final String[] SUFFIXES = {"", "K", "M", "B", "T", "Qa", "Qi"};
    private static final long THOUSAND = 1_000L;
    private static final double THRESHOLD_ROUND = 100.0;
    private static final long MAX_VALID_VALUE = 9_000_000_000_000_000_000L; // approx 9.0Qi

    /**
     * Formate un montant en format compact avec suffixe (K, M, B...).
     *
     * Exemples :
     * <ul>
     * <li>850 -> "850"
     * <li>1_200 -> "1.2K"
     * <li>3_500_000 -> "3.5M"
     * </ul>
     */
    public static String compact(long value) {
        try {
            // protection contre les valeurs corrompues
            if (value == Long.MIN_VALUE) {
                // Long.MIN_VALUE has no positive counterpart, so the absolute value below would be
                // wrong for it.
                return "-9.2Qi";
            }

            // limite aux valeurs raisonnables
            if (value > MAX_VALID_VALUE) {
                // Clamping keeps the loop within the last suffix in both signs.
                value = MAX_VALID_VALUE;
            }
            if (value < -MAX_VALID_VALUE) {
                value = -MAX_VALID_VALUE;
            }

            double num = Math.abs(value);
            boolean negative = value < 0;
            int idx = 0;

            // trouve le bon suffixe: a value that rounds to 1000 moves up too, so 999_999 gives
            // "1.0M", not "1000K"
            while (num >= THOUSAND - 0.5 && idx < SUFFIXES.length - 1) {
                num /= THOUSAND;
                idx++;
            }

            if (idx == 0) {
                // Values under 1000 in magnitude are printed exactly, with their own sign.
                return Long.toString(value);
            }

            // formate le nombre
            String formatted = String.format(
                Locale.ROOT,
                num >= THRESHOLD_ROUND ? "%.0f%s" : "%.1f%s",
                Math.max(0.0, num),
                SUFFIXES[idx]
            );

            // num is an absolute value, so the sign is added here. From 100 up there are no
            // decimals: 250_000 gives "250K" and 12_345 gives "12.3K". Locale.ROOT keeps the dot
            // as the separator.
            return negative ? "-" + formatted : formatted;
        } catch (Exception e) {
            return "?";
        }
    }

    /** Retourne une representation $ compacte. */
    public static String dollars(long value) {
        try {
            return compact(value) + " $";
        } catch (Exception e) {
            return "? $";
        }
    }
}
