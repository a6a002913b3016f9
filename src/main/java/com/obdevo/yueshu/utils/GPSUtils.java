/*
 * Converts GCJ-02 coordinates back to approximate WGS-84. transform applies the forward WGS-84 to
 * GCJ-02 offset. gcj02_To_Gps84 inverts it in one step by taking the offset at the given point as
 * the offset at the true point, so the result is an approximation and not an exact inverse.
 */
package com.obdevo.yueshu.utils;

/**
 * 坐标转换：火星坐标系 (GCJ-02) 转 WGS-84
 */
public class GPSUtils {

    private static final double PI = 3.1415926535897932384626;
    // 克拉索夫斯基椭球的长半轴和偏心率平方
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    /**
     * @return {纬度, 经度}
     */
    public static double[] gcj02_To_Gps84(double lat, double lon) {
        double[] gcj = transform(lat, lon);
        // With g as the input and f(g) as the forward result, the answer is g - (f(g) - g) = 2g -
        // f(g). For example, if the forward step shifts latitude by +0.002, the result is g -
        // 0.002.
        return new double[]{lat * 2 - gcj[0], lon * 2 - gcj[1]};
    }

    /**
     * WGS-84 加上火星坐标的偏移
     */
    private static double[] transform(double lat, double lon) {
        // The offsets are polynomials and sines in x = lon - 105 and y = lat - 35. Both helpers
        // take the longitude delta first and the latitude delta second.
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Converts the offsets from metres to degrees. Latitude uses the meridian radius
        // A(1-EE)/(1-EE·sin²φ)^1.5. Longitude uses the prime vertical radius A/sqrt(1-EE·sin²φ)
        // times cos φ.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        return new double[]{lat + dLat, lon + dLon};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }
}
