/*
 * Draws a client-side stats panel from the synced payload inside a movable, resizable rectangle,
 * or, in edit mode, draws that rectangle with eight drag handles and a column of six visibility
 * checkboxes. The caller's mouse events drive the editing: a press either toggles a checkbox or
 * picks a handle, drags rebuild the rectangle from the snapshot taken at the press, and the
 * release ends the drag. Layout and visibility are loaded once in the constructor and written back
 * to a JSON file on each checkbox toggle, each drag release and each exit from edit mode. Creating
 * an instance makes it the editor that isEditingGlobal reports on.
 */
package fr.cyleto.client;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import fr.cyleto.InSurvival;
import fr.cyleto.network.HudSyncPayload;
import fr.cyleto.util.MoneyFormatter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/**
 * Client-side HUD edit mode with drag-to-move and resize handles.
 * Activated/deactivated by a toggle keybind.
 */
@Environment(EnvType.CLIENT)
public final class SellHudEditor {
    // ── Static sync ──────────────────────────────────────────────────────
    private static SellHudEditor activeEditor;

    /**
     * Relative path, resolved against the process working directory; load and save both use it.
     */
    private static final Path CONFIG_PATH = Path.of("config", "insurvival_hud.json");

    // ── Constants ─────────────────────────────────────────────────────────
    private static final int HANDLE_SIZE = 6;
    /**
     * Floor for width and height after every drag and on load. The normal HUD floors its size at
     * 50 instead, so a 40-wide rectangle shows as 40 in edit mode but is drawn 50 wide outside it.
     */
    private static final int MIN_RECT_SIZE = 40;
    private static final int CHECKBOX_SIZE = 8;
    private static final int CHECKBOX_TEXT_GAP = 3;
    /**
     * Fixed clickable width to the right of the box, not the measured label width, so the hit area
     * spans CHECKBOX_SIZE + 40 = 48 pixels whatever the label length.
     */
    private static final int CHECKBOX_LABEL_WIDTH = 40;
    private static final int LINE_HEIGHT_MIN = 11;
    private static final int CHECKBOX_SPACING = 14;
    private static final int DEFAULT_X = 12;
    private static final int DEFAULT_Y = 12;
    private static final int DEFAULT_W = 142;
    private static final int DEFAULT_H = 100;
    /**
     * Range that renderScaledItem clamps icon scales into; renderHud clamps to it as well.
     */
    private static final float ITEM_SCALE_MIN = 0.3F;
    private static final float ITEM_SCALE_MAX = 1.0F;
    /**
     * Lower bound for shrinking text in drawClipped; text that would need a smaller scale is drawn
     * at this scale and runs past its right limit.
     */
    private static final float TEXT_SCALE_MIN = 0.35F;
    /**
     * rainbowColor reduces the time with a literal 120 before dividing by this, so the hue stays
     * in [0, 1) only while the two values agree.
     */
    private static final float RAINBOW_CYCLE_TICKS = 120.0F;
    private static final float RAINBOW_SATURATION = 0.8F;
    /**
     * Unit sizes used only by formatPlaytime to break game ticks into seconds, minutes, hours and
     * days.
     */
    private static final int TICKS_PER_SECOND = 20;
    private static final int SECONDS_PER_MINUTE = 60;
    private static final int MINUTES_PER_HOUR = 60;
    private static final int HOURS_PER_DAY = 24;

    // ── State ──────────────────────────────────────────────────────────────
    private boolean isEditing;
    /**
     * Top-left corner and size of the panel in screen coordinates, changed by dragging and
     * persisted as x, y, w, h.
     */
    private int rectX = DEFAULT_X;
    private int rectY = DEFAULT_Y;
    private int rectW = DEFAULT_W;
    private int rectH = DEFAULT_H;
    /**
     * Row visibility flags; their order matches the checkbox labels in renderEditMode and the
     * indices in tryClickCheckbox.
     */
    private boolean showBalance = true;
    private boolean showDeaths = true;
    private boolean showMulti = true;
    private boolean showTime = true;
    private boolean showSold = true;
    private boolean showBankers = true;

