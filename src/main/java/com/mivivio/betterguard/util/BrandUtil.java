/*
 * Reads a player's client brand from the player's connection object by reflection, without binding
 * to a fixed API. It tries a public getBrand() method, then a public brandName() method, then any
 * String field whose name contains "brand", and returns the first non-null String found.
 */
package com.mivivio.betterguard.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.server.level.ServerPlayer;

/**
 * Client brand extraction via reflection: tries brand accessor methods, then any brand field.
 */
public final class BrandUtil {
    private BrandUtil() {
    }

    public static String getBrand(ServerPlayer player) {
        Object connection = player.connection;
        try {
            // getMethod finds only public methods, inherited ones included. If the method is
            // missing or throws, the exception is swallowed and the next strategy runs.
            Method brand = connection.getClass().getMethod("getBrand");
            Object v = brand.invoke(connection);
            // A null or non-String result also falls through to the next strategy.
            if (v instanceof String s) {
                return s;
            }
        } catch (ReflectiveOperationException ignored) {
        }
        try {
            Method brandName = connection.getClass().getMethod("brandName");
            Object v = brandName.invoke(connection);
            if (v instanceof String s) {
                return s;
            }
        } catch (ReflectiveOperationException ignored) {
        }
        try {
            // getDeclaredFields covers only the connection's own class, not its superclasses;
            // fields are checked in the order that reflection returns them.
            for (Field f : connection.getClass().getDeclaredFields()) {
                if (f.getType() == String.class && f.getName().toLowerCase().contains("brand")) {
                    f.setAccessible(true);
                    Object v = f.get(connection);
                    if (v instanceof String s) {
                        return s;
                    }
                }
            }
        } catch (IllegalAccessException ignored) {
        }
        // Returned when no strategy produced a String, so callers never receive null.
        return "unknown";
    }
}
