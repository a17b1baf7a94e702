// Stand-in for Brigadier's ImmutableStringReader: the read-only view of a StringReader.
package com.mojang.brigadier;

public interface ImmutableStringReader {
    String getString();

    int getCursor();

    int getTotalLength();

    int getRemainingLength();

    boolean canRead(int length);

    String getRead();

    String getRemaining();

    boolean canRead();

    char peek();
}
