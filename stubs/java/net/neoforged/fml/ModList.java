// Stand-in for FML's ModList (net.neoforged.fml.ModList): a plain replacement written from the mod's call sites.
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.jar.Manifest;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import net.neoforged.neoforgespi.language.IModFileInfo;
import net.neoforged.neoforgespi.language.IModInfo;
import net.neoforged.neoforgespi.locating.IModFile;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

/**
 * The installed mods. minecraft, neoforge and lunchtimecookbook are always installed; others when named in
 * -Dstandin.mods=a,b. Names and versions come from META-INF/neoforge.mods.toml files (the project's) and from
 * standin/mods.toml (the stand-in mods, minecraft and neoforge), both in the neoforge.mods.toml format.
 */
public final class ModList {
    private static final Logger LOGGER = LogManager.getLogger("ModList");
    private static final String PROJECT_METADATA = "META-INF/neoforge.mods.toml";
    private static final String STAND_IN_METADATA = "standin/mods.toml";
    private static ModList instance;

    private final Map<String, ModContainer> containers = new LinkedHashMap<>();
    private final List<IModFileInfo> files = new ArrayList<>();
    private final Set<String> standInIds = new LinkedHashSet<>();

    private record ModInfo(String getModId, String getDisplayName, ArtifactVersion getVersion) implements IModInfo {
    }

    private record ModFile(Path getFilePath) implements IModFile {
    }

    private record ModFileInfo(IModFile getFile, List<IModInfo> getMods) implements IModFileInfo {
    }

    private ModList() {
        final Set<String> installed = new LinkedHashSet<>(List.of("minecraft", "neoforge", "lunchtimecookbook"));
        for (final String id : System.getProperty("standin.mods", "").split(",")) {
            if (!id.isBlank()) {
                installed.add(id.trim());
            }
        }
        final Map<String, IModInfo> infos = new LinkedHashMap<>();
        readMetadata(STAND_IN_METADATA, installed, infos);
        readMetadata(PROJECT_METADATA, installed, infos);
        for (final String id : installed) {
            IModInfo info = infos.get(id);
            // An installed id with no metadata gets a made-up entry, with its id as the name and
            // version 0.0.0, while NeoForge lists only mods it found in mod files.
            if (info == null) {
                LOGGER.warn("No metadata for installed mod {}", id);
                info = new ModInfo(id, id, new DefaultArtifactVersion("0.0.0"));
            }
            containers.put(id, new ModContainer(info));
        }
    }

    /**
     * Builds the list on first call from the class path and the standin.mods property, whereas in
     * NeoForge the loader fills the list during startup.
     */
    public static synchronized ModList get() {
        if (instance == null) {
            instance = new ModList();
        }
        return instance;
    }

    public boolean isLoaded(final String modId) {
        return containers.containsKey(modId);
    }

    public Optional<? extends ModContainer> getModContainerById(final String modId) {
        return Optional.ofNullable(containers.get(modId));
    }

    public List<IModInfo> getMods() {
        return containers.values().stream().map(ModContainer::getModInfo).toList();
    }

    public List<IModFileInfo> getModFiles() {
        return Collections.unmodifiableList(files);
    }

    /** Internal: the containers in install order (ModLoader posts mod-bus events through them). */
    Iterable<ModContainer> containers() {
        return containers.values();
    }

    /**
     * Internal: whether data or assets of this namespace are visible. Only the namespaces of known stand-in mods
     * that are not installed are hidden; for the launcher's resource managers.
     */
    public boolean isNamespaceVisible(final String namespace) {
        return isLoaded(namespace) || !standInIds.contains(namespace);
    }

    private void readMetadata(final String resource, final Set<String> installed, final Map<String, IModInfo> infos) {
        try {
            for (final URL url : Collections.list(ModList.class.getClassLoader().getResources(resource))) {
                final List<IModInfo> declared = new ArrayList<>();
                final Config toml;
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    toml = new TomlParser().parse(reader);
                }
                final List<Config> mods = toml.getOrElse("mods", List.of());
                for (final Config mod : mods) {
                    final String id = mod.get("modId");
                    if (resource.equals(STAND_IN_METADATA)) {
                        standInIds.add(id);
                    }
                    // When two metadata files declare the same id, the first one read wins and the
                    // later one is skipped silently, while NeoForge rejects duplicate mod ids.
                    if (installed.contains(id) && !infos.containsKey(id)) {
                        final IModInfo info = new ModInfo(id, mod.getOrElse("displayName", id), version(mod.getOrElse("version", "0.0.0"), url, resource));
                        infos.put(id, info);
                        declared.add(info);
                    }
                }
                if (!declared.isEmpty()) {
                    files.add(new ModFileInfo(new ModFile(rootOf(url, resource)), List.copyOf(declared)));
                }
            }
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Cannot read mod metadata " + resource, e);
        }
    }

    /** A "${...}" placeholder takes the Implementation-Version of the file's manifest (or 0.0.0). */
    private static ArtifactVersion version(final String declared, final URL url, final String resource) {
        String version = declared;
        if (declared.contains("${")) {
            version = "0.0.0";
            final String text = url.toString();
            try (InputStream in = URI.create(text.substring(0, text.length() - resource.length()) + "META-INF/MANIFEST.MF").toURL().openStream()) {
                final String value = new Manifest(in).getMainAttributes().getValue("Implementation-Version");
                version = value != null ? value : version;
            } catch (IOException | RuntimeException e) {
                // no manifest: keep 0.0.0
            }
        }
        return new DefaultArtifactVersion(version);
    }

    /** The classpath root (jar or directory) that holds the resource. */
    private static Path rootOf(final URL url, final String resource) {
        final String text = url.toString();
        if (text.startsWith("jar:")) {
            return Path.of(URI.create(text.substring(4, text.indexOf("!/"))));
        }
        return Path.of(URI.create(text.substring(0, text.length() - resource.length())));
    }
}
