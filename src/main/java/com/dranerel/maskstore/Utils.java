package com.dranerel.maskstore;

/**
 * 좌표 계산 도구
 */
public class Utils {

    /**
     * Great-circle distance between two coordinates: metres for "meter", kilometres otherwise.
     */
    public static double distance(double lat1, double lon1, double lat2, double lon2, String unit) {
        double cos = Math.sin(Math.toRadians(lat1)) * Math.sin(Math.toRadians(lat2))
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.cos(Math.toRadians(lon1 - lon2));
        double km = 6371 * Math.acos(Math.min(1, cos));
        return "meter".equals(unit) ? km * 1000 : km;
    }
}
