// Stand-in for JEI's @JeiPlugin (mezz.jei.api.JeiPlugin): a plain replacement written from the mod's call sites.
package mezz.jei.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks an {@link IModPlugin} class for JEI to find and instantiate. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JeiPlugin {
}
