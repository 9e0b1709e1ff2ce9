// Stand-in for FML's mod loading (internal to the stand-in loader): constructs the installed @Mod classes and runs the loading events.
package net.neoforged.fml;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.loading.ClassScanner;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Loads the mods as FML does: finds the @Mod classes (without loading them), constructs those of installed mods
 * (common entry classes first, then client ones), fires RegisterEvent per registry, then loads the config files.
 */
public final class ModLoader {

    private ModLoader() {
    }

    public static void loadMods() {
        final ModList mods = ModList.get();
        final List<ClassScanner.Found> entries = new ArrayList<>();
        for (final ClassScanner.Found found : ClassScanner.find(Mod.class)) {
            final Object dist = found.values().get("dist");
            if (mods.isLoaded((String) found.values().get("value")) && (dist == null || ((List<?>) dist).contains(FMLEnvironment.dist.name()))) {
                entries.add(found);
            }
        }
        // Entries are sorted by a fixed key: entries without a client-only dist come first, then
        // by mod id, then by class name. FML instead orders mod construction by the mods' declared
        // dependencies.
        entries.sort(Comparator.comparing((ClassScanner.Found found) -> found.values().containsKey("dist")
                && !((List<?>) found.values().get("dist")).contains(Dist.DEDICATED_SERVER.name()))
                .thenComparing(found -> (String) found.values().get("value"))
                .thenComparing(ClassScanner.Found::className));
        for (final ClassScanner.Found found : entries) {
            construct(found.className(), mods.getModContainerById((String) found.values().get("value")).orElseThrow());
        }
        for (final Map.Entry<ResourceLocation, Registry<?>> registry : registrationOrder().entrySet()) {
            postEvent(new RegisterEvent(registry.getValue().key(), registry.getValue()));
        }
        // This loads every registered config at startup, SERVER ones included. FML loads SERVER
        // configs only when a server starts.
        ConfigTracker.loadConfigs();
    }

    /** Posts a mod-bus event on every installed mod's bus, in install order. */
    public static <T extends Event & IModBusEvent> T postEvent(final T event) {
        for (final ModContainer container : ModList.get().containers()) {
            container.getEventBus().post(event);
        }
        return event;
    }

    private static void construct(final String className, final ModContainer container) {
        try {
            final Class<?> type = Class.forName(className, true, ModLoader.class.getClassLoader());
            final Constructor<?>[] constructors = type.getConstructors();
            if (constructors.length != 1) {
                throw new IllegalStateException("Mod class must have exactly one public constructor: " + className);
            }
            final Class<?>[] parameters = constructors[0].getParameterTypes();
            final Object[] args = new Object[parameters.length];
            for (int i = 0; i < parameters.length; i++) {
                if (parameters[i] == IEventBus.class) {
                    args[i] = container.getEventBus();
                } else if (parameters[i] == ModContainer.class) {
                    args[i] = container;
                } else if (parameters[i] == Dist.class) {
                    args[i] = FMLEnvironment.dist;
                } else {
                    throw new IllegalStateException("Unsupported mod constructor parameter " + parameters[i].getName() + " in " + className);
                }
            }
            constructors[0].newInstance(args);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Failed to construct mod class " + className, e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct mod class " + className, e);
        }
    }

    /** Blocks, items, block entity types, creative tabs, recipe types, recipe serializers, then the other registries. */
    private static Map<ResourceLocation, Registry<?>> registrationOrder() {
        final Map<ResourceLocation, Registry<?>> order = new LinkedHashMap<>();
        for (final ResourceKey<?> key : List.<ResourceKey<?>>of(Registries.BLOCK, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE,
                Registries.CREATIVE_MODE_TAB, Registries.RECIPE_TYPE, Registries.RECIPE_SERIALIZER)) {
            final Registry<?> registry = BuiltInRegistries.REGISTRY.get(key.location());
            if (registry != null) {
                order.put(key.location(), registry);
            }
        }
        for (final Registry<?> registry : BuiltInRegistries.REGISTRY) {
            order.putIfAbsent(registry.key().location(), registry);
        }
        return order;
    }
}
