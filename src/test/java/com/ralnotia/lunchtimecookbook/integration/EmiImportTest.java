package com.ralnotia.lunchtimecookbook.integration;

import com.ralnotia.lunchtimecookbook.catalogue.IntegrationSource;

import org.junit.jupiter.api.Test;

/** J28 with EMI: its recipes, its own one included, reach the catalogue; a recipe shared with the game appears once. */
class EmiImportTest extends ViewerImport {

    @Test
    void catalogueIsBuiltFromEmiToo() throws Exception {
        importsTheViewersRecipes("emi", IntegrationSource.EMI);
    }
}
