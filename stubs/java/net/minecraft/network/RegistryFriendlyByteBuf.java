// Stand-in for Minecraft's RegistryFriendlyByteBuf (net.minecraft.network.RegistryFriendlyByteBuf): a plain replacement written from the mod's call sites.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.RegistryAccess;
import net.neoforged.neoforge.network.connection.ConnectionType;

/** A FriendlyByteBuf that carries the registries (for codecs that write registry entries) and the connection type. */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf(ByteBuf source, RegistryAccess registryAccess, ConnectionType connectionType) {
        super(source);
    }
}
