// Stand-in for Brigadier's Suggestions: the completions offered for a span of the input.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(StringRange.at(0), List.of());

    private final StringRange range;
    private final List<Suggestion> suggestions;

    public Suggestions(StringRange range, List<Suggestion> suggestions) {
        this.range = range;
        this.suggestions = suggestions;
    }

    public StringRange getRange() {
        return range;
    }

    public List<Suggestion> getList() {
        return suggestions;
    }

    public boolean isEmpty() {
        return suggestions.isEmpty();
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(EMPTY);
    }

    /**
     * Unlike Brigadier, which hands back a lone Suggestions unchanged, this stub always rebuilds
     * the result through create, even when input holds one element.
     */
    public static Suggestions merge(String command, Collection<Suggestions> input) {
        List<Suggestion> all = new ArrayList<>();
        for (Suggestions s : input) all.addAll(s.getList());
        return create(command, all);
    }

    public static Suggestions create(String command, Collection<Suggestion> suggestions) {
        if (suggestions.isEmpty()) return EMPTY;
        int start = Integer.MAX_VALUE, end = Integer.MIN_VALUE;
        for (Suggestion s : suggestions) {
            start = Math.min(start, s.getRange().getStart());
            end = Math.max(end, s.getRange().getEnd());
        }
        StringRange range = new StringRange(start, end);
        LinkedHashSet<Suggestion> expanded = new LinkedHashSet<>();
        for (Suggestion s : suggestions) {
            String text = command.substring(range.getStart(), s.getRange().getStart()) + s.getText()
                    + command.substring(s.getRange().getEnd(), range.getEnd());
            expanded.add(new Suggestion(range, text, s.getTooltip()));
        }
        List<Suggestion> sorted = new ArrayList<>(expanded);
        // Sorts by text lower-cased in the default locale, whereas Brigadier compares with
        // compareToIgnoreCase, so the orders can differ for some characters.
        sorted.sort(Comparator.comparing(s -> s.getText().toLowerCase()));
        return new Suggestions(range, sorted);
    }

    @Override
    public String toString() {
        return "Suggestions{" + range + ", " + suggestions + "}";
    }
}
