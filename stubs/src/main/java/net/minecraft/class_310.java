package net.minecraft;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;

/**
 * Stand-in for Minecraft's MinecraftClient: the one client of this process, with its options,
 * mouse, window, open screen, client-thread tasks, ticks and frame rendering. Its player is the
 * server's player it is connected as.
 */
public class class_310 {
    private static class_310 instance;

    /** world */
    public class_1937 field_1687;
    /** options */
    public final class_315 field_1690 = new class_315();
    /** player */
    public class_1657 field_1724;
    /** mouse */
    public final class_312 field_1729;
    /** currentScreen */
    public class_437 field_1755;
    /** textRenderer */
    public final class_327 field_1772 = new class_327();
    private final class_1041 window = new class_1041();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public class_310() {
        this.field_1729 = new class_312(window);
        instance = this;
    }

    /** getInstance */
    public static class_310 method_1551() {
        return instance;
    }

    /** getWindow */
    public class_1041 method_22683() {
        return window;
    }

    /** execute: runs on the client thread at the next task run */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the queued client-thread tasks. */
    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }

    /** setScreen: the new screen is initialised at the window's scaled size, then AFTER_INIT fires */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, window.method_4486(), window.method_4502());
            ScreenEvents.AFTER_INIT.invoker().afterInit(this, screen, window.method_4486(), window.method_4502());
        }
    }

    /** One client tick. */
    public void tick() {
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
        runTasks();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        runTasks();
    }

    /** One frame: the HUD, then the open screen; returns what was drawn. */
    public List<String> render() {
        class_332 context = new class_332(field_1772);
        HudRenderCallback.EVENT.invoker().onHudRender(context, 0.0F);
        if (field_1755 != null) {
            int mouseX = (int) (field_1729.method_1603() * window.method_4486() / window.method_4480());
            int mouseY = (int) (field_1729.method_1604() * window.method_4502() / window.method_4507());
            field_1755.method_25394(context, mouseX, mouseY, 0.0F);
        }
        return context.drawn();
    }
}
