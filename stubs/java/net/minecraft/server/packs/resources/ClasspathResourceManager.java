// Stand-in machinery for Minecraft's resource packs (net.minecraft.server.packs.resources): the ResourceManager over the classpath.
package net.minecraft.server.packs.resources;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.ClassScanner;

/**
 * Every folder in the packs folder, then every classpath root (directory or jar, as
 * ClassScanner.roots() lists them) is a pack; its files {@code <root>/<namespace>/<path>} become ids
 * "namespace:path". Namespaces the filter rejects are left out. Earlier packs have higher priority. The files are listed once, when the
 * manager is made; a reload makes a new manager.
 */
public class ClasspathResourceManager implements ResourceManager {
    /**
     * Indexes, once at construction, every file in each sub-folder of packsDir and in each
     * classpath root, mapping each id to the packs that hold it, highest priority first; the
     * lookups below only read that map. Unlike the game, which loads only the packs selected in
     * its pack list, this takes every sub-folder of packsDir.
     */
    private final Map<ResourceLocation, List<Resource>> files = new LinkedHashMap<>();

    /**
     * @param packsDir a folder whose sub-folders are packs the player added (resource packs or data
     *                 packs); they come before the classpath
     */
    public ClasspathResourceManager(String root, Predicate<String> namespaceFilter, Path packsDir) {
        try {
            if (Files.isDirectory(packsDir)) {
                try (Stream<Path> packs = Files.list(packsDir)) {
                    for (Path pack : (Iterable<Path>) packs.filter(Files::isDirectory).sorted()::iterator) {
                        scanDirectory(pack.resolve(root), "file/" + pack.getFileName(), namespaceFilter);
                    }
                }
            }
            for (Path entry : ClassScanner.roots()) {
                String packId = String.valueOf(entry.getFileName());
                if (Files.isDirectory(entry)) scanDirectory(entry.resolve(root), packId, namespaceFilter);
                else if (Files.isRegularFile(entry) && entry.toString().endsWith(".jar")) scanJar(entry, root + "/", packId, namespaceFilter);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void scanDirectory(Path rootDir, String packId, Predicate<String> namespaceFilter) throws IOException {
        if (!Files.isDirectory(rootDir)) return;
        try (Stream<Path> walk = Files.walk(rootDir)) {
            for (Path file : (Iterable<Path>) walk.filter(Files::isRegularFile).sorted()::iterator) {
                Path relative = rootDir.relativize(file);
                if (relative.getNameCount() < 2) continue;
                String namespace = relative.getName(0).toString();
                String path = relative.subpath(1, relative.getNameCount()).toString().replace(File.separatorChar, '/');
                add(namespace, path, namespaceFilter, new Resource(packId, () -> Files.newInputStream(file)));
            }
        }
    }

    private void scanJar(Path jar, String prefix, String packId, Predicate<String> namespaceFilter) throws IOException {
        try (ZipFile zip = new ZipFile(jar.toFile())) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                String name = entry.getName();
                int slash = name.indexOf('/', prefix.length());
                if (entry.isDirectory() || !name.startsWith(prefix) || slash < 0) continue;
                add(name.substring(prefix.length(), slash), name.substring(slash + 1), namespaceFilter, new Resource(packId, () -> openInJar(jar, name)));
            }
        }
    }

    /** A stream of one jar entry that closes the jar with it. */
    private static InputStream openInJar(Path jar, String name) throws IOException {
        ZipFile zip = new ZipFile(jar.toFile());
        ZipEntry entry = zip.getEntry(name);
        if (entry == null) {
            zip.close();
            throw new IOException(name + " is gone from " + jar);
        }
        return new FilterInputStream(zip.getInputStream(entry)) {
            @Override
            public void close() throws IOException {
                try {
                    super.close();
                } finally {
                    zip.close();
                }
            }
        };
    }

    private void add(String namespace, String path, Predicate<String> namespaceFilter, Resource resource) {
        if (!namespaceFilter.test(namespace)) return;
        ResourceLocation id = ResourceLocation.tryBuild(namespace, path);
        if (id == null) return;
        files.computeIfAbsent(id, k -> new ArrayList<>()).add(resource);
    }

    @Override
    public Optional<Resource> getResource(ResourceLocation location) {
        List<Resource> stack = files.get(location);
        return stack == null ? Optional.empty() : Optional.of(stack.get(0));
    }

    @Override
    public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new TreeMap<>();
        listResourceStacks(path, filter).forEach((id, stack) -> found.put(id, stack.get(0)));
        return found;
    }

    @Override
    public Map<ResourceLocation, List<Resource>> listResourceStacks(String path, Predicate<ResourceLocation> filter) {
        String prefix = path.isEmpty() || path.endsWith("/") ? path : path + "/";
        Map<ResourceLocation, List<Resource>> found = new TreeMap<>();
        files.forEach((id, stack) -> {
            // Each copied stack lists its packs highest priority first, in scan order, whereas the
            // game's stacks run from lowest to highest priority.
            if (id.getPath().startsWith(prefix) && filter.test(id)) found.put(id, List.copyOf(stack));
        });
        return found;
    }
}
