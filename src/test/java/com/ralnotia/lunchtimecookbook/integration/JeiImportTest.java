package com.ralnotia.lunchtimecookbook.integration;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnotia.lunchtimecookbook.catalogue.IntegrationSource;

import org.junit.jupiter.api.Test;

/** J28 with JEI: its recipes, its own one included, reach the catalogue; a recipe shared with the game appears once; the disk cache is skipped. */
class JeiImportTest extends ViewerImport {

    @Test
    void catalogueIsBuiltFromJeiToo() throws Exception {
        assertTrue(importsTheViewersRecipes("jei", IntegrationSource.JEI).contains("| 0 file(s)"));
    }
}
