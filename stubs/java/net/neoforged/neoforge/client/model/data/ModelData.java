// Stand-in for NeoForge's ModelData (net.neoforged.neoforge.client.model.data.ModelData): a plain replacement written from the mod's call sites.
package net.neoforged.neoforge.client.model.data;

/** Extra data a model may use when producing quads; the stand-in models take none. */
public final class ModelData {
    public static final ModelData EMPTY = new ModelData();

    private ModelData() {
    }
}
