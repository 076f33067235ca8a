/*
 * Reads and writes the mod's settings in a properties file under the config directory, and does
 * not cache them: each public accessor calls load() again. load() creates the file from defaults
 * when it is absent. Otherwise it reads the file over a default-filled Properties and repairs
 * invalid entries in memory via validateProperties. Reads fall back to defaults on failure, and
 * save() only logs write errors. Setting the enabled flag also writes hudScale back in its
 * clamped, two-decimal form.
 */
package fr.cyleto.config;

import fr.cyleto.InSurvival;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Properties;

public final class InSurvivalConfig {

    /**
     * The path is relative, so it resolves against the process working directory.
     */
    private static final Path CONFIG_PATH = Path.of("config", "insurvival.properties");
    private static final String ENABLED_KEY = "enabledByDefault";
    private static final String HUD_SCALE_KEY = "hudScale";

    // Valeurs par défaut
    private static final boolean DEFAULT_ENABLED = true;
    /**
     * The default must lie within MIN..MAX, because validation and parse failures substitute it
     * without clamping.
     */
    private static final double DEFAULT_HUD_SCALE = 0.75;
    private static final double MIN_HUD_SCALE = 0.25;
    private static final double MAX_HUD_SCALE = 3.0;

    private InSurvivalConfig() {}

    public static boolean enabledByDefault() {
        Properties p = load();
        // Boolean.parseBoolean yields false for anything but a case-insensitive "true";
        // validateProperties has already reset other text to true by now.
        String raw = p.getProperty(ENABLED_KEY, Boolean.toString(DEFAULT_ENABLED));
        return Boolean.parseBoolean(raw);
    }

    public static void setEnabledByDefault(boolean value) {
        Properties p = load();
        p.setProperty(ENABLED_KEY, Boolean.toString(value));
        // The scale is re-saved in normalised form, so a stored 1.234 is written back as 1.23.
        p.setProperty(HUD_SCALE_KEY, formatScale(hudScale(p)));
        save(p);
    }

    public static double hudScale() {
        return hudScale(load());
    }

    private static double hudScale(Properties properties) {
        String raw = properties.getProperty(HUD_SCALE_KEY, Double.toString(DEFAULT_HUD_SCALE));
        try {
            // Clamping only matters for values that skipped validation; e.g. 0.1 would become
            // 0.25.
            double value = Double.parseDouble(raw);
            // Validation stricte bornée
            return clamp(value, MIN_HUD_SCALE, MAX_HUD_SCALE);
        } catch (NumberFormatException ignored) {
            // Fallback sûr
            return DEFAULT_HUD_SCALE;
        }
    }

    private static Properties load() {
        Properties defaults = defaultProperties();
        if (defaults == null) {
            defaults = defaultProperties();
        }

        // The defaults object itself receives the file contents, so keys missing from the file
        // keep their default values.
        Properties properties = defaults;
        
        try {
            // A missing file is created with defaults, and those defaults are returned without
            // reading anything.
            if (!Files.isRegularFile(CONFIG_PATH)) {
                // Création du fichier avec les valeurs par défaut
                save(properties);
                return properties;
            }
        } catch (SecurityException securityException) {
            // Thrown when file access is denied; the file is neither read nor written.
            InSurvival.LOGGER.warn("Security exception accessing config path", securityException);
            // Retour aux valeurs par défaut
            return defaultProperties();
        }

        // Lecture normale
        try (Reader reader = Files.newBufferedReader(CONFIG_PATH, StandardCharsets.UTF_8)) {
            properties.load(reader);

            // Validation complète du fichier existant
            validateProperties(properties);
        } catch (IOException exception) {
            // A read failure leaves the file on disk unchanged.
            InSurvival.LOGGER.warn("Unable to read config '{}'. Using defaults.", CONFIG_PATH.toAbsolutePath(), exception);
        } catch (IllegalArgumentException exception) {
            // Réinitialisation complète
            InSurvival.LOGGER.warn("Malformed config '{}'. Resetting to defaults.", CONFIG_PATH.toAbsolutePath(), exception);
            properties = defaultProperties();
            // Only this branch overwrites an existing file, replacing every entry with the
            // defaults.
            save(properties);
        } catch (Exception exception) {
            // Fallback sûr pour toute autre erreur
            InSurvival.LOGGER.warn("Unexpected error reading config '{}'. Using defaults.", CONFIG_PATH.toAbsolutePath(), exception);
            properties = defaultProperties();
        }

        return properties;
    }