    // ── Drag state ────────────────────────────────────────────────────────
    private DragHandle activeHandle = DragHandle.NONE;
    /**
     * Pointer position at the press that started the drag; applyDrag measures offsets from here.
     */
    private int dragStartX, dragStartY;
    /**
     * Rectangle as it was at the press, so each drag event recomputes from a fixed origin instead
     * of adding up per-event deltas.
     */
    private int dragOrigX, dragOrigY, dragOrigW, dragOrigH;

    // ── Mouse state ───────────────────────────────────────────────────────
    private int lastMouseX, lastMouseY;

    /**
     * Drag handle types for move and resize operations.
     */
    @Environment(EnvType.CLIENT)
    private enum DragHandle { NONE, MOVE, NW, N, NE, E, SE, S, SW, W }

    /**
     * Creates a new editor and loads persisted config.
     */
    public SellHudEditor() {
        // Loads before registering, so a static query never sees an editor with half-read
        // settings.
        load();
        activeEditor = this;
    }

    /**
     * Returns true when HUD edit mode is currently active on the last created editor.
     */
    public static boolean isEditingGlobal() {
        // Only the most recently constructed editor is consulted; older instances are ignored.
        return activeEditor != null && activeEditor.isEditing;
    }

    /**
     * Render the HUD or the edit mode overlay depending on current state.
     */
    public void render(class_332 ctx, class_310 minecraft, HudSyncPayload hud, float tickDelta) {
        // In edit mode the normal HUD is replaced entirely, and the payload is not read.
        if (ctx == null || minecraft == null || hud == null) return;
        if (isEditing) { renderEditMode(ctx, minecraft); }
        else { renderHud(ctx, minecraft, hud); }
    }

    /**
     * Renders the HUD frame and content lines.
     */
    private void renderHud(class_332 graphics, class_310 minecraft, HudSyncPayload hud) {
        if (graphics == null || minecraft == null || hud == null) return;
        // hidden while the GUI is toggled off
        if (minecraft.field_1690 == null || minecraft.field_1690.field_1842) return;
        if (minecraft.field_1724 == null || !hud.enabled()) return;
        class_327 font = minecraft.field_1772;
        if (font == null) return;
        // Size is floored at 50 for drawing only; the stored rectangle is left unchanged.
        int left = rectX, top = rectY, width = Math.max(50, rectW), height = Math.max(50, rectH);
        // When the world field is null the time counts as 0. Negative values are clamped because
        // Java's % keeps the sign, which would give a negative hue and negative playtime parts.
        long time = minecraft.field_1687 == null ? 0L : minecraft.field_1687.method_75260();
        if (time < 0L) time = 0L;
        int accent;
        // A failure while computing the rainbow colour falls back to the same fixed gold accent.
        try { accent = hud.rainbow() ? rainbowColor(time) : 0xFFFFC857; }
        catch (Exception e) { accent = 0xFFFFC857; }
        // If any frame drawing call throws, no rows are drawn at all.
        try {
            graphics.method_25296(left, top, left + width, top + height, 0xB0101118, 0xD0181B24);
            graphics.method_73198(left, top, width, height, accent);
            graphics.method_25294(left, top, left + 3, top + height, accent);
        } catch (Exception e) { return; }
        // Layout is proportional to the panel size. For the default 12,12 142x100: yOff = 12 + 8 =
        // 20, iconX = 12 + 8 = 20, textX = 12 + 31 = 43, textEnd = 154 - 5 = 149.
        int yOff = top + (int) (height * 0.08), iconX = left + (int) (width * 0.063);
        int textX = left + (int) (width * 0.22), textEnd = left + width - (int) (width * 0.042);
        // height - (yOff - top) is the space below the top margin split into 6 slots; with the
        // defaults (100 - 8) / 6 = 15, so itemScale = 15 / 16 = 0.9375.
        int lineH = Math.max(LINE_HEIGHT_MIN, (height - yOff + top) / 6);
        float itemScale = Math.max(ITEM_SCALE_MIN, Math.min(ITEM_SCALE_MAX, lineH / 16.0F));
        // One try covers all rows, so an exception in any row silently stops the rows after it.
        try {
            if (showBalance) {
                renderScaledItem(graphics, new class_1799(class_1802.field_8695), iconX, yOff, itemScale);
                drawClipped(graphics, font, "INSURVIVAL", textX, yOff, accent, textEnd);
                drawClipped(graphics, font, MoneyFormatter.dollars(hud.balance()),
                        textX, yOff + lineH - 1, 0xFFFFE08A, textEnd);
                // The balance block takes two line slots: a title line and the amount one line
                // below.
                yOff += lineH * 2;
            }
            if (showDeaths) { renderScaledItem(graphics, new class_1799(class_1802.field_8398), iconX, yOff, itemScale);
                drawClipped(graphics, font, "Morts " + hud.deathCount(), textX, yOff + 1, 0xFFFF6B6B, textEnd); yOff += lineH; }
            if (showMulti) { renderScaledItem(graphics, new class_1799(class_1802.field_8557), iconX, yOff, itemScale);
                // Locale.ROOT keeps a dot as the decimal separator whatever the user's locale; a
                // negative multiplier is shown as x0.00.
                String multiText = "Multi " + String.format(Locale.ROOT, "x%.2f", Math.max(0.0, hud.multiplier()))
                        + " [" + Math.max(0, hud.multiplierLevel()) + "/25]";
                drawClipped(graphics, font, multiText, textX, yOff + 1, 0xFF77DDE7, textEnd); yOff += lineH; }
            // The time and sold rows draw no icon, so their text starts at iconX rather than
            // textX.
            if (showTime) { drawClipped(graphics, font, "Temps " + formatPlaytime(time), iconX, yOff + 1, 0xFFB5F5C8, textEnd); yOff += lineH; }
            if (showSold) { drawClipped(graphics, font, "Vendus " + MoneyFormatter.compact(Math.max(0L, hud.totalItemsSold())), iconX, yOff + 1, 0xFFB5F5C8, textEnd); yOff += lineH; }
            if (showBankers) { renderScaledItem(graphics, new class_1799(class_1802.field_8687), iconX, yOff, itemScale);
                drawClipped(graphics, font, "Banquiers " + Math.max(0, hud.bankerCount()) + "/2", textX, yOff + 1, 0xFFE0BBE4, textEnd); }
        } catch (Exception e) {}
    }

