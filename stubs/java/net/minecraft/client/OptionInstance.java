// Stand-in for Minecraft's OptionInstance (net.minecraft.client.OptionInstance): a plain replacement written from the mod's call sites.
package net.minecraft.client;

/** One option value. */
public class OptionInstance<T> {
    private T value;

    public OptionInstance(T initial) {
        this.value = initial;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
