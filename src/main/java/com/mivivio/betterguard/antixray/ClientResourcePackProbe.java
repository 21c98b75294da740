/*
 * Searches a player's server-side connection object by reflection for strings that hint at a cheat
 * resource pack. scanObject walks the class hierarchy up to Object, reading fields whose names
 * mention pack, resource or url or whose type is String, and invoking zero-argument methods named
 * the same way. collect unpacks strings, collections, maps and object arrays, and addString keeps
 * short strings containing a cheat keyword, lowercased and deduplicated in insertion order.
 */
package com.mivivio.betterguard.antixray;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.InaccessibleObjectException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;

public final class ClientResourcePackProbe {

    private ClientResourcePackProbe() {
    }

    public static List<String> probe(ServerPlayer player) {
        List<String> found = new ArrayList<>();
        if (player == null || player.connection == null) {
            return found;
        }
        scanObject(player.connection, found, 0);
        return found;
    }

    private static void scanObject(Object root, List<String> found, int depth) {
        // Here scanObject is entered only at depth 0, since collect never descends into plain
        // objects; member values start collect at depth 1 and collect stops past 5, so strings
        // under up to four layers of containers are still read.
        if (root == null || depth > 4) {
            return;
        }
        for (Class<?> type = root.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                String fname = field.getName().toLowerCase(Locale.ROOT);
                // A field passes when its name contains one of the fragments, or when it is a
                // String field of any name.
                if (!fname.contains("pack") && !fname.contains("resource")
                        && !fname.contains("url") && field.getType() != String.class) {
                    continue;
                }
                // Failures reading a field are swallowed, so one bad member does not stop the
                // scan.
                try {
                    if (!trySetAccessible(field)) {
                        continue;
                    }
                    Object value = field.get(root);
                    collect(value, found, depth + 1);
                } catch (Exception ignored) {
                }
            }
            for (Method method : type.getDeclaredMethods()) {
                String mname = method.getName().toLowerCase(Locale.ROOT);
                if (method.getParameterCount() != 0) {
                    continue;
                }
                if (!mname.contains("pack") && !mname.contains("resource") && !mname.contains("url")) {
                    continue;
                }
                try {
                    if (!trySetAccessible(method)) {
                        continue;
                    }
                    // Invoking a matching getter runs its code on the live connection; any
                    // exception it throws is ignored.
                    collect(method.invoke(root), found, depth + 1);
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static boolean trySetAccessible(AccessibleObject obj) {
        try {
            obj.setAccessible(true);
            return true;
        } catch (InaccessibleObjectException | SecurityException ignored) {
            return false;
        }
    }

    private static void collect(Object value, List<String> found, int depth) {
        if (value == null || depth > 5) {
            return;
        }
        if (value instanceof String s) {
            addString(found, s);
            return;
        }
        if (value instanceof Collection<?> col) {
            for (Object o : col) {
                collect(o, found, depth + 1);
            }
            return;
        }
        if (value instanceof Map<?, ?> map) {
            for (Object k : map.keySet()) {
                collect(k, found, depth + 1);
            }
            for (Object v : map.values()) {
                collect(v, found, depth + 1);
            }
            return;
        }
        // Primitive arrays are skipped; only Object[] elements are walked.
        if (value.getClass().isArray() && value instanceof Object[] arr) {
            for (Object o : arr) {
                collect(o, found, depth + 1);
            }
        }
    }

    private static void addString(List<String> found, String raw) {
        // Blank strings and strings longer than 256 characters are dropped before matching.
        if (raw == null || raw.isBlank() || raw.length() > 256) {
            return;
        }
        String lower = raw.toLowerCase(Locale.ROOT);
        // Example: "My-XRay pack" lowercases to "my-xray pack" and matches "xray"; "ore" on its
        // own needs "visible" as well.
        if (lower.contains("xray") || lower.contains("x-ray") || lower.contains("wallhack")
                || lower.contains("ultimate") || (lower.contains("ore") && lower.contains("visible"))
                || lower.contains("cheat") || lower.contains("hack")) {
            add(found, lower);
        }
    }

    private static void add(List<String> found, String id) {
        if (!found.contains(id)) {
            found.add(id);
        }
    }
}