    /**
     * Draws text, shrinking it to fit between x and maxX when it is too wide.
     */
    private void drawClipped(class_332 graphics, class_327 font, String text, int x, int y, int color, int maxX) {
        if (graphics == null || font == null || text == null || text.isEmpty()) return;
        // Width left before the right limit; zero or less means nothing is drawn.
        int avail = maxX - x;
        if (avail <= 0) return;
        int textWidth;
        try { textWidth = font.method_1727(text); } catch (Exception e) { return; }
        if (textWidth <= 0) return;
        if (textWidth <= avail) { try { graphics.method_51433(font, text, x, y, color, true); } catch (Exception e) {} return; }
        // Shrinks to the available fraction, e.g. 106 pixels free for 120-pixel text gives scale
        // 106 / 120 ≈ 0.883, never below TEXT_SCALE_MIN and never enlarged.
        float scale = Math.max(TEXT_SCALE_MIN, Math.min(1.0F, (float) avail / textWidth));
        // Translating before scaling makes the text drawn at (0, 0) land at (x, y) while only its
        // size shrinks; push and pop keep the change from leaking into later drawing.
        try { Matrix3x2fStack pose = graphics.method_51448(); pose.pushMatrix(); pose.translate(new Vector2f(x, y));
            pose.scale(scale); graphics.method_51433(font, text, 0, 0, color, true); pose.popMatrix();
        } catch (Exception e) {}
    }

    /**
     * Clamps the scale again, so callers may pass any value. At 0.95 and above the item is drawn
     * at full size without a transform, so the default 0.9375 still takes the scaled path.
     */
    private void renderScaledItem(class_332 graphics, class_1799 stack, int x, int y, float scale) {
        if (graphics == null || stack == null || stack.method_7960()) return;
        scale = Math.max(ITEM_SCALE_MIN, Math.min(ITEM_SCALE_MAX, scale));
        try {
            if (scale >= 0.95F) { graphics.method_51445(stack, x, y); return; }
            Matrix3x2fStack pose = graphics.method_51448(); pose.pushMatrix(); pose.translate(new Vector2f(x, y)); pose.scale(scale);
            graphics.method_51445(stack, 0, 0); pose.popMatrix();
        } catch (Exception e) {}
    }

