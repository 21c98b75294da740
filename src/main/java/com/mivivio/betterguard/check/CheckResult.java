package com.mivivio.betterguard.check;

/**
 * Resultado de ejecución de un check sobre un jugador.
 */
public record CheckResult(boolean flagged, String detail, int weight) {

    /**
     * Shared non-flag result with empty detail and zero weight.
     */
    public static final CheckResult PASS = new CheckResult(false, "", 0);

    /**
     * Weight is the proposed weight before CheckIntelligence scales and caps it.
     */
    public static CheckResult flag(String detail, int weight) {
        return new CheckResult(true, detail, weight);
    }
}
