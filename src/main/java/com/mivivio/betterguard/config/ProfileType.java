/*
 * Three strictness levels; ConfigBridge singles out NORMAL for motion prediction.
 */
package com.mivivio.betterguard.config;

public enum ProfileType {
    STRICT,
    NORMAL,
    LENIENT
}
