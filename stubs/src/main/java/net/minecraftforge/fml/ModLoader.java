// Stand-in for FML's mod loader: finds mods by META-INF/mods.toml, constructs them and dispatches mod-bus events.
package net.minecraftforge.fml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;

public final class ModLoader {
    private static final String MOD_DESC = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER_DESC = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
    private static final Pattern MOD_ID = Pattern.compile("^modId\\s*=\\s*[\"']([^\"']+)[\"']");
    private static final List<LoadedMod> MODS = new ArrayList<>();
    private static final Map<String, List<String>> ANNOTATED = new HashMap<>();

    private record LoadedMod(String modId, IEventBus bus) {
    }

    private record Subscriber(String className, String modId, boolean modBus) {
    }

    private interface Step {
        void run() throws Exception;
    }

    private ModLoader() {
    }

    public static void begin(Path gameDir, Dist dist, Set<String> hostedModIds) {
        FMLPaths.setGameDir(gameDir);
        FMLEnvironment.dist = dist;
        ModList.get().reset(hostedModIds);
        MODS.clear();
        ANNOTATED.clear();
    }

    /** The classes in the loaded mods' code that carry an annotation (descriptor form, e.g. "Lmezz/jei/api/JeiPlugin;"), none loaded. */
    public static List<String> annotatedClasses(String descriptor) {
        return List.copyOf(ANNOTATED.getOrDefault(descriptor, List.of()));
    }

    public static List<String> constructMods() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        List<String> ids = new ArrayList<>();
        Map<String, String> modClasses = new HashMap<>();
        List<Subscriber> subscribers = new ArrayList<>();
        try {
            for (URL toml : Collections.list(loader.getResources("META-INF/mods.toml"))) {
                List<String> declared = readModIds(toml);
                for (String id : declared) {
                    if (!ModList.get().add(id)) throw new IllegalStateException("Duplicate mod id " + id + " in " + toml);
                    ids.add(id);
                }
                scan(toml, declared, modClasses, subscribers);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Mods are built one at a time in the order their mods.toml files were found; FML sorts
        // them by their declared dependencies first.
        for (String id : ids) {
            String className = modClasses.get(id);
            if (className == null) throw new IllegalStateException("mods.toml declares mod " + id + " but no class is annotated @Mod(\"" + id + "\")");
            LoadedMod mod = new LoadedMod(id, new EventBus());
            MODS.add(mod);
            inContext(mod, "construction", () -> {
                Class.forName(className, true, loader).getConstructor().newInstance();
                for (Subscriber subscriber : subscribers) {
                    if (!id.equals(subscriber.modId)) continue;
                    (subscriber.modBus ? mod.bus : MinecraftForge.EVENT_BUS).register(Class.forName(subscriber.className, true, loader));
                }
            });
        }
        return ids;
    }

    public static void postModBusEvent(Event event) {
        for (LoadedMod mod : MODS) inContext(mod, event.getClass().getSimpleName(), () -> mod.bus.post(event));
    }

    /**
     * Posts to each mod's bus one after another on the calling thread, then runs each mod's
     * enqueued work in mod order; FML dispatches these events to the mods in parallel on worker
     * threads.
     */
    public static void dispatchSetup(ParallelDispatchEvent event) {
        String phase = event.getClass().getSimpleName();
        List<List<Runnable>> work = new ArrayList<>();
        for (LoadedMod mod : MODS) {
            inContext(mod, phase, () -> mod.bus.post(event));
            work.add(event.takeWork());
        }
        for (int i = 0; i < MODS.size(); i++) {
            for (Runnable runnable : work.get(i)) inContext(MODS.get(i), phase + " work", runnable::run);
        }
    }

    private static void inContext(LoadedMod mod, String phase, Step step) {
        FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(mod.bus));
        try {
            step.run();
        } catch (InvocationTargetException | ExceptionInInitializerError e) {
            throw new ModLoadingException(mod.modId, phase, e.getCause());
        } catch (Exception | LinkageError | AssertionError e) {
            throw new ModLoadingException(mod.modId, phase, e);
        } finally {
            FMLJavaModLoadingContext.set(null);
        }
    }

    /**
     * Reads only quoted modId lines inside [[mods]] tables, one line at a time; FML parses the
     * whole file as TOML, so an id written across lines or in another form is missed here.
     */
    private static List<String> readModIds(URL toml) throws IOException {
        List<String> ids = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(toml.openStream(), StandardCharsets.UTF_8))) {
            boolean inMods = false;
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim();
                if (line.startsWith("[")) {
                    inMods = line.replace(" ", "").equals("[[mods]]");
                } else if (inMods) {
                    Matcher matcher = MOD_ID.matcher(line);
                    if (matcher.find()) ids.add(matcher.group(1));
                }
            }
        }
        return ids;
    }

    private static void scan(URL toml, List<String> declared, Map<String, String> modClasses, List<Subscriber> subscribers) throws IOException {
        FileSystem jar = null;
        Path root;
        try {
            if ("jar".equals(toml.getProtocol())) {
                jar = FileSystems.newFileSystem(Path.of(((JarURLConnection) toml.openConnection()).getJarFileURL().toURI()));
                root = jar.getPath("/");
            } else {
                root = Path.of(toml.toURI()).getParent().getParent();
            }
        } catch (URISyntaxException e) {
            throw new IOException("Bad mods.toml location " + toml, e);
        }
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
                String className = node.name.replace('/', '.');
                for (AnnotationNode annotation : node.visibleAnnotations == null ? List.<AnnotationNode>of() : node.visibleAnnotations) {
                    ANNOTATED.computeIfAbsent(annotation.desc, desc -> new ArrayList<>()).add(className);
                    Map<String, Object> values = new HashMap<>();
                    for (int i = 0; annotation.values != null && i < annotation.values.size(); i += 2) {
                        values.put((String) annotation.values.get(i), annotation.values.get(i + 1));
                    }
                    if (MOD_DESC.equals(annotation.desc) && declared.contains(values.get("value"))) {
                        modClasses.putIfAbsent((String) values.get("value"), className);
                    } else if (SUBSCRIBER_DESC.equals(annotation.desc)) {
                        String modId = (String) values.getOrDefault("modid", "");
                        if (modId.isEmpty() && declared.size() == 1) modId = declared.get(0);
                        @SuppressWarnings("unchecked")
                        List<String[]> dists = (List<String[]>) values.get("value");
                        boolean onThisDist = dists == null || dists.stream().anyMatch(d -> d[1].equals(FMLEnvironment.dist.name()));
                        boolean modBus = values.get("bus") instanceof String[] bus && bus[1].equals("MOD");
                        if (declared.contains(modId) && onThisDist) subscribers.add(new Subscriber(className, modId, modBus));
                    }
                }
            }
        } finally {
            if (jar != null) jar.close();
        }
    }
}
