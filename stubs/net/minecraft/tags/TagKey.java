// Stand-in for the host: a tag, holding its members directly.
package net.minecraft.tags;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds its members itself; the game's key only names a tag, and the registry holds the members.
 */
public final class TagKey<T> {
    private final String name;
    private final List<T> members;

    private TagKey(String name, List<T> members) {
        this.name = name;
        this.members = members;
    }

    @SafeVarargs
    public static <T> TagKey<T> of(String name, T... members) {
        List<T> list = new ArrayList<>();
        for (T member : members) {
            list.add(member);
        }
        return new TagKey<>(name, Collections.unmodifiableList(list));
    }

    public boolean contains(T value) {
        return members.contains(value);
    }

    @Override
    public String toString() {
        return "#" + name;
    }
}
