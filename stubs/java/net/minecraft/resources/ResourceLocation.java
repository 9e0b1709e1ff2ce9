// Stand-in for Minecraft's ResourceLocation (net.minecraft.resources.ResourceLocation): a plain replacement written from the mod's call sites.
package net.minecraft.resources;

import org.jetbrains.annotations.Nullable;

/** A namespaced id "namespace:path"; the namespace defaults to "minecraft". */
public final class ResourceLocation implements Comparable<ResourceLocation> {
    public static final char NAMESPACE_SEPARATOR = ':';
    public static final String DEFAULT_NAMESPACE = "minecraft";

    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /** Throws IllegalArgumentException when either part has characters not allowed there. */
    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        // Both checks throw IllegalArgumentException in this stub; Minecraft throws its own
        // ResourceLocationException, so code that catches that type catches nothing here.
        if (!isValidNamespace(namespace)) throw new IllegalArgumentException("Non [a-z0-9_.-] character in namespace of location: " + namespace + ":" + path);
        if (!isValidPath(path)) throw new IllegalArgumentException("Non [a-z0-9/._-] character in path of location: " + namespace + ":" + path);
        return new ResourceLocation(namespace, path);
    }

    public static ResourceLocation withDefaultNamespace(String path) {
        return fromNamespaceAndPath(DEFAULT_NAMESPACE, path);
    }

    /** "ns:path", ":path" or "path" (namespace "minecraft"); throws on invalid text. */
    public static ResourceLocation parse(String location) {
        int colon = location.indexOf(NAMESPACE_SEPARATOR);
        if (colon < 0) return withDefaultNamespace(location);
        String path = location.substring(colon + 1);
        return fromNamespaceAndPath(colon == 0 ? DEFAULT_NAMESPACE : location.substring(0, colon), path);
    }

    /** Like parse, but null for text that is not a valid location. */
    public static @Nullable ResourceLocation tryParse(String location) {
        if (location == null) return null;
        int colon = location.indexOf(NAMESPACE_SEPARATOR);
        return colon < 0 ? tryBuild(DEFAULT_NAMESPACE, location)
                : tryBuild(colon == 0 ? DEFAULT_NAMESPACE : location.substring(0, colon), location.substring(colon + 1));
    }

    public static @Nullable ResourceLocation tryBuild(String namespace, String path) {
        return isValidNamespace(namespace) && isValidPath(path) ? new ResourceLocation(namespace, path) : null;
    }

    public static boolean isValidNamespace(String namespace) {
        // Null or empty text is invalid in this stub; Minecraft's check only loops over the
        // characters, so it accepts an empty namespace and throws on null.
        if (namespace == null || namespace.isEmpty()) return false;
        for (int i = 0; i < namespace.length(); i++)
            if (!validNamespaceChar(namespace.charAt(i))) return false;
        return true;
    }

    public static boolean isValidPath(String path) {
        // Likewise for the path: empty or null gives false here, while Minecraft accepts an empty
        // path and throws on null.
        if (path == null || path.isEmpty()) return false;
        for (int i = 0; i < path.length(); i++)
            if (!validPathChar(path.charAt(i))) return false;
        return true;
    }

    public static boolean validNamespaceChar(char c) {
        return c == '_' || c == '-' || c == '.' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9';
    }

    public static boolean validPathChar(char c) {
        return c == '/' || validNamespaceChar(c);
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    /** Path first, then namespace. */
    @Override
    public int compareTo(ResourceLocation other) {
        int byPath = path.compareTo(other.path);
        return byPath != 0 ? byPath : namespace.compareTo(other.namespace);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof ResourceLocation other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + NAMESPACE_SEPARATOR + path;
    }
}
