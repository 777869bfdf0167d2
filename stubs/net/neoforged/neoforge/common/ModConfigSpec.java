// Stand-in for NeoForge's ModConfigSpec: typed config values with defaults and ranges, read from a plain TOML file.
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.neoforged.fml.config.IConfigSpec;

/**
 * The file is only ever read: NeoForge's spec writes corrected or missing entries back, while this
 * one leaves the file untouched.
 */
public class ModConfigSpec implements IConfigSpec {
    private final Map<String, ConfigValue<?>> values;

    private ModConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    // Stand-in: every value by its full dotted path, in definition order.
    public Map<String, ConfigValue<?>> values() {
        return values;
    }

    // `key = value` lines under `[section]` headers; missing, unknown or out-of-range entries keep the default.
    @Override
    public void load(Path file) {
        values.values().forEach(value -> value.read(null));
        if (!Files.exists(file)) {
            return;
        }
        try {
            String section = "";
            for (String line : Files.readAllLines(file)) {
                line = line.strip();
                int eq = line.indexOf('=');
                if (line.startsWith("[")) {
                    section = line.substring(1, line.indexOf(']')).strip() + ".";
                } else if (!line.startsWith("#") && eq > 0) {
                    String raw = line.substring(eq + 1).strip();
                    // Escapes in quoted strings and values spread over several lines are not
                    // understood, unlike a full TOML reader.
                    raw = raw.startsWith("\"") ? raw.substring(1, raw.indexOf('"', 1)) : raw.split("#")[0].strip();
                    ConfigValue<?> value = values.get(section + line.substring(0, eq).strip());
                    if (value != null) {
                        value.read(raw);
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();

        // The stand-in writes no file, so comments are not kept.
        public Builder comment(String... comment) {
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path, defaultValue, range(Integer::valueOf, min, max)));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path, defaultValue, range(Double::valueOf, min, max)));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            return add(new EnumValue<>(path, defaultValue));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.put(((ConfigValue<?>) value).path, value);
            return value;
        }

        private static <N extends Comparable<N>> Function<String, N> range(Function<String, N> parse, N min, N max) {
            return raw -> {
                N value = parse.apply(raw.replace("_", ""));
                return value.compareTo(min) >= 0 && value.compareTo(max) <= 0 ? value : null;
            };
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final String path;
        private final T defaultValue;
        private final Function<String, T> parser;
        private T value;

        ConfigValue(String path, T defaultValue, Function<String, T> parser) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.parser = parser;
            this.value = defaultValue;
        }

        @Override
        public T get() {
            // Returns the default before any load, where NeoForge's value throws until its config
            // is loaded.
            return value;
        }

        public void set(T value) {
            this.value = value;
        }

        public T getDefault() {
            return defaultValue;
        }

        // Null or an unreadable text gives the default.
        void read(String raw) {
            T parsed = null;
            try {
                parsed = raw == null ? null : parser.apply(raw);
            } catch (RuntimeException unreadable) {
                // keeps the default, as the real spec corrects bad entries
            }
            value = parsed != null ? parsed : defaultValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) {
            super(path, defaultValue, raw -> raw.equals("true") ? Boolean.TRUE : raw.equals("false") ? Boolean.FALSE : null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int defaultValue, Function<String, Integer> parser) {
            super(path, defaultValue, parser);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, double defaultValue, Function<String, Double> parser) {
            super(path, defaultValue, parser);
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(String path, T defaultValue) {
            super(path, defaultValue, raw -> Arrays.stream(defaultValue.getDeclaringClass().getEnumConstants())
                    .filter(constant -> constant.name().equalsIgnoreCase(raw)).findFirst().orElse(null));
        }
    }
}
