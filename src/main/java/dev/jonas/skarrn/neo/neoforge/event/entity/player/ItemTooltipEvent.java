package dev.jonas.skarrn.neo.neoforge.event.entity.player;

import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

/** Posted on the client while a stack's tooltip is built; the lines may be changed in place. */
public class ItemTooltipEvent extends PlayerEvent {
    private final class_1799 stack;
    private final List<class_2561> lines;

    /** The player is null while no world is open; the flags and context only travel with it. */
    public ItemTooltipEvent(class_1799 stack, @Nullable class_1657 player, List<class_2561> lines,
                            class_1836 flags, class_1792.class_9635 context) {
        super(player);
        this.stack = stack;
        this.lines = lines;
    }

    public class_1799 getItemStack() {
        return stack;
    }

    /** The live, mutable list of lines. */
    public List<class_2561> getToolTip() {
        return lines;
    }
}
