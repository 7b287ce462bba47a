// Stand-in for Minecraft's NbtCompound: a map of named values; booleans are stored as bytes, as in NBT.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public final class class_2487 {
    private final Map<String, Object> values = new HashMap<>();

    public void method_10556(String key, boolean value) {
        values.put(key, (byte) (value ? 1 : 0));
    }

    public void method_10548(String key, float value) {
        values.put(key, value);
    }

    public void method_10544(String key, long value) {
        values.put(key, value);
    }

    public void method_10582(String key, String value) {
        values.put(key, value);
    }

    public Optional<Float> method_10583(String key) {
        return number(key).map(Number::floatValue);
    }

    public Optional<Boolean> method_10577(String key) {
        return number(key).map(value -> value.byteValue() != 0);
    }

    public class_2487 method_10553() {
        class_2487 copy = new class_2487();
        copy.values.putAll(values);
        return copy;
    }

    private Optional<Number> number(String key) {
        return values.get(key) instanceof Number value ? Optional.of(value) : Optional.empty();
    }
}
