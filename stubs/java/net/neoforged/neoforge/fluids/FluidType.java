// Stand-in for NeoForge's FluidType (net.neoforged.neoforge.fluids.FluidType): a plain replacement written from the mod's call sites.
package net.neoforged.neoforge.fluids;

import net.minecraft.network.chat.Component;

/** Common properties of a fluid; here its translatable name. */
public class FluidType {
    private final String descriptionId;

    public FluidType(final Properties properties) {
        this.descriptionId = properties.descriptionId;
    }

    public Component getDescription() {
        return Component.translatable(descriptionId);
    }

    public static final class Properties {
        private String descriptionId = "";

        private Properties() {
        }

        public static Properties create() {
            return new Properties();
        }

        public Properties descriptionId(final String descriptionId) {
            this.descriptionId = descriptionId;
            return this;
        }
    }
}
