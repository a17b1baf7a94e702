// Stand-in for a mob's sound set (intermediary class_10824), picked per sound variant kind.
package net.minecraft;

public record class_10824(class_6880<class_3414> comp_3781) {
    // The sound variant kinds.
    public enum class_10825 {
        field_57086, field_57087, field_57088
    }
}