    /**
     * Render in edit mode: show rectangle with resize handles and the visibility checkboxes.
     */
    private void renderEditMode(class_332 graphics, class_310 minecraft) {
        if (graphics == null || minecraft == null) return;
        class_327 font = minecraft.field_1772;
        if (font == null) return;
        // The edit overlay uses the raw stored size, not the 50-pixel floor that renderHud
        // applies.
        try { graphics.method_25296(rectX, rectY, rectX + rectW, rectY + rectH, 0x40FFFF00, 0x60FFFF00);
              graphics.method_73198(rectX, rectY, rectW, rectH, 0xFFFFFF00); } catch (Exception e) { return; }
        // Handles sit on the four corners and four edge midpoints, the same points hitTest checks,
        // so what is drawn is what can be grabbed.
        try { drawHandle(graphics, rectX, rectY); drawHandle(graphics, rectX + rectW / 2, rectY);
              drawHandle(graphics, rectX + rectW, rectY); drawHandle(graphics, rectX + rectW, rectY + rectH / 2);
              drawHandle(graphics, rectX + rectW, rectY + rectH);
              drawHandle(graphics, rectX + rectW / 2, rectY + rectH);
              drawHandle(graphics, rectX, rectY + rectH);
              drawHandle(graphics, rectX, rectY + rectH / 2); } catch (Exception e) {}
        // Position and size are centred above the rectangle, with x kept at 4 or more and y at 0
        // or more so the text stays on screen near the top-left edge.
        try { String info = rectX + "," + rectY + " " + rectW + "x" + rectH;
            int infoX = rectX + rectW / 2 - font.method_1727(info) / 2;
            graphics.method_51433(font, info, Math.max(infoX, 4), Math.max(0, rectY - 10), 0xFFFFFF00, true); } catch (Exception e) {}
        try { graphics.method_51433(font, "H pour quitter", 4, 4, 0xFFFFFF00, true); } catch (Exception e) {}
        // The checkbox column starts 8 pixels right of the rectangle; tryClickCheckbox recomputes
        // the same origin and spacing, so both must change together.
        try { int cx = rectX + rectW + 8, cy = Math.max(0, rectY);
            String[] labels = {"Solde", "Morts", "Multi", "Temps", "Vendus", "Banquiers"};
            boolean[] states = {showBalance, showDeaths, showMulti, showTime, showSold, showBankers};
            for (int i = 0; i < labels.length; i++) {
                drawCheckbox(graphics, cx, cy, states[i], labels[i], font); cy += CHECKBOX_SPACING;
            }
        } catch (Exception e) {}
    }

    /**
     * Draw a checkbox at position (x, y) with label.
     */
    private void drawCheckbox(class_332 graphics, int x, int y, boolean checked, String label, class_327 font) {
        if (graphics == null || font == null || label == null) return;
        try {
            // Box label sits CHECKBOX_SIZE + CHECKBOX_TEXT_GAP = 11 pixels to the right, one pixel
            // higher to line up with the box.
            graphics.method_25294(x, y, x + CHECKBOX_SIZE, y + CHECKBOX_SIZE, -1);
            graphics.method_73198(x, y, CHECKBOX_SIZE, CHECKBOX_SIZE, 0xFF000000);
            if (checked) { graphics.method_25294(x + 2, y + 2, x + CHECKBOX_SIZE - 2, y + CHECKBOX_SIZE - 2, 0xFF00FF00); }
            graphics.method_51433(font, label, x + CHECKBOX_SIZE + CHECKBOX_TEXT_GAP, y - 1, -1, true);
        } catch (Exception e) {}
    }

    /**
     * Draw a square drag handle (white fill, black outline) centred on (cx, cy).
     */
    private void drawHandle(class_332 graphics, int cx, int cy) {
        if (graphics == null) return;
        // The fill covers cx-3 through cx+3, a 7x7 square matching the outline and the inclusive
        // ±3 area that pointInRect tests.
        try { graphics.method_25294(cx - 3, cy - 3, cx + 3 + 1, cy + 3 + 1, -1);
              graphics.method_73198(cx - 3, cy - 3, 7, 7, 0xFF000000); } catch (Exception e) {}
    }

