// Stand-in for JEI's IFocusGroup (mezz.jei.api.recipe.IFocusGroup): a plain replacement written from the mod's call sites.
package mezz.jei.api.recipe;

/** The ingredients a recipe view is focused on; this stand-in lays recipes out only unfocused. */
public interface IFocusGroup {
}
