// Stand-in for REI's @REIPluginClient (me.shedaniel.rei.forge.REIPluginClient): a plain replacement written from the mod's call sites.
package me.shedaniel.rei.forge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a REIClientPlugin class for REI to find and instantiate. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface REIPluginClient {
}