    // ── Mouse events ──────────────────────────────────────────────────────

    /**
     * Handle mouse click. Returns true if event consumed.
     */
    public boolean mouseClicked(double x, double y, int button) {
        // Only the left button (0) in edit mode is handled; everything else is passed back
        // unconsumed.
        if (!isEditing || button != 0) return false;
        int mx = (int) x, my = (int) y;
        lastMouseX = mx; lastMouseY = my;
        // Checkboxes are tested first, so a click on a checkbox never starts a drag.
        if (tryClickCheckbox(mx, my)) return true;
        // The rectangle is snapshotted here, and mouseDragged depends on this snapshot for every
        // later event of the same drag.
        activeHandle = hitTest(mx, my);
        if (activeHandle != DragHandle.NONE) {
            dragStartX = mx; dragStartY = my;
            dragOrigX = rectX; dragOrigY = rectY;
            dragOrigW = rectW; dragOrigH = rectH; return true;
        }
        return false;
    }

    /**
     * Check if a click hit any checkbox label, toggling it if so. Returns true if hit.
     */
    private boolean tryClickCheckbox(int mx, int my) {
        // Rows are tested top to bottom and the first hit wins; each toggle is saved at once.
        int cx = rectX + rectW + 8, cy = Math.max(0, rectY);
        if (tryCheckboxHit(mx, my, cx, cy, 0)) { showBalance = !showBalance; save(); return true; }
        cy += CHECKBOX_SPACING;
        if (tryCheckboxHit(mx, my, cx, cy, 1)) { showDeaths = !showDeaths; save(); return true; }
        cy += CHECKBOX_SPACING;
        if (tryCheckboxHit(mx, my, cx, cy, 2)) { showMulti = !showMulti; save(); return true; }
        cy += CHECKBOX_SPACING;
        if (tryCheckboxHit(mx, my, cx, cy, 3)) { showTime = !showTime; save(); return true; }
        cy += CHECKBOX_SPACING;
        if (tryCheckboxHit(mx, my, cx, cy, 4)) { showSold = !showSold; save(); return true; }
        cy += CHECKBOX_SPACING;
        if (tryCheckboxHit(mx, my, cx, cy, 5)) { showBankers = !showBankers; save(); return true; }
        return false;
    }

    private boolean tryCheckboxHit(int mx, int my, int cx, int cy, int index) {
        // Hit box runs from the box's left edge 48 pixels right and from 2 pixels above to 2
        // pixels below the 8-pixel box, so each is 13 pixels tall within a 14-pixel spacing.
        return mx >= cx && mx <= cx + CHECKBOX_SIZE + CHECKBOX_LABEL_WIDTH && my >= cy - 2 && my <= cy + CHECKBOX_SIZE + 2;
    }

    /**
     * Handle mouse drag. Returns true if event consumed.
     */
    public boolean mouseDragged(double x, double y, int button, double dx, double dy) {
        if (!isEditing || button != 0 || activeHandle == DragHandle.NONE) return false;
        // Uses the total offset from the press point and ignores the per-event dx and dy, so
        // integer truncation never accumulates over a long drag.
        applyDrag((int) x - dragStartX, (int) y - dragStartY); return true;
    }

    /**
     * Handle mouse release. Returns true if event consumed.
     */
    public boolean mouseReleased(double x, double y, int button) {
        if (!isEditing || button != 0) return false;
        // Saving happens once, when the drag ends, not on every drag event.
        if (activeHandle != DragHandle.NONE) { activeHandle = DragHandle.NONE; save(); return true; }
        return false;
    }

