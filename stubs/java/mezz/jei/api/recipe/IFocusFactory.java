// Stand-in for JEI's IFocusFactory (mezz.jei.api.recipe.IFocusFactory): a plain replacement written from the mod's call sites.
package mezz.jei.api.recipe;

/** Makes focus groups. */
public interface IFocusFactory {
    IFocusGroup getEmptyFocusGroup();
}
