// Stand-in for Minecraft's ServerBossBar (intermediary class_3213): a boss bar with its viewers; a viewer's connection is
// sent the bar when added and told to drop it when removed (its name and progress are read from the bar itself).
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class class_3213 extends class_1259 {
    private final Set<class_3222> players = new LinkedHashSet<>();
    private boolean visible = true;

    public class_3213(class_2561 name, class_1259.class_1260 color, class_1259.class_1261 style) {
        super(java.util.UUID.randomUUID(), name, color, style);
    }

    public void method_14088(class_3222 player) {
        if (players.add(player)) player.field_13987.bossBars.add(this);
    }

    public void method_14089(class_3222 player) {
        if (players.remove(player)) player.field_13987.bossBars.remove(this);
    }

    public void method_14094() {
        for (class_3222 p : players) p.field_13987.bossBars.remove(this);
        players.clear();
    }

    public Collection<class_3222> method_14092() {
        return Collections.unmodifiableCollection(new ArrayList<>(players));
    }
}
