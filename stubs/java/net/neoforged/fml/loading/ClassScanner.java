// Stand-in for FML's class scanning (internal to the stand-in loader): finds annotated classes on the classpath without loading them.
package net.neoforged.fml.loading;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

/**
 * Reads the class-level annotations of every class in the classpath roots with ASM, once, and answers which
 * classes carry an annotation. Directories are scanned, and of the jars (a jar manifest's Class-Path is followed)
 * only mod jars: those holding a mods toml (META-INF/neoforge.mods.toml or standin/mods.toml), as FML scans mod
 * files and not libraries.
 */
public final class ClassScanner {
    private static final Logger LOGGER = LogManager.getLogger("ClassScanner");
    private static Map<String, List<Found>> index;

    /**
     * A class carrying the annotation, with the annotation's explicit values: strings and numbers as is, enum
     * constants as their names, class values as class names, arrays as lists.
     */
    public record Found(String className, Map<String, Object> values) {
    }

    private ClassScanner() {
    }

    /** The classes carrying the annotation, loaded but not initialized, in classpath order. */
    public static List<Class<?>> annotatedWith(final Class<? extends Annotation> annotation) {
        final List<Class<?>> classes = new ArrayList<>();
        for (final Found found : find(annotation)) {
            try {
                classes.add(Class.forName(found.className(), false, ClassScanner.class.getClassLoader()));
            } catch (ClassNotFoundException | LinkageError e) {
                LOGGER.warn("Cannot load annotated class {}: {}", found.className(), e.toString());
            }
        }
        return classes;
    }

    /** The classes carrying the annotation, without loading them. */
    public static List<Found> find(final Class<? extends Annotation> annotation) {
        return index().getOrDefault(Type.getDescriptor(annotation), List.of());
    }

    /**
     * The classpath roots: java.class.path entries, the Class-Path of jar manifests, and the URLs of the
     * context class loader (Maven's exec:java runs the game in such a loader).
     */
    public static List<Path> roots() {
        final List<Path> roots = new ArrayList<>();
        for (final String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) {
                addRoot(roots, Path.of(entry).toAbsolutePath().normalize());
            }
        }
        if (Thread.currentThread().getContextClassLoader() instanceof URLClassLoader loader) {
            for (final URL url : loader.getURLs()) {
                try {
                    addRoot(roots, Path.of(url.toURI()).normalize());
                } catch (URISyntaxException | RuntimeException e) {
                    LOGGER.warn("Cannot read classpath entry {}: {}", url, e.toString());
                }
            }
        }
        return roots;
    }

    private static void addRoot(final List<Path> roots, final Path root) {
        if (roots.contains(root) || !Files.exists(root)) {
            return;
        }
        roots.add(root);
        if (!Files.isRegularFile(root)) {
            return;
        }
        try (JarFile jar = new JarFile(root.toFile())) {
            final Manifest manifest = jar.getManifest();
            final String classPath = manifest == null ? null : manifest.getMainAttributes().getValue("Class-Path");
            if (classPath != null) {
                for (final String relative : classPath.trim().split("\\s+")) {
                    addRoot(roots, Path.of(root.getParent().toUri().resolve(relative)).normalize());
                }
            }
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("Cannot read classpath entry {}: {}", root, e.toString());
        }
    }

    private static synchronized Map<String, List<Found>> index() {
        if (index == null) {
            final Map<String, List<Found>> found = new HashMap<>();
            final Set<String> seen = new HashSet<>();
            for (final Path root : roots()) {
                try {
                    if (Files.isDirectory(root)) {
                        try (Stream<Path> files = Files.walk(root)) {
                            for (final Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                                read(Files.readAllBytes(file), found, seen);
                            }
                        }
                    } else {
                        try (JarFile jar = new JarFile(root.toFile())) {
                            if (jar.getEntry("META-INF/neoforge.mods.toml") == null && jar.getEntry("standin/mods.toml") == null) {
                                continue;
                            }
                            for (final JarEntry entry : Collections.list(jar.entries())) {
                                if (entry.getName().endsWith(".class") && !entry.getName().startsWith("META-INF/")) {
                                    try (InputStream in = jar.getInputStream(entry)) {
                                        read(in.readAllBytes(), found, seen);
                                    }
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    LOGGER.warn("Cannot scan {}: {}", root, e.toString());
                }
            }
            index = found;
        }
        return index;
    }

    private static void read(final byte[] bytes, final Map<String, List<Found>> found, final Set<String> seen) {
        final ClassReader reader;
        try {
            reader = new ClassReader(bytes);
        } catch (IllegalArgumentException e) {
            return;
        }
        final String name = reader.getClassName().replace('/', '.');
        if (!seen.add(name)) {
            return;
        }
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(final String descriptor, final boolean visible) {
                final Map<String, Object> values = new HashMap<>();
                found.computeIfAbsent(descriptor, d -> new ArrayList<>()).add(new Found(name, values));
                return new Values(values, null);
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
    }

    /** Collects annotation values into a map (or, for an array value, into a list). */
    private static final class Values extends AnnotationVisitor {
        private final Map<String, Object> map;
        private final List<Object> list;

        Values(final Map<String, Object> map, final List<Object> list) {
            super(Opcodes.ASM9);
            this.map = map;
            this.list = list;
        }

        private void put(final String name, final Object value) {
            if (list != null) {
                list.add(value);
            } else {
                map.put(name, value);
            }
        }

        @Override
        public void visit(final String name, final Object value) {
            put(name, value instanceof Type type ? type.getClassName() : value);
        }

        @Override
        public void visitEnum(final String name, final String descriptor, final String value) {
            put(name, value);
        }

        @Override
        public AnnotationVisitor visitArray(final String name) {
            final List<Object> values = new ArrayList<>();
            put(name, values);
            return new Values(null, values);
        }
    }
}
