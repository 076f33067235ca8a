package net.minecraft;

/**
 * Stand-in for Minecraft's ScreenHandler: a menu's slots and the game's ordinary click handling
 * (pick up, place, swap, split and shift-click through quickMove).
 */
public abstract class class_1703 {
    public final class_2371<class_1735> field_7761 = class_2371.method_10211();
    public final int field_7763;
    private final class_3917 type;
    private class_1799 cursorStack = class_1799.field_8037;

    protected class_1703(class_3917 type, int syncId) {
        this.type = type;
        this.field_7763 = syncId;
    }

    /** getType */
    public class_3917 method_17358() {
        if (type == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return type;
    }

    /** addSlot */
    protected class_1735 method_7621(class_1735 slot) {
        field_7761.add(slot);
        return slot;
    }

    /** getSlot */
    public class_1735 method_7611(int index) {
        return field_7761.get(index);
    }

    /** canUse */
    public abstract boolean method_7597(class_1657 player);

    /** quickMove: moves the stack of a shift-clicked slot elsewhere; returns it, or empty when nothing moved */
    public abstract class_1799 method_7601(class_1657 player, int slot);

    /** sendContentUpdates: the stand-in's client shows this same menu, so there is nothing to send */
    public void method_7623() {
    }

    /** getCursorStack */
    public class_1799 method_34255() {
        return cursorStack;
    }

    /** onClosed: what the cursor still holds goes back to the player */
    public void method_7595(class_1657 player) {
        if (!cursorStack.method_7960()) {
            player.method_31548().method_7398(cursorStack);
            cursorStack = class_1799.field_8037;
        }
    }

    /** canUse(context, player, block): the block is still there and the player within 8 blocks */
    protected static boolean method_17695(class_3914 context, class_1657 player, class_2248 block) {
        class_2338 pos = context.pos();
        if (!context.world().method_8320(pos).method_27852(block)) {
            return false;
        }
        double dx = player.method_23317() - (pos.method_10263() + 0.5);
        double dy = player.method_23318() - (pos.method_10264() + 0.5);
        double dz = player.method_23321() - (pos.method_10260() + 0.5);
        return dx * dx + dy * dy + dz * dz <= 64.0;
    }

    /**
     * insertItem: tops up equal stacks, then fills empty slots, in slots start to end - 1 (backwards
     * when fromLast), only where the slot accepts the stack. True when anything moved.
     */
    protected boolean method_7616(class_1799 stack, int start, int end, boolean fromLast) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.method_7960(); pass++) {
            for (int step = 0; step < end - start && !stack.method_7960(); step++) {
                class_1735 slot = field_7761.get(fromLast ? end - 1 - step : start + step);
                boolean empty = !slot.method_7681();
                if ((pass == 0) == empty || !slot.method_7680(stack)) {
                    continue;
                }
                int before = stack.method_7947();
                slot.method_32756(stack, before);
                moved |= stack.method_7947() < before;
            }
        }
        return moved;
    }

    /** onSlotClick: slot -999 is a click outside the menu, which drops the cursor stack */
    public void method_7593(int slotIndex, int button, class_1713 action, class_1657 player) {
        if (slotIndex == -999) {
            if (!cursorStack.method_7960()) {
                player.method_7328(button == 0 ? cursorStack : cursorStack.method_7971(1), true);
                if (button == 0) {
                    cursorStack = class_1799.field_8037;
                }
            }
            return;
        }
        if (slotIndex < 0 || slotIndex >= field_7761.size()) {
            return;
        }
        class_1735 slot = field_7761.get(slotIndex);
        if (action == class_1713.field_7794) {
            if (!slot.method_7674(player)) {
                return;
            }
            class_1799 moved = method_7601(player, slotIndex);
            while (!moved.method_7960() && slot.method_7677().method_31574(moved.method_7909())) {
                moved = method_7601(player, slotIndex);
            }
            return;
        }
        class_1799 inSlot = slot.method_7677();
        if (inSlot.method_7960()) {
            if (!cursorStack.method_7960()) {
                cursorStack = slot.method_32756(cursorStack, button == 0 ? cursorStack.method_7947() : 1);
            }
        } else if (slot.method_7674(player)) {
            if (cursorStack.method_7960()) {
                cursorStack = slot.method_7671(button == 0 ? inSlot.method_7947() : (inSlot.method_7947() + 1) / 2);
            } else if (slot.method_7680(cursorStack)) {
                if (class_1799.method_31577(inSlot, cursorStack)) {
                    cursorStack = slot.method_32756(cursorStack, button == 0 ? cursorStack.method_7947() : 1);
                } else if (cursorStack.method_7947() <= slot.method_7676(cursorStack)) {
                    class_1799 previous = inSlot;
                    slot.method_48931(cursorStack);
                    cursorStack = previous;
                }
            } else if (class_1799.method_31577(inSlot, cursorStack)) {
                int room = cursorStack.method_7914() - cursorStack.method_7947();
                if (room > 0) {
                    cursorStack.method_7933(slot.method_7671(Math.min(room, inSlot.method_7947())).method_7947());
                }
            }
        }
        if (cursorStack.method_7960()) {
            cursorStack = class_1799.field_8037;
        }
        slot.method_7668();
    }
}
