// Stand-in for Brigadier's ParsedCommandNode: a node matched while parsing, with its span of the text.
package com.mojang.brigadier.context;

import com.mojang.brigadier.tree.CommandNode;

public record ParsedCommandNode<S>(CommandNode<S> getNode, StringRange getRange) {
}
