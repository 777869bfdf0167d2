// Stand-in for FML's mod loading: finds the @Mod classes on the class path and takes them through construction, registration and setup.
package net.neoforged.fml.loading;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Mods are found from class files alone, with no metadata file read, and every phase runs on the
 * calling thread, where FML dispatches some mod events in parallel.
 */
public final class StandInLoader {
    // The order in which the registries are filled.
    private static final List<Registry<?>> REGISTRIES = List.of(BuiltInRegistries.DATA_COMPONENT_TYPE,
            BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK_ENTITY_TYPE, BuiltInRegistries.MENU,
            BuiltInRegistries.CREATIVE_MODE_TAB, NeoForgeRegistries.CONDITION_SERIALIZERS);

    private static boolean loaded;

    private StandInLoader() {
    }

    /**
     * Loads every mod on the class path; extraMods (e.g. "intranet") count as loaded too. Once per JVM: later
     * calls do nothing. The host is a client with its own server, so entry classes and subscribers of both
     * sides load.
     */
    public static synchronized void load(Set<String> extraMods) {
        if (loaded) {
            return;
        }
        loaded = true;
        List<Class<?>> classes = scan();
        Set<String> ids = new HashSet<>(extraMods);
        Collections.addAll(ids, "minecraft", "neoforge");
        Map<String, ModContainer> containers = new LinkedHashMap<>();
        new ModList(ids, containers);
        // Entry classes for both sides are constructed before the ones for one side.
        List<Class<?>> entries = classes.stream().filter(type -> type.isAnnotationPresent(Mod.class))
                .sorted(Comparator.comparingInt(type -> -type.getAnnotation(Mod.class).dist().length)).toList();
        for (Class<?> entry : entries) {
            String id = entry.getAnnotation(Mod.class).value();
            ids.add(id);
            construct(entry, containers.computeIfAbsent(id,
                    key -> new ModContainer(key, BusBuilder.builder().markerType(IModBusEvent.class).build())));
        }
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            // The sides named in the annotation are never checked; FML on a client would skip a
            // subscriber meant only for the dedicated server.
            if (subscriber != null) {
                String id = subscriber.modid().isEmpty() ? containers.keySet().iterator().next() : subscriber.modid();
                subscribe(type, subscriber.bus() == EventBusSubscriber.Bus.MOD ? containers.get(id).getEventBus()
                        : NeoForge.EVENT_BUS);
            }
        }
        // Only these registries get a RegisterEvent, while NeoForge posts one for every registry.
        for (Registry<?> registry : REGISTRIES) {
            post(containers, () -> new RegisterEvent(registry.key(), registry));
        }
        post(containers, FMLCommonSetupEvent::new);
        post(containers, FMLClientSetupEvent::new);
        post(containers, RegisterPayloadHandlersEvent::new);
        post(containers, RegisterMenuScreensEvent::new);
    }

    private static void post(Map<String, ModContainer> containers, Supplier<? extends Event> event) {
        containers.values().forEach(container -> container.getEventBus().post(event.get()));
    }

    // As FML does: the one constructor gets the mod bus, the container and the side by parameter type.
    private static void construct(Class<?> entry, ModContainer container) {
        Constructor<?> constructor = entry.getDeclaredConstructors()[0];
        // A parameter of any other type receives null, where FML refuses such a constructor.
        Object[] args = Stream.of(constructor.getParameterTypes()).map(type -> type == IEventBus.class
                ? container.getEventBus() : type == ModContainer.class ? container : type == Dist.class ? Dist.CLIENT
                : null).toArray();
        try {
            constructor.setAccessible(true);
            constructor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw StandInLoader.<RuntimeException>rethrow(e.getCause() != null ? e.getCause() : e);
        }
    }

    // Each static @SubscribeEvent method is added as a listener of its own, so package-private ones work too.
    // The bus refuses a listener of an event it does not carry, as FML's does.
    private static void subscribe(Class<?> type, IEventBus bus) {
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            if (subscribe == null) {
                continue;
            }
            if (!Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 1) {
                throw new IllegalArgumentException("Not a static listener with one event parameter: " + method);
            }
            Class<? extends Event> event = method.getParameterTypes()[0].asSubclass(Event.class);
            try {
                method.setAccessible(true);
                listen(bus, subscribe, event, MethodHandles.lookup().unreflect(method));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static <T extends Event> void listen(IEventBus bus, SubscribeEvent subscribe, Class<T> event, MethodHandle handle) {
        bus.addListener(subscribe.priority(), subscribe.receiveCanceled(), event, fired -> {
            try {
                handle.invoke(fired);
            } catch (Throwable t) {
                throw StandInLoader.<RuntimeException>rethrow(t);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrow(Throwable t) throws E {
        throw (E) t;
    }

    // Classes in the class path's folders (target/classes, target/test-classes) that name @Mod or @EventBusSubscriber.
    private static List<Class<?>> scan() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Set<Path> roots = new TreeSet<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            roots.add(Path.of(entry).toAbsolutePath().normalize());
        }
        List<Class<?>> found = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader.getResources(""))) {
                if (url.getProtocol().equals("file")) {
                    roots.add(Path.of(url.toURI()).toAbsolutePath().normalize());
                }
            }
            for (Path root : roots) {
                // Jars on the class path are skipped, so a mod packed in a jar is not found,
                // unlike FML, which scans mod jars.
                if (!Files.isDirectory(root)) {
                    continue;
                }
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : files.filter(path -> path.toString().endsWith(".class")).sorted().toList()) {
                        String bytes = new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
                        if (bytes.contains("Lnet/neoforged/fml/common/Mod;") || bytes.contains("Lnet/neoforged/fml/common/EventBusSubscriber;")) {
                            String name = root.relativize(file).toString().replace(File.separatorChar, '.');
                            found.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, loader));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }
}
