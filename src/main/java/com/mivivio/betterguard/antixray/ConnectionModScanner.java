/*
 * Collects mod-like identifiers from a player's server-side connection by reflection. scan walks
 * the packet listener first, then its underlying network connection. scanObject reads fields
 * chosen by shouldScanField and calls zero-argument methods named for mods, channels or payloads,
 * but only on classes whose names look like game or loader code. collect turns what it finds into
 * lowercase ids, recursing into further game objects; add keeps them deduplicated in insertion
 * order.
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

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class ConnectionModScanner {

    private ConnectionModScanner() {
    }

    public static List<String> scan(ServerPlayer player) {
        List<String> found = new ArrayList<>();
        if (player == null || player.connection == null) {
            return found;
        }
        scanObject(player.connection, found, 0);
        scanNetworkConnection(player.connection, found);
        return found;
    }

    private static void scanNetworkConnection(Object listener, List<String> found) {
        try {
            // getField sees only public fields, inherited ones included; if that fails, the direct
            // superclass's declared field is tried with access forced.
            Field connectionField = listener.getClass().getField("connection");
            collect(connectionField.get(listener), found, 0);
        } catch (Exception ignored) {
            try {
                Field f = listener.getClass().getSuperclass().getDeclaredField("connection");
                if (trySetAccessible(f)) {
                    collect(f.get(listener), found, 0);
                }
            } catch (Exception ignored2) {
            }
        }
    }

    private static void scanObject(Object root, List<String> found, int depth) {
        if (root == null || depth > 3) {
            return;
        }
        Class<?> type = root.getClass();
        // The root's own class must pass the name filter, and the walk up the hierarchy stops at
        // the first ancestor that fails it.
        if (!shouldScanType(type)) {
            return;
        }
        for (; type != null && type != Object.class; type = type.getSuperclass()) {
            if (!shouldScanType(type)) {
                break;
            }
            for (Field field : type.getDeclaredFields()) {
                if (!shouldScanField(field)) {
                    continue;
                }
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
                String name = method.getName().toLowerCase(Locale.ROOT);
                if (method.getParameterCount() != 0) {
                    continue;
                }
                // Unlike fields, methods are chosen by name alone; matching zero-argument methods
                // are invoked, their exceptions ignored, and their results collected.
                if (!name.contains("mod") && !name.contains("channel") && !name.contains("payload")) {
                    continue;
                }
                try {
                    if (!trySetAccessible(method)) {
                        continue;
                    }
                    collect(method.invoke(root), found, depth + 1);
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static boolean shouldScanType(Class<?> type) {
        if (type.isPrimitive() || type.isEnum()) {
            return false;
        }
        // JDK and Netty classes are excluded; any other class qualifies only when its full name
        // contains one of these fragments, and the broad "mod" fragment also admits names such as
        // "module".
        String name = type.getName();
        if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("jdk.")
                || name.startsWith("sun.") || name.startsWith("com.sun.")) {
            return false;
        }
        if (name.startsWith("io.netty.")) {
            return false;
        }
        return name.contains("minecraft")
                || name.contains("neoforge")
                || name.contains("fabric")
                || name.contains("fml")
                || name.contains("mod");
    }

    private static boolean shouldScanField(Field field) {
        String n = field.getName().toLowerCase(Locale.ROOT);
        Class<?> ft = field.getType();
        // Primitive, enum and java.lang-typed fields such as String are rejected; the rest pass
        // when named for mod or channel, or when typed as a map, collection or ResourceLocation.
        if (ft.isPrimitive() || ft.isEnum()) {
            return false;
        }
        String typeName = ft.getName();
        if (typeName.startsWith("java.lang.") && !Map.class.isAssignableFrom(ft)
                && !Collection.class.isAssignableFrom(ft)
                && ft != ResourceLocation.class) {
            return false;
        }
        return n.contains("mod") || n.contains("channel")
                || Map.class.isAssignableFrom(ft)
                || Collection.class.isAssignableFrom(ft)
                || ft == ResourceLocation.class;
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
        // Nested game objects go back through scanObject at the next depth, which stops past 3,
        // while collect itself stops past 4.
        if (value == null || depth > 4) {
            return;
        }
        if (value instanceof Enum<?>) {
            return;
        }
        // Example: a ResourceLocation "foo:bar" adds "foo", "bar" and "foo:bar".
        if (value instanceof ResourceLocation rl) {
            add(found, rl.getNamespace());
            add(found, rl.getPath());
            add(found, rl.toString());
            return;
        }
        if (value instanceof String s) {
            addModLikeString(found, s);
            return;
        }
        if (value instanceof Map<?, ?> map) {
            for (Object key : map.keySet()) {
                collect(key, found, depth + 1);
            }
            for (Object val : map.values()) {
                collect(val, found, depth + 1);
            }
            return;
        }
        if (value instanceof Collection<?> col) {
            for (Object o : col) {
                collect(o, found, depth + 1);
            }
            return;
        }
        if (value.getClass().isArray()) {
            if (value instanceof Object[] arr) {
                for (Object o : arr) {
                    collect(o, found, depth + 1);
                }
            }
            return;
        }
        // Any other object is scanned only when its class passes the name filter.
        if (shouldScanType(value.getClass())) {
            scanObject(value, found, depth + 1);
        }
    }

    private static void addModLikeString(List<String> found, String raw) {
        if (raw == null || raw.isBlank() || raw.length() > 128) {
            return;
        }
        String lower = raw.toLowerCase(Locale.ROOT);
        // Strings that mention minecraft are dropped unless they also mention xray or freecam.
        if (lower.contains("minecraft") && !lower.contains("xray") && !lower.contains("freecam")) {
            return;
        }
        add(found, lower);
        // Example: "examplemod:main" adds the whole string, then "examplemod" and "main"; a
        // leading colon at index 0 adds only the whole string.
        int colon = lower.indexOf(':');
        if (colon > 0) {
            add(found, lower.substring(0, colon));
            add(found, lower.substring(colon + 1));
        }
    }

    private static void add(List<String> found, String id) {
        // Ids over 64 characters are dropped even though addModLikeString accepts up to 128, so a
        // 100-character string contributes only those of its parts that fit.
        if (id == null || id.isBlank() || id.length() > 64) {
            return;
        }
        String n = id.toLowerCase(Locale.ROOT).trim();
        if (!found.contains(n)) {
            found.add(n);
        }
    }
}
