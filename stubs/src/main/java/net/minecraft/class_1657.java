package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.OptionalInt;

/** Stand-in for Minecraft's PlayerEntity: inventory, abilities, experience and open menu. */
public abstract class class_1657 extends class_1309 {
    /** currentScreenHandler */
    public class_1703 field_7512;
    /** playerScreenHandler */
    public final class_1723 field_7498;
    /** experienceLevel */
    public int field_7520;
    private final class_1661 inventory = new class_1661(this);
    private final class_1656 abilities = new class_1656();
    private final GameProfile profile;

    protected class_1657(class_1937 world, GameProfile profile) {
        super(world, profile.id());
        this.profile = profile;
        this.field_7498 = new class_1723(inventory);
        this.field_7512 = field_7498;
    }

    /** getInventory */
    public class_1661 method_31548() {
        return inventory;
    }

    /** getAbilities */
    public class_1656 method_31549() {
        return abilities;
    }

    /** getGameProfile */
    public GameProfile method_7334() {
        return profile;
    }

    @Override
    public String method_5820() {
        return profile.name();
    }

    @Override
    public class_1799 method_6047() {
        return inventory.method_7391();
    }

    @Override
    public class_1799 method_6079() {
        return inventory.method_5438(class_1661.OFF_HAND);
    }

    /** isCreative */
    public boolean method_68878() {
        return abilities.field_7477;
    }

    /** addExperienceLevels */
    public void method_7316(int levels) {
        field_7520 = Math.max(0, field_7520 + levels);
    }

    /** dropItem(stack, throwRandomly) */
    public class_1542 method_7328(class_1799 stack, boolean throwRandomly) {
        return method_7329(stack, throwRandomly, false);
    }

    /** dropItem(stack, throwRandomly, retainOwnership): the stack lands at the player's feet */
    public class_1542 method_7329(class_1799 stack, boolean throwRandomly, boolean retainOwnership) {
        if (stack.method_7960()) {
            return null;
        }
        class_1542 entity = new class_1542(world, x, y, z, stack);
        world.method_8649(entity);
        return entity;
    }

    /** sendMessage(text, overlay): overlay text goes to the action bar */
    public abstract void method_7353(class_2561 message, boolean overlay);

    /** openHandledScreen: a player on its own opens nothing */
    public OptionalInt method_17355(class_3908 factory) {
        return OptionalInt.empty();
    }

    /** closeHandledScreen */
    public void method_7346() {
        field_7512 = field_7498;
    }
}
