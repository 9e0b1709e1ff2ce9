/*
 * Enumerates the ingestion paths a recipe fact can be attributed to.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

/**
 * The subsystem or ingestion path that originally supplied a recipe fact.
 */
public enum IntegrationSource {
    NATIVE,
    MOD_ADAPTER,
    EMI,
    JEI,
    DATA,
    REI
}
