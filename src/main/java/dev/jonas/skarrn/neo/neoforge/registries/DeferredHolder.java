/*
 * A named handle to a registry value that DeferredRegister fills in later. Key-based queries
 * answer at once from the stored key. Tag, equivalence and owner queries go through a registry
 * entry that is looked up lazily and cached. Reading the value throws until it is set.
 */
package dev.jonas.skarrn.neo.neoforge.registries;

import com.mojang.datafixers.util.Either;

import java.util.Optional;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_7876;
import net.minecraft.class_7923;

/**
 * A registry value known by name, that resolves once {@link DeferredRegister#registerAll} has run.
 * Implements {@link class_6880} so it can be used interchangeably with a built-in
 * registry entry. Un-resolved access throws {@link IllegalStateException}.
 */
public class DeferredHolder<R, T extends R> implements Supplier<T>, class_6880<R> {
    private final class_5321<R> key;
    /**
     * Null until DeferredRegister assigns it right after registering the entry; get and
     * method_40227 both read this field.
     */
    T value; // package-private: set by DeferredRegister
    private class_6880<R> delegate; // lazy reference entry for tag/key/kind delegation

    protected DeferredHolder(class_5321<R> key) {
        this.key = key;
    }

    /** Creates an unbound holder for {@code key}. Later bound by {@link DeferredRegister#registerAll}. */
    public static <R, T extends R> DeferredHolder<R, T> create(class_5321<R> key) {
        return new DeferredHolder<>(key);
    }

    @Override
    public T get() {
        // Every value read passes here, so get and comp_349 throw with the key's id until binding,
        // even when called from inside this holder's own supplier, which runs before the value is
        // stored.
        if (value == null) {
            throw new IllegalStateException("not registered yet: " + key.method_29177());
        }
        return value;
    }

    /** Same as {@link #get()}. */
    @Override
    public T comp_349() {
        return get();
    }

    public boolean method_40227() {
        return value != null;
    }

    public class_2960 getId() {
        return key.method_29177();
    }

    public class_5321<R> getKey() {
        return key;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public class_6880<R> getDelegate() {
        // Done only on first use and then cached: the registry is found in field_41167 by the
        // key's method_41185 value, and the entry for this key is taken from it.
        if (delegate == null) {
            class_2378<R> reg = (class_2378) class_7923.field_41167.method_63535(key.method_41185());
            delegate = reg.method_40290(key);
        }
        return delegate;
    }

    // -- class_6880 ---------------------------------------------------

    @Override
    public boolean method_40226(class_2960 id) {
        return key.method_29177().equals(id);
    }

    @Override
    public boolean method_40225(class_5321<R> otherKey) {
        return key == otherKey || key.equals(otherKey);
    }

    @Override
    public boolean method_40224(Predicate<class_5321<R>> predicate) {
        return predicate.test(key);
    }

    @Override
    public boolean method_40220(class_6862<R> tag) {
        return getDelegate().method_40220(tag);
    }

    @Override
    public boolean method_55838(class_6880<R> other) {
        return getDelegate().method_55838(other);
    }

    @Override
    public Stream<class_6862<R>> method_40228() {
        return getDelegate().method_40228();
    }

    @Override
    public Either<class_5321<R>, R> method_40229() {
        // Always the key side, even after binding, so the value is never returned through this
        // method.
        return Either.left(key);
    }

    @Override
    public Optional<class_5321<R>> method_40230() {
        return Optional.of(key);
    }

    @Override
    public class_6880.class_6882 method_40231() {
        return class_6880.class_6882.field_36446;
    }

    @Override
    public boolean method_46745(class_7876<R> owner) {
        return getDelegate().method_46745(owner);
    }

    @Override
    public boolean equals(Object o) {
        // Any holder whose key optional holds an equal key counts as equal, so two holders created
        // for the same key compare equal; hashCode uses that key to stay consistent.
        return this == o || o instanceof class_6880<?> holder && holder.method_40230().map(key::equals).orElse(false);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
