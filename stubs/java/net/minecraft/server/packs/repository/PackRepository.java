// Stand-in for Minecraft's PackRepository (net.minecraft.server.packs.repository.PackRepository): a plain replacement written from the mod's call sites.
package net.minecraft.server.packs.repository;

import java.util.Collection;
import java.util.List;

/** The ids of the selected packs, lowest priority first. */
public class PackRepository {
    private volatile List<String> selected = List.of("vanilla", "mod_resources");

    public void setSelected(Collection<String> ids) {
        selected = List.copyOf(ids);
    }

    public Collection<String> getSelectedIds() {
        return selected;
    }
}
