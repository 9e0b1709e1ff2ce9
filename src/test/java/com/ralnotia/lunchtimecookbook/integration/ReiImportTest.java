package com.ralnotia.lunchtimecookbook.integration;

import com.ralnotia.lunchtimecookbook.catalogue.IntegrationSource;

import org.junit.jupiter.api.Test;

/** J28 with REI: its recipes, its own one included, reach the catalogue; a recipe shared with the game appears once. */
class ReiImportTest extends ViewerImport {

    @Test
    void catalogueIsBuiltFromReiToo() throws Exception {
        importsTheViewersRecipes("roughlyenoughitems", IntegrationSource.REI);
    }
}
