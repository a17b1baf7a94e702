// Stand-in for Brigadier's Message: text shown to the user (errors, tooltips).
package com.mojang.brigadier;

public interface Message {
    String getString();
}