    /**
     * Valide les propriétés chargées en corrigeant les valeurs invalides
     */
    private static void validateProperties(Properties properties) {
        // Validation de enabledByDefault
        String enabledRaw = properties.getProperty(ENABLED_KEY);
        // The case-insensitive match agrees with Boolean.parseBoolean, so "TRUE" is kept while
        // "yes" is reset to true.
        if (enabledRaw != null &&
            !enabledRaw.equalsIgnoreCase("true") &&
            !enabledRaw.equalsIgnoreCase("false")) {
            InSurvival.LOGGER.warn("Invalid '{}' value '{}'. Resetting to default.", ENABLED_KEY, enabledRaw);
            properties.setProperty(ENABLED_KEY, Boolean.toString(DEFAULT_ENABLED));
        }

        // Validation de hudScale
        String hudScaleRaw = properties.getProperty(HUD_SCALE_KEY);
        if (hudScaleRaw != null) {
            try {
                double value = Double.parseDouble(hudScaleRaw);
                // Unlike hudScale(), out-of-range values are reset rather than clamped: 4.0
                // becomes 0.75, not 3.0.
                if (value < MIN_HUD_SCALE || value > MAX_HUD_SCALE) {
                    InSurvival.LOGGER.warn("HUD scale '{}' out of range [{}, {}]. Resetting to default.",
                                         value, MIN_HUD_SCALE, MAX_HUD_SCALE);
                    // Corrections stay in memory; the file keeps the bad value until some later
                    // save rewrites it.
                    properties.setProperty(HUD_SCALE_KEY, formatScale(DEFAULT_HUD_SCALE));
                }
            } catch (NumberFormatException e) {
                InSurvival.LOGGER.warn("Invalid HUD scale '{}'. Resetting to default.", hudScaleRaw);
                properties.setProperty(HUD_SCALE_KEY, formatScale(DEFAULT_HUD_SCALE));
            }
        }
    }

    private static Properties defaultProperties() {
        Properties properties = new Properties();
        properties.setProperty(ENABLED_KEY, Boolean.toString(DEFAULT_ENABLED));
        properties.setProperty(HUD_SCALE_KEY, formatScale(DEFAULT_HUD_SCALE));
        return properties;
    }

    /**
     * Rewrites the whole file from the given properties; failures to create directories or write
     * are logged and otherwise ignored.
     */
    private static void save(Properties properties) {
        try {
            Path parent = CONFIG_PATH.getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH, StandardCharsets.UTF_8)) {
                properties.store(writer, "InSurvival settings. hudScale accepts values from 0.25 to 3.0.");
            }
        } catch (IOException exception) {
            InSurvival.LOGGER.warn("Unable to write config '{}'.", CONFIG_PATH.toAbsolutePath(), exception);
        }
    }

    private static double clamp(double value, double min, double max) {
        // Inner min caps at max and outer max raises to min: clamp(5, 0.25, 3.0) gives 3.0.
        return Math.max(min, Math.min(max, value));
    }

    private static String formatScale(double scale) {
        // Locale.ROOT keeps a dot as the decimal separator so Double.parseDouble reads the value
        // back; 0.75 gives "0.75" and 1.0 gives "1.00".
        return String.format(Locale.ROOT, "%.2f", scale);
    }
}
