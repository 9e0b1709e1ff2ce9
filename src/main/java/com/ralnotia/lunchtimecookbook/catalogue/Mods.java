/*
 * Static facade over NeoForge's mod list, loader environment and paths, plus a few item-stack
 * calls, so catalogue code reaches loader and game APIs through one place. Every method reads live
 * loader state at call time and keeps nothing between calls.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.internal.versions.neoforge.NeoForgeVersion;
import net.neoforged.neoforgespi.language.IModFileInfo;
import net.neoforged.neoforgespi.language.IModInfo;

import org.jetbrains.annotations.Nullable;

/** Thin wrappers over ModList. */
public final class Mods {
    public record ModSummary(String id, String displayName) {
    }

    private Mods() {
    }

    public static boolean isModLoaded(final String id) {
        return ModList.get().isLoaded(id);
    }

    public static Optional<String> getModDisplayName(final String id) {
        return ModList.get().getModContainerById(id).map(container -> container.getModInfo().getDisplayName());
    }

    public static String getModVersion(final String id) {
        // Unknown mod ids give the placeholder "?" rather than an empty result.
        return ModList.get().getModContainerById(id)
                .map(container -> container.getModInfo().getVersion().toString())
                .orElse("?");
    }

    /** Every installed mod. */
    public static List<ModSummary> listMods() {
        final List<ModSummary> out = new ArrayList<>();
        for (final IModInfo info : ModList.get().getMods()) {
            out.add(new ModSummary(info.getModId(), info.getDisplayName()));
        }
        return out;
    }

    /** The NeoForge version string. */
    public static String neoForgeVersionString() {
        return "neoforge=" + NeoForgeVersion.getVersion();
    }

    /**
     * One stamp per installed mod: {@code id@version|size:mtime} of its file ({@code dir} for directories,
     * {@code ?} when the file cannot be read). Sorted, so it compares stably as a list.
     */
    public static List<String> listModFileStamps() {
        final List<String> stamps = new ArrayList<>();
        for (final IModFileInfo file : ModList.get().getModFiles()) {
            final java.nio.file.Path jar = file.getFile().getFilePath();
            String signature;
            try {
                // Regular files are stamped with byte size and last-modified millis, e.g.
                // 4096:1234, so a replaced jar with an unchanged version still changes its stamp;
                // anything that is not a regular file gets the fixed text dir.
                signature = java.nio.file.Files.isRegularFile(jar)
                        ? java.nio.file.Files.size(jar) + ":" + java.nio.file.Files.getLastModifiedTime(jar).toMillis()
                        : "dir";
            } catch (final Exception e) {
                // Any I/O or access failure collapses to ?, so one unreadable file never aborts
                // the listing.
                signature = "?";
            }
            // A file declaring several mods repeats the same file signature under each mod's id
            // and version.
            for (final IModInfo mod : file.getMods()) {
                stamps.add(mod.getModId() + "@" + mod.getVersion() + "|" + signature);
            }
        }
        // Natural string order makes the list independent of load order, so two runs with the same
        // files produce equal lists.
        stamps.sort(null);
        return stamps;
    }

    public static boolean isDevelopment() {
        return !FMLEnvironment.production;
    }

    /** The directory holding mod configuration files. */
    public static java.nio.file.Path getConfigDir() {
        return FMLPaths.CONFIGDIR.get();
    }

    /**
     * Food properties of a stack, or {@code null} when it is not a food.
     */
    public static @Nullable FoodProperties getFoodProperties(final ItemStack stack, final @Nullable LivingEntity consumer) {
        // The consumer may be null; it is passed straight through to the stack's own lookup.
        return stack.getFoodProperties(consumer);
    }

    /** The stack left behind after crafting; empty when there is none. */
    public static ItemStack getCraftingRemainder(final ItemStack stack) {
        return stack.getCraftingRemainingItem();
    }

    public static long asLong(final long amount) {
        return amount;
    }
}
