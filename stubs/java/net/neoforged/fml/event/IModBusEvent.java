// Stand-in for FML's IModBusEvent (net.neoforged.fml.event.IModBusEvent): a plain replacement written from the mod's call sites.
package net.neoforged.fml.event;

/** Marker of events posted on the per-mod buses (the buses are built with this marker type). */
public interface IModBusEvent {
}
