/*
 * Keeps built indexes on disk in <game dir>/lunchtimecookbook/index-cache, one file per kind
 * (game.index, complete.index) written through RecipeIndexCodec with the recipe fingerprint in its
 * header. load returns null for a missing file or one built for another fingerprint, and deletes a
 * file it cannot read. store writes a temporary file and moves it into place, so a reader never
 * sees half a file; it never throws. The client thread and the build worker both call in, so
 * every method is synchronized.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import com.ralnotia.lunchtimecookbook.LunchtimeCookbook;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;

/**
 * The persistent index cache used by {@link CatalogueLoader}.
 */
final class IndexCache {

    /** GAME holds game recipes only (label ""); COMPLETE holds the viewer's recipes too. */
    enum CacheKind { GAME, COMPLETE }

    private final Path directory;

    IndexCache(Path gameDirectory) {
        this.directory = gameDirectory.resolve("lunchtimecookbook").resolve("index-cache");
    }

    private Path file(CacheKind kind) {
        return directory.resolve(kind.name().toLowerCase(Locale.ROOT) + ".index");
    }

    /**
     * The stored index of this kind, or null when there is none, it was built for another
     * fingerprint, or it cannot be read (the file is then deleted).
     */
    @Nullable
    synchronized RecipeStore load(RecipeFingerprint.FingerprintResult fingerprint, CacheKind kind) {
        Path file = file(kind);
        if (!Files.isRegularFile(file)) return null;
        byte[] data;
        try {
            data = Files.readAllBytes(file);
        } catch (IOException e) {
            LunchtimeCookbook.LOGGER.warn("Cookbook could not read the index cache file {}: {}", file, e.toString());
            return null;
        }
        try {
            // Another environment's entry is left in place; the next store replaces it.
            if (!Arrays.equals(RecipeIndexCodec.readFingerprint(data), fingerprint.fingerprint())) return null;
            return RecipeIndexCodec.decode(data, fingerprint.fingerprint());
        } catch (RecipeIndexCodec.IndexFormatException e) {
            LunchtimeCookbook.LOGGER.warn("Cookbook is deleting the unreadable index cache file {}: {}", file, e.getMessage());
            delete(file);
            return null;
        }
    }

    /**
     * Writes the index for this kind, replacing the previous file. An index holding references that
     * cannot be persisted (JEI) is skipped; failures are logged.
     */
    synchronized void store(RecipeStore index, RecipeFingerprint.FingerprintResult fingerprint, CacheKind kind) {
        if (!index.allPersistable()) return;
        Path file = file(kind);
        Path temp = file.resolveSibling(file.getFileName() + ".tmp");
        try {
            byte[] data = RecipeIndexCodec.encode(index, fingerprint.fingerprint());
            Files.createDirectories(directory);
            Files.write(temp, data);
            Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            LunchtimeCookbook.LOGGER.debug("Cookbook stored the {} index ({} bytes) in {}", kind, data.length, file);
        } catch (IOException | RuntimeException e) {
            LunchtimeCookbook.LOGGER.warn("Cookbook could not store the index cache file {}", file, e);
            delete(temp);
        }
    }

    /** Deletes the files of both kinds that were stored for this fingerprint. */
    synchronized void evict(RecipeFingerprint.FingerprintResult fingerprint) {
        for (CacheKind kind : CacheKind.values()) {
            Path file = file(kind);
            if (!Files.isRegularFile(file)) continue;
            // The header is magic, version, a 2-byte length and the fingerprint.
            byte[] header;
            try (InputStream in = Files.newInputStream(file)) {
                header = in.readNBytes(4 + 4 + 2 + RecipeIndexCodec.MAX_FINGERPRINT_LENGTH);
            } catch (IOException e) {
                LunchtimeCookbook.LOGGER.warn("Cookbook could not read the index cache file {}: {}", file, e.toString());
                continue;
            }
            try {
                if (Arrays.equals(RecipeIndexCodec.readFingerprint(header), fingerprint.fingerprint())) delete(file);
            } catch (RecipeIndexCodec.IndexFormatException e) {
                delete(file);
            }
        }
    }

    /** {file count, total bytes} of the cache folder. */
    synchronized long[] stats() {
        long count = 0;
        long bytes = 0;
        for (Path file : files()) {
            count++;
            try {
                bytes += Files.size(file);
            } catch (IOException ignored) {
                // A file that vanished meanwhile adds no bytes.
            }
        }
        return new long[] {count, bytes};
    }

    synchronized Path location() {
        return directory;
    }

    /** Deletes every file in the cache folder and returns how many were deleted. */
    synchronized int clear() {
        int deleted = 0;
        for (Path file : files()) {
            if (delete(file)) deleted++;
        }
        return deleted;
    }

    private List<Path> files() {
        if (!Files.isDirectory(directory)) return List.of();
        try (Stream<Path> list = Files.list(directory)) {
            return list.filter(Files::isRegularFile).toList();
        } catch (IOException e) {
            LunchtimeCookbook.LOGGER.warn("Cookbook could not list the index cache folder {}: {}", directory, e.toString());
            return List.of();
        }
    }

    private static boolean delete(Path file) {
        try {
            return Files.deleteIfExists(file);
        } catch (IOException e) {
            LunchtimeCookbook.LOGGER.warn("Cookbook could not delete {}: {}", file, e.toString());
            return false;
        }
    }
}