    /**
     * Determine which drag handle (if any) is at the given mouse position.
     */
    private DragHandle hitTest(int mx, int my) {
        // Edge midpoints are tested before corners and both before the interior, so a click on a
        // handle resizes rather than moves even though the handle overlaps the rectangle's inside.
        if (pointInRect(mx, my, rectX + rectW / 2, rectY, HANDLE_SIZE)) return DragHandle.N;
        if (pointInRect(mx, my, rectX + rectW / 2, rectY + rectH, HANDLE_SIZE)) return DragHandle.S;
        if (pointInRect(mx, my, rectX, rectY + rectH / 2, HANDLE_SIZE)) return DragHandle.W;
        if (pointInRect(mx, my, rectX + rectW, rectY + rectH / 2, HANDLE_SIZE)) return DragHandle.E;
        if (pointInRect(mx, my, rectX, rectY, HANDLE_SIZE)) return DragHandle.NW;
        if (pointInRect(mx, my, rectX + rectW, rectY, HANDLE_SIZE)) return DragHandle.NE;
        if (pointInRect(mx, my, rectX + rectW, rectY + rectH, HANDLE_SIZE)) return DragHandle.SE;
        if (pointInRect(mx, my, rectX, rectY + rectH, HANDLE_SIZE)) return DragHandle.SW;
        if (mx >= rectX && mx <= rectX + rectW && my >= rectY && my <= rectY + rectH) return DragHandle.MOVE;
        return DragHandle.NONE;
    }

    /** Helper for hit detection. */
    private boolean pointInRect(int px, int py, int rx, int ry, int size) {
        // With size 6, size / 2 is 3, so the hit area is a 7x7 inclusive square around (rx, ry),
        // reaching 3 pixels outside the rectangle.
        return px >= rx - size / 2 && px <= rx + size / 2 && py >= ry - size / 2 && py <= ry + size / 2;
    }

    /**
     * Apply drag delta based on active handle type.
     */
    private void applyDrag(int dx, int dy) {
        // Handles that move the left or top edge shift x or y and shrink the size by the same
        // amount. For example NW with dx = 10, dy = 5 from 12,12 142x100 gives 22,17 132x95, with
        // the bottom-right corner still at 154,112.
        switch (activeHandle) {
            case MOVE: rectX = dragOrigX + dx; rectY = dragOrigY + dy; break;
            case NW: rectX = dragOrigX + dx; rectY = dragOrigY + dy; rectW = dragOrigW - dx; rectH = dragOrigH - dy; break;
            case N: rectY = dragOrigY + dy; rectH = dragOrigH - dy; break;
            case NE: rectY = dragOrigY + dy; rectW = dragOrigW + dx; rectH = dragOrigH - dy; break;
            case E: rectW = dragOrigW + dx; break;
            case SE: rectW = dragOrigW + dx; rectH = dragOrigH + dy; break;
            case S: rectH = dragOrigH + dy; break;
            case SW: rectX = dragOrigX + dx; rectW = dragOrigW - dx; rectH = dragOrigH + dy; break;
            case W: rectX = dragOrigX + dx; rectW = dragOrigW - dx; break;
            default: break;
        }
        // Only width and height are floored; x and y keep the values the switch set, even when the
        // floor applies.
        if (rectW < MIN_RECT_SIZE) rectW = MIN_RECT_SIZE;
        if (rectH < MIN_RECT_SIZE) rectH = MIN_RECT_SIZE;
    }

    /**
     * Toggle edit mode on/off, freeing the cursor while editing and saving on exit.
     */
    public void toggleEditMode() {
        // Saving happens only when edit mode is left; the cursor calls run only while field_1755
        // is null.
        isEditing = !isEditing;
        class_310 minecraft = class_310.method_1551();
        if (isEditing) { if (minecraft.field_1755 == null) minecraft.field_1729.method_1610(); }
        else { if (minecraft.field_1755 == null) minecraft.field_1729.method_1612(); save(); }
    }

    /**
     * Check if edit mode is active.
     */
    public boolean isEditing() {
        return isEditing;
    }

