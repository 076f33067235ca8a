/*
 * Adds an InSurvival on/off button and a label to the class_525 screen, but only while the tab at
 * index 1 is selected. All the work is driven by rendering. onInit clears the cached button and
 * coordinates whenever method_25426 returns. onRender runs at the tail of each method_25394 call:
 * it drops a button that is no longer among the screen's children, calls updateToggle to create,
 * move or remove the button, and then draws the label beside it. Clicking the button flips
 * InSurvivalConfig.enabledByDefault and relabels the button. Every exception is swallowed, so a
 * failure hides the feature instead of breaking the screen.
 */
package fr.cyleto.client.mixin;

import fr.cyleto.config.InSurvivalConfig;

import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_525;
import net.minecraft.class_8087;
import net.minecraft.class_8088;
import net.minecraft.class_8089;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_525.class)
public abstract class CreateWorldScreenMixin extends class_437 {
    /**
     * Source of the currently selected tab, read through method_48614 in updateToggle.
     */
    @Shadow
    private class_8088 field_42173;

    /**
     * Supplies the ordered tab list that decides which tab the button belongs to.
     */
    @Shadow
    private class_8089 field_42164;

    /**
     * Fixed absolute coordinates that do not depend on the screen's width or height, so they only
     * line up with one layout.
     */
    @Unique
    private static final int TOGGLE_BUTTON_X = 351;
    @Unique
    private static final int TOGGLE_BUTTON_Y = 164;
    @Unique
    private static final int TOGGLE_LABEL_X = 175;
    @Unique
    private class_4185 insurvivalToggle;
    /**
     * -1 means not yet resolved; resolveToggleLayout overwrites these each frame while the button
     * is shown.
     */
    @Unique
    private int toggleButtonX = -1;
    @Unique
    private int toggleButtonY = -1;
    @Unique
    private int toggleLabelX = -1;

    /**
     * Required because the mixin extends class_437; a null title is replaced by an empty literal
     * text before it reaches super.
     */
    protected CreateWorldScreenMixin(class_2561 title) {
        super(title != null ? title : class_2561.method_43470(""));
    }

    @Inject(method = "method_25426", at = @At("RETURN"))
    private void onInit(CallbackInfo ci) {
        // à l'ouverture, va reset
        insurvivalToggle = null;
        // Clearing the reference makes the next render build a fresh button instead of reusing one
        // from an earlier initialisation of the screen.
        toggleButtonX = -1;
        toggleButtonY = -1;
        toggleLabelX = -1;
    }

    @Inject(method = "method_25394", at = @At("TAIL"))
    private void onRender(class_332 graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        // Nothing can be drawn without a graphics object, so the frame is skipped.
        if (graphics == null) {
            return;
        }
        // Swallowing errors here keeps a failure in the overlay from interrupting the screen's own
        // rendering.
        try {
            // Vérifier si le toggle est toujours valide
            if (insurvivalToggle != null && !this.method_25396().contains(insurvivalToggle)) {
                // Dropping an orphaned reference makes updateToggle create and register a new
                // button instead of moving one that is no longer on screen.
                insurvivalToggle = null;
            }

            // Met à jour la position/visibilité du bouton
            updateToggle();

            // Affiche le label
            if (insurvivalToggle != null && insurvivalToggle.field_22764 && this.field_22793 != null) {
                // The label is drawn only when field_22764 is true and field_22793 is set, at
                // toggleLabelX and 6 pixels below the value returned by method_46427, in colour
                // 0xFFFFFF.
                graphics.method_51433(this.field_22793, "InSurvival :",
                        toggleLabelX, insurvivalToggle.method_46427() + 6, 0xFFFFFF, false);
            }
        } catch (Exception ignored) {
        }
    }

    @Unique
    private void updateToggle() {
        // Starts hidden, so any exception while reading the tabs leads to the button being
        // removed.
        boolean show = false;

        // 1) Est-on dans l'onglet Jeu ?
        try {
            if (this.field_42173 != null && this.field_42164 != null) {
                class_8087 currentTab = this.field_42173.method_48614();
                if (currentTab != null) {
                    List<class_8087> tabs = this.field_42164.method_71284();
                    if (tabs != null) {
                        int idx = tabs.indexOf(currentTab);
                        // Example: with tabs [A, B, C], selecting B shows the button; a tab
                        // missing from the list gives -1 and hides it.
                        show = idx == 1; // onglet Jeu = index 1
                    }
                }
            }
        } catch (Exception ignored) {
        }

        // 2) Affiche/masque le bouton dans tous les cas
        try {
            if (show) {
                resolveToggleLayout();
                // The button is built only once per appearance; later frames take the else branch
                // and only move it.
                if (insurvivalToggle == null) {
                    boolean enabled;
                    try {
                        // If the config cannot be read, the initial label shows OFF.
                        enabled = InSurvivalConfig.enabledByDefault();
                    } catch (Exception ignored) {
                        enabled = false;
                    }
                    // The click handler reads the config again instead of reusing the captured
                    // value, so the label follows the stored setting even if it changed after
                    // creation.
                    insurvivalToggle = class_4185.method_46430(
                            class_2561.method_43470(enabled ? "§aInSurvival : ON" : "§cInSurvival : OFF"),
                            btn -> {
                                try {
                                    boolean newVal = !InSurvivalConfig.enabledByDefault();
                                    InSurvivalConfig.setEnabledByDefault(newVal);
                                    btn.method_25355(class_2561.method_43470(
                                            newVal ? "§aInSurvival : ON" : "§cInSurvival : OFF"
                                    ));
                                } catch (Exception ignored) {
                                }
                            })
                            .method_46434(toggleButtonX, toggleButtonY, 50, 20)
                            .method_46431();

                    // Ajoute le bouton à l'écran
                    this.method_37063(insurvivalToggle);
                } else {
                    // Re-applying the position and the 50-pixel width each frame keeps the button
                    // on the fixed layout even if something else moved or resized it.
                    insurvivalToggle.method_46421(toggleButtonX);
                    insurvivalToggle.method_46419(toggleButtonY);
                    insurvivalToggle.method_25358(50);
                }
            } else if (insurvivalToggle != null) {
                // Dans les autres onglets, retire le bouton pour ne pas gêner
                this.method_37066(insurvivalToggle);
                // After removal the field is cleared, so returning to the tab creates a new button
                // whose label is read from the config again.
                insurvivalToggle = null;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Sets the fixed layout values; it is called on every frame where the button is shown, before
     * it is created or moved.
     */
    @Unique
    private void resolveToggleLayout() {
        // Valeurs fixes convenables à la disposition actuelle de l'écran "Création"
        this.toggleButtonX = TOGGLE_BUTTON_X;
        this.toggleButtonY = TOGGLE_BUTTON_Y;
        this.toggleLabelX = TOGGLE_LABEL_X;
    }

    @Unique
    private static boolean isOnOffToggle(String text) {
        if (text == null || text.isBlank()) {
            return false;
        }

        String normalized = text.replace(" ", "").toUpperCase(Locale.ROOT);
        return normalized.equals("InSurvival Toggle : ON")
                || normalized.equals("InSurvival Toggle : OFF")
                || normalized.endsWith("InSurvival Toggle : ON")
                || normalized.endsWith("InSurvival Toggle : OFF");
    }

    @Unique
    private static String stripFormatting(String text) {
        if (text == null) {
            return "";
        }

        return text.replaceAll("§.", "");
    }
}
