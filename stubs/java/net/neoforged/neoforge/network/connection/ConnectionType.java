// Stand-in for NeoForge's ConnectionType (net.neoforged.neoforge.network.connection.ConnectionType): a plain replacement written from the mod's call sites.
package net.neoforged.neoforge.network.connection;

/** The kind of connection a buffer is encoded for. */
public enum ConnectionType {
    NEOFORGE
}
