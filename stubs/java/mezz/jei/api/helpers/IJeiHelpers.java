// Stand-in for JEI's IJeiHelpers (mezz.jei.api.helpers.IJeiHelpers): a plain replacement written from the mod's call sites.
package mezz.jei.api.helpers;

import mezz.jei.api.recipe.IFocusFactory;

/** Helpers JEI offers to plugins. */
public interface IJeiHelpers {
    IFocusFactory getFocusFactory();
}
