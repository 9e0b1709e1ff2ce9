/*
 * Registers one optional integration's adapters and block checks through the given registrar.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

/** Owns registration for one optional third-party integration. */
public interface IntegrationEntry {
    void register(RecipeRegistrar registrar);
}
