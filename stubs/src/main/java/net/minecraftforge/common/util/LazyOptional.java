// Stand-in for Forge's LazyOptional: a value made on first use that its owner can invalidate.
package net.minecraftforge.common.util;

import java.util.Optional;

public final class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);
    private final NonNullSupplier<T> supplier;
    private T value;
    private boolean valid = true;

    private LazyOptional(NonNullSupplier<T> supplier) {
        this.supplier = supplier;
        this.valid = supplier != null;
    }

    public static <T> LazyOptional<T> of(NonNullSupplier<T> supplier) {
        return new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() {
        return (LazyOptional<X>) this;
    }

    public boolean isPresent() {
        return valid;
    }

    public Optional<T> resolve() {
        if (!valid) return Optional.empty();
        if (value == null) value = supplier.get();
        return Optional.of(value);
    }

    public T orElse(T other) {
        return resolve().orElse(other);
    }

    /**
     * Forge's invalidate also notifies listeners added through addListener; this stub has no
     * listeners and only clears the flag.
     */
    public void invalidate() {
        valid = false;
    }
}
