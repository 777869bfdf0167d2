// Stand-in for Minecraft's Language: the en_us strings of every assets/*/lang/en_us.json in the class path's folders.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Language {
    private static Language instance;

    private final Map<String, String> strings;

    private Language(Map<String, String> strings) {
        this.strings = strings;
    }

    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language(load());
        }
        return instance;
    }

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    public String getOrDefault(String key, String fallback) {
        return strings.getOrDefault(key, fallback);
    }

    public boolean has(String key) {
        return strings.containsKey(key);
    }

    private static Map<String, String> load() {
        Map<String, String> strings = new HashMap<>();
        try {
            for (URL root : Collections.list(Language.class.getClassLoader().getResources("assets"))) {
                // Roots inside jars are skipped, so only folder resources are read, whereas
                // Minecraft's loader also reads packed resources.
                if (root.getProtocol().equals("file")) {
                    try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(Path.of(root.toURI()))) {
                        for (Path namespace : namespaces) {
                            Path file = namespace.resolve("lang/en_us.json");
                            if (Files.isRegularFile(file)) {
                                read(Files.newBufferedReader(file), strings);
                            }
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Could not read the lang files", e);
        }
        return strings;
    }

    private static void read(Reader reader, Map<String, String> strings) throws IOException {
        try (reader) {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                // Values are kept as written; Minecraft's loader rewrites unsupported codes like
                // %d to %s.
                strings.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
    }
}
