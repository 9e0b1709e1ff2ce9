/*
 * Loads each known integration when its mod is present and not disabled. It instantiates the
 * integration's entry class by name and commits its registrations only after register returns.
 * Every descriptor gets one report: ACTIVE, NOT_INSTALLED, DISABLED or FAILED. isFoodBlock then
 * asks the committed block predicates in order and skips any predicate that has failed to link.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import com.ralnotia.lunchtimecookbook.LunchtimeCookbook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/** Registration store and safe loader for recipe-domain third-party integrations. */
public final class IntegrationManager {

    public enum IntegrationStatus { ACTIVE, NOT_INSTALLED, DISABLED, FAILED }
    public record IntegrationDescriptor(String id, String modId, String className, String description) {}
    public record IntegrationReport(IntegrationDescriptor descriptor, IntegrationStatus status, String detail) {}

    public static final List<IntegrationDescriptor> DESCRIPTORS = IntegrationDescriptors.DESCRIPTORS;

    private final List<IntegrationReport> statuses = new ArrayList<>();
    /**
     * Plain list, filled only by staged runnables during load and read by isFoodBlock.
     */
    final List<Predicate<Block>> blockChecks = new ArrayList<>();
    /** Block checks proven unsafe at runtime live here instead — never re-run. */
    private final Set<Predicate<Block>> failedChecks = Collections.newSetFromMap(new ConcurrentHashMap<>());

    public void load(AdapterRegistry adapters, Set<String> disabled) {
        // load can run again: all reports, predicates and failure marks from a previous load are
        // discarded first.
        statuses.clear();
        blockChecks.clear();
        failedChecks.clear();
        for (IntegrationDescriptor descriptor : DESCRIPTORS) {
            // Installation is checked before the config, so a missing mod reports NOT_INSTALLED
            // even when it is also disabled.
            if (!Mods.isModLoaded(descriptor.modId())) {
                statuses.add(new IntegrationReport(descriptor, IntegrationStatus.NOT_INSTALLED, ""));
                continue;
            }
            if (disabled.contains(descriptor.id())) {
                statuses.add(new IntegrationReport(descriptor, IntegrationStatus.DISABLED, "disabled in config"));
                continue;
            }
            try {
                // getDeclaredConstructor needs a no-argument constructor. A missing or
                // inaccessible one raises a ReflectiveOperationException, and the integration is
                // reported FAILED.
                IntegrationEntry entry = (IntegrationEntry) Class.forName(descriptor.className())
                        .getDeclaredConstructor().newInstance();
                // Stage additions: they are only committed once registration has returned, so a
                // throw partway never leaves half an integration live.
                List<Runnable> staged = new ArrayList<>();
                entry.register(new RecipeRegistrar() {
                    @Override
                    public void addByLocation(ResourceLocation recipeType, RecipeAdapter adapter) {
                        staged.add(() -> adapters.register(recipeType, adapter, descriptor.id()));
                    }
                    @Override
                    public void addByClass(Class<?> recipeClass, RecipeAdapter adapter) {
                        staged.add(() -> adapters.registerForType(recipeClass, adapter, descriptor.id()));
                    }
                    @Override
                    public void addBlockPredicate(Predicate<Block> predicate) {
                        staged.add(() -> blockChecks.add(predicate));
                    }
                });
                // Runs the staged additions in the order register made them.
                staged.forEach(Runnable::run);
                statuses.add(new IntegrationReport(descriptor, IntegrationStatus.ACTIVE, ""));
            } catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
                LunchtimeCookbook.LOGGER.error("Cookbook integration '{}' failed to load against the installed {}; using generic recipe data instead.", descriptor.id(), descriptor.modId(), e);
                statuses.add(new IntegrationReport(descriptor, IntegrationStatus.FAILED,
                        e.getClass().getSimpleName() + ": " + e.getMessage()));
            }
        }
    }

    public List<IntegrationReport> getStatuses() {
        // Returns a snapshot in descriptor order, so later loads do not change lists already
        // handed out.
        return List.copyOf(statuses);
    }

    /**
     * Returns true at the first predicate that accepts the block. It returns false when none does
     * or when no integration registered any.
     */
    public boolean isFoodBlock(Block block) {
        for (Predicate<Block> predicate : blockChecks) {
            // A predicate that threw LinkageError once is never called again until the next load.
            if (failedChecks.contains(predicate)) continue;
            try {
                if (predicate.test(block)) return true;
            } catch (LinkageError e) {
                // A check that failed to link is skipped from now on.
                failedChecks.add(predicate);
                LunchtimeCookbook.LOGGER.warn("Cookbook food-block check failed against an installed mod; ignoring it: {}", e.toString());
            }
        }
        return false;
    }
}
