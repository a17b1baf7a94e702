// Stand-in for Minecraft's RegistryEntry (intermediary class_6880) with its Reference, direct form and Type.
package net.minecraft;

import com.mojang.datafixers.util.Either;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

public interface class_6880<T> {
    T comp_349();

    boolean method_40227();

    boolean method_40226(class_2960 id);

    boolean method_40225(class_5321<T> key);

    boolean method_40224(Predicate<class_5321<T>> predicate);

    boolean method_40220(class_6862<T> tag);

    boolean method_55838(class_6880<T> other);

    Stream<class_6862<T>> method_40228();

    Either<class_5321<T>, T> method_40229();

    Optional<class_5321<T>> method_40230();

    class_6880.class_6882 method_40231();

    boolean method_46745(class_7876<T> owner);

    static <T> class_6880<T> method_40223(T value) {
        return new Direct<>(value);
    }

    enum class_6882 {
        field_36446,
        field_36447
    }

    /** An entry that is only a value (the game's RegistryEntry.Direct). */
    record Direct<T>(T comp_349) implements class_6880<T> {
        @Override
        public boolean method_40227() { return true; }
        @Override
        public boolean method_40226(class_2960 id) { return false; }
        @Override
        public boolean method_40225(class_5321<T> key) { return false; }
        @Override
        public boolean method_40224(Predicate<class_5321<T>> predicate) { return false; }
        @Override
        public boolean method_40220(class_6862<T> tag) { return false; }
        @Override
        public boolean method_55838(class_6880<T> other) { return comp_349 == other.comp_349(); }
        @Override
        public Stream<class_6862<T>> method_40228() { return Stream.empty(); }
        @Override
        public Either<class_5321<T>, T> method_40229() { return Either.right(comp_349); }
        @Override
        public Optional<class_5321<T>> method_40230() { return Optional.empty(); }
        @Override
        public class_6882 method_40231() { return class_6882.field_36447; }
        @Override
        public boolean method_46745(class_7876<T> owner) { return true; }
    }

    /** An entry of a registry, known by its key; its tags are kept with it. */
    class class_6883<T> implements class_6880<T> {
        private final class_7876<T> owner;
        private final class_5321<T> key;
        private T value;
        /**
         * Starts empty, so tag checks give false before any tags are bound; the game's Reference
         * throws until its tags are set.
         */
        final Set<class_6862<T>> tags = new HashSet<>();

        class_6883(class_7876<T> owner, class_5321<T> key, T value) {
            this.owner = owner;
            this.key = key;
            this.value = value;
        }

        public class_5321<T> method_40237() { return key; }

        @Override
        public T comp_349() {
            if (value == null) throw new IllegalStateException("Trying to access unbound value '" + key + "'");
            return value;
        }

        void bind(T value) { this.value = value; }

        @Override
        public boolean method_40227() { return value != null; }
        @Override
        public boolean method_40226(class_2960 id) { return key.method_29177().equals(id); }
        @Override
        public boolean method_40225(class_5321<T> other) { return key == other; }
        @Override
        public boolean method_40224(Predicate<class_5321<T>> predicate) { return predicate.test(key); }
        @Override
        public boolean method_40220(class_6862<T> tag) { return tags.contains(tag); }
        @Override
        public boolean method_55838(class_6880<T> other) { return other.method_40225(key); }
        @Override
        public Stream<class_6862<T>> method_40228() { return tags.stream(); }
        @Override
        public Either<class_5321<T>, T> method_40229() { return Either.left(key); }
        @Override
        public Optional<class_5321<T>> method_40230() { return Optional.of(key); }
        @Override
        public class_6882 method_40231() { return class_6882.field_36446; }
        @Override
        public boolean method_46745(class_7876<T> other) { return owner.method_46767(other); }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
