package dev.jonas.skarrn.entity;

/**
 * What Skarrn is doing, with the animation clip each action plays and its length in ticks.
 *
 * <p>Actions are looked up by ordinal through {@link #byId}, so the order of entries matters.
 */
public enum SkarrnAction {
    /**
     * The ordinal is the id used by byId. Reordering or inserting entries changes ids and the
     * split that combat() relies on.
     */
    NONE("none", 0),
    // — grazing —
    GRAZE("graze", 0),
    BROWSE("browse", 0),
    SNIFF_GROUND("sniff", 90),
    SNIFF_AIR("scent", 84),
    // — small life —
    SHAKE_HEAD("shake", 34),
    SHAKE_BODY("shiver", 46),
    REAR("rear", 64),
    // — rest —
    LIE_DOWN("lie_down", 64),
    LYING("lying", 0),
    STAND_UP("stand_up", 56),
    // — attentive —
    VIGIL("vigil", 0),
    STAMP("stamp", 46),
    BOB("bob", 40),
    GROOM("groom", 0),
    STRETCH("stretch", 56),
    // — combat —
    CHARGE_WINDUP("charge_windup", 34),
    CHARGE("charge", 0),
    CHARGE_STOP("charge_stop", 26),
    STAGGER("stagger", 64),
    SWEEP("sweep", 28),
    HOOF_STRIKE("hoof_strike", 38),
    STOMP("stomp", 46),
    CAST("cast", 44),
    FLING("fling", 34),
    KICK("kick", 30),
    DISCHARGE("discharge", 32),
    GORE("gore", 24),
    ANTLER_BREAK("antler_break", 80),
    DEATH("death", 200);

    // — GRAZE: phase lengths and the tick of the bite.
    public static final int GRAZE_DOWN = 30;
    /**
     * The bite phase is as long as the head-down phase, 30 ticks.
     */
    public static final int GRAZE_BITE = GRAZE_DOWN;
    public static final int GRAZE_BITE_AT = 9;
    public static final int GRAZE_UP = 26;

    // — BROWSE: phase lengths and the tick of the pull.
    public static final int BROWSE_UP = 28;
    public static final int BROWSE_PULL = 26;
    public static final int BROWSE_PULL_AT = 10;
    public static final int BROWSE_DOWN = 24;

    // — REAR: the tick the front hooves land.
    public static final int REAR_LAND = 44;

    // — STAMP: the two hoof hits and the snort.
    public static final int STAMP_HIT = 18;
    public static final int STAMP_HIT2 = 30;
    public static final int STAMP_SNORT = 36;

    // — CHARGE_WINDUP: the two paws and the snort.
    public static final int WINDUP_PAW1 = 12;
    public static final int WINDUP_PAW2 = 21;
    public static final int WINDUP_SNORT = 28;

    // — attack contact and release ticks, counted into each clip.
    public static final int SWEEP_HIT = 15;
    public static final int STRIKE_HIT = 19;
    public static final int CAST_RELEASE = 22;
    public static final int FLING_RELEASE = 11;
    public static final int KICK_HIT = 13;
    public static final int DISCHARGE_HIT = 20;
    public static final int BREAK_AT = 26;
    public static final int GORE_HIT = 11;
    /**
     * Same length as DEATH's clip, 200 ticks.
     */
    public static final int DEATH_TICKS = 200;

    /** Name of the animation clip and its length in ticks (0 for open-ended actions). */
    public final String clip;
    /**
     * Zero marks an open-ended action that code must end, rather than the clip length.
     */
    public final int ticks;

    SkarrnAction(String clip, int ticks) {
        this.clip = clip;
        this.ticks = ticks;
    }

    /** Lying down, lying, or getting back up. */
    public boolean resting() {
        return this == LIE_DOWN || this == LYING || this == STAND_UP;
    }

    /** Standing alert: vigil, stamping or bobbing. */
    public boolean watching() {
        return this == VIGIL || this == STAMP || this == BOB;
    }

    /** An attack or a combat set piece, i.e. anything from CHARGE_WINDUP onward. */
    public boolean combat() {
        // Every entry from CHARGE_WINDUP on counts, including ANTLER_BREAK and DEATH. A new
        // non-combat action must go above it.
        return ordinal() >= CHARGE_WINDUP.ordinal();
    }

    public static SkarrnAction byId(int id) {
        SkarrnAction[] v = values();
        // An out-of-range id gives NONE rather than throwing.
        return id >= 0 && id < v.length ? v[id] : NONE;
    }
}