    /** Load config from disk (graceful fallback to defaults). */
    private void load() {
        try {
            // A missing, empty or blank file leaves the field initial values in place.
            if (!Files.isRegularFile(CONFIG_PATH)) return; // file doesn't exist yet -- use defaults
            byte[] bytes = Files.readAllBytes(CONFIG_PATH);
            if (bytes.length == 0) return;
            String content = new String(bytes, StandardCharsets.UTF_8).trim();
            if (content.isEmpty()) return;
            // Input that is not JSON or not an object throws an exception caught below, which
            // resets every field, including any already read.
            JsonObject obj = JsonParser.parseString(content).getAsJsonObject();
            // Missing keys keep their current values; x and y are raised to at least 0 and width
            // and height to at least MIN_RECT_SIZE.
            if (obj.has("x")) rectX = Math.max(0, obj.get("x").getAsInt());
            if (obj.has("y")) rectY = Math.max(0, obj.get("y").getAsInt());
            if (obj.has("w")) rectW = Math.max(MIN_RECT_SIZE, obj.get("w").getAsInt());
            if (obj.has("h")) rectH = Math.max(MIN_RECT_SIZE, obj.get("h").getAsInt());
            if (obj.has("showBalance")) showBalance = obj.get("showBalance").getAsBoolean();
            if (obj.has("showDeaths")) showDeaths = obj.get("showDeaths").getAsBoolean();
            if (obj.has("showMulti")) showMulti = obj.get("showMulti").getAsBoolean();
            if (obj.has("showTime")) showTime = obj.get("showTime").getAsBoolean();
            if (obj.has("showSold")) showSold = obj.get("showSold").getAsBoolean();
            if (obj.has("showBankers")) showBankers = obj.get("showBankers").getAsBoolean();
        } catch (IOException | JsonParseException | IllegalStateException e) {
            resetToDefaults(); // corrupted file -- fall back to defaults
        }
    }

    /** Reset to factory defaults. */
    private void resetToDefaults() {
        // Same values as the field initializers, so a failed load behaves like a first run.
        rectX = DEFAULT_X;
        rectY = DEFAULT_Y;
        rectW = DEFAULT_W;
        rectH = DEFAULT_H;
        showBalance = true;
        showDeaths = true;
        showMulti = true;
        showTime = true;
        showSold = true;
        showBankers = true;
    }

    /** Save the layout to disk. */
    private void save() {
        try {
            Path parent = CONFIG_PATH.getParent();
            // Creates the config directory on first save; the check covers a path with no parent.
            if (parent != null) Files.createDirectories(parent);
            JsonObject obj = new JsonObject();
            obj.addProperty("x", rectX); obj.addProperty("y", rectY);
            obj.addProperty("w", rectW); obj.addProperty("h", rectH);
            obj.addProperty("showBalance", showBalance); obj.addProperty("showDeaths", showDeaths);
            obj.addProperty("showMulti", showMulti); obj.addProperty("showTime", showTime);
            obj.addProperty("showSold", showSold); obj.addProperty("showBankers", showBankers);
            // Rewrites the whole file as pretty-printed JSON; on an I/O error only a warning is
            // logged and the in-memory layout is kept.
            Files.writeString(CONFIG_PATH, new GsonBuilder().setPrettyPrinting().create().toJson(obj), StandardCharsets.UTF_8);
        } catch (IOException e) { InSurvival.LOGGER.warn("Unable to save HUD config.", e); }
    }

    /**
     * Shows the largest unit reached, e.g. 90,000 ticks gives 4,500 s, 75 min and 1 h, so "1h
     * 15m"; under 60 s only seconds and under 60 min only minutes are shown.
     */
    private static String formatPlaytime(long gameTime) {
        long totalSeconds = gameTime / TICKS_PER_SECOND;
        if (totalSeconds < SECONDS_PER_MINUTE) return totalSeconds + "s";
        long totalMinutes = totalSeconds / SECONDS_PER_MINUTE;
        if (totalMinutes < MINUTES_PER_HOUR) return totalMinutes + "m";
        long totalHours = totalMinutes / MINUTES_PER_HOUR;
        if (totalHours < HOURS_PER_DAY) return totalHours + "h " + totalMinutes % MINUTES_PER_HOUR + "m";
        // The day form shows days, hours past the day and minutes past the hour; 1,728,000 ticks
        // gives "1j 0h 0m".
        long days = totalHours / HOURS_PER_DAY; return days + "j " + totalHours % HOURS_PER_DAY + "h " + totalMinutes % MINUTES_PER_HOUR + "m";
    }

    private static int rainbowColor(long gameTime) {
        // Hue goes from 0 to just under 1 across 120 ticks, e.g. time 30 gives hue 0.25; the alpha
        // byte is forced to fully opaque.
        float hue = (gameTime % 120L) / RAINBOW_CYCLE_TICKS; return 0xFF000000 | class_3532.method_15369(hue, RAINBOW_SATURATION, 1.0F);
    }
}
