// Stand-in for Fabric Loader: reads the fabric.mod.json files on the classpath, creates their entrypoints
// and applies the @Inject(at = TAIL) methods of the mixin configs they list to the stand-in targets.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final ClassLoader classLoader = FabricLoader.class.getClassLoader();
    private final List<JsonObject> mods = new ArrayList<>();
    /** "target.class.Name#method" -> the TAIL injections aimed at it. */
    private final Map<String, List<Injection>> tailInjections = new HashMap<>();
    private Path gameDir = Path.of("");

    /**
     * Mixin merges a handler into its target; here it runs on a separate mixin instance, so its
     * this is not the target.
     */
    private record Injection(Object mixin, Method method) {}

    private FabricLoader() {
        try {
            for (URL url : Collections.list(classLoader.getResources("fabric.mod.json"))) {
                try (InputStream in = url.openStream()) {
                    JsonObject mod = readJson(in);
                    mods.add(mod);
                    if (mod.has("mixins")) {
                        for (JsonElement config : mod.getAsJsonArray("mixins")) {
                            applyMixinConfig(config.isJsonObject()
                                    ? config.getAsJsonObject().get("config").getAsString() : config.getAsString());
                        }
                    }
                }
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to load mods", e);
        }
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    /** Host: points the game folder elsewhere than the working directory. */
    public void setGameDir(Path gameDir) {
        this.gameDir = gameDir;
    }

    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (JsonObject mod : mods) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has(key)) continue;
            for (JsonElement e : entrypoints.getAsJsonArray(key)) {
                String name = e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString();
                try {
                    // Only a class name built by its no-argument constructor works; Fabric also
                    // takes field and method references.
                    result.add(type.cast(Class.forName(name, true, classLoader).getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException("Cannot create entrypoint " + name, ex);
                }
            }
        }
        return result;
    }

    /** Host: called by a stand-in target method after its own body; runs the TAIL injections aimed at it. */
    public void invokeTail(Object target, String method, Object... args) {
        // Keyed by the exact runtime class, so a subclass of a target gets no injections, unlike
        // Mixin.
        for (Injection i : tailInjections.getOrDefault(target.getClass().getName() + "#" + method, List.of())) {
            Object[] withInfo = new Object[args.length + 1];
            System.arraycopy(args, 0, withInfo, 0, args.length);
            withInfo[args.length] = new CallbackInfo(method, false);
            try {
                i.method().invoke(i.mixin(), withInfo);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Injection " + i.method() + " failed", e);
            }
        }
    }

    private void applyMixinConfig(String resource) throws IOException, ReflectiveOperationException {
        JsonObject config;
        try (InputStream in = classLoader.getResourceAsStream(resource)) {
            if (in == null) throw new IOException("Missing mixin config " + resource);
            config = readJson(in);
        }
        String pkg = config.get("package").getAsString();
        // All three lists apply on either side; Fabric applies the client and server lists only in
        // that environment.
        for (String side : List.of("mixins", "client", "server")) {
            if (!config.has(side)) continue;
            for (JsonElement name : config.getAsJsonArray(side)) {
                Class<?> mixinClass = Class.forName(pkg + "." + name.getAsString(), true, classLoader);
                var ctor = mixinClass.getDeclaredConstructor();
                ctor.setAccessible(true);
                Object mixin = ctor.newInstance();
                for (String target : mixinTargets(mixinClass)) {
                    for (Method m : mixinClass.getDeclaredMethods()) {
                        Inject inject = m.getAnnotation(Inject.class);
                        if (inject == null) continue;
                        boolean tail = false;
                        for (var at : inject.at()) tail |= at.value().equals("TAIL");
                        if (!tail) continue;
                        m.setAccessible(true);
                        for (String method : inject.method()) {
                            // The descriptor is dropped, so every overload of that name is hit,
                            // while Mixin honours a given descriptor.
                            String bare = method.contains("(") ? method.substring(0, method.indexOf('(')) : method;
                            tailInjections.computeIfAbsent(target + "#" + bare, k -> new ArrayList<>())
                                    .add(new Injection(mixin, m));
                        }
                    }
                }
            }
        }
    }

    /** @Mixin is kept in the class file only, so its targets are read with ASM. */
    private List<String> mixinTargets(Class<?> mixinClass) throws IOException {
        List<String> targets = new ArrayList<>();
        try (InputStream in = classLoader.getResourceAsStream(mixinClass.getName().replace('.', '/') + ".class")) {
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    if (!descriptor.equals("Lorg/spongepowered/asm/mixin/Mixin;")) return null;
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public AnnotationVisitor visitArray(String name) {
                            return !name.equals("value") ? null : new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public void visit(String n, Object value) {
                                    // Only class literals in value are read; Mixin also accepts
                                    // string names in targets.
                                    targets.add(((Type) value).getClassName());
                                }
                            };
                        }
                    };
                }
            }, ClassReader.SKIP_CODE);
        }
        return targets;
    }

    private static JsonObject readJson(InputStream in) {
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
