// Stand-in for a mod launcher's Mixin start-up: finds MixinConfigs and applies mixins at class load.
package standin.agent;

import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.jar.Manifest;
import java.util.regex.Pattern;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {
    private static final Pattern SKIPPED =
            Pattern.compile("standin/agent/|org/spongepowered/|org/objectweb/|javax?/|jdk/|sun/|com/sun/");

    public static void premain(String args, Instrumentation inst) throws Exception {
        MixinBootstrap.init();
        Set<String> configs = new LinkedHashSet<>();
        for (URL url : Collections.list(ClassLoader.getSystemResources("META-INF/MANIFEST.MF"))) {
            try (InputStream in = url.openStream()) {
                String value = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                for (String name : value == null ? new String[0] : value.split(",")) {
                    if (!name.isBlank()) {
                        configs.add(name.trim());
                    }
                }
            }
        }
        configs.forEach(Mixins::addConfiguration);
        StandInMixinService.phaseConsumer.accept(Phase.DEFAULT);
        IMixinTransformer transformer = StandInMixinService.factory.createTransformer();
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain,
                    byte[] bytes) {
                if (name == null) {
                    return null;
                }
                String dotted = name.replace('/', '.');
                StandInMixinService.LOADED.add(dotted);
                // A launcher transforms only the classes of its own transforming class loader,
                // while this agent hands Mixin every class of any non-bootstrap loader outside
                // SKIPPED and leaves classes being redefined unchanged.
                if (loader == null || redefined != null || SKIPPED.matcher(name).lookingAt()) {
                    return null;
                }
                try {
                    byte[] out = transformer.transformClassBytes(dotted, dotted, bytes);
                    return out == bytes ? null : out;
                } catch (Throwable t) {
                    // The JVM would swallow this and load the class unchanged: stop instead.
                    System.err.println("[Mixin agent] transforming " + dotted + " failed, stopping:");
                    t.printStackTrace();
                    Runtime.getRuntime().halt(1);
                    return null;
                }
            }
        });
    }
}
