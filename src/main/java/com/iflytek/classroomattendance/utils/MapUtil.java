/*
 * Converts a longitude/latitude pair with a fixed polar-coordinate transform. The radius and the
 * angle each get a small sinusoidal offset, and the result is shifted by constant offsets and
 * rounded to 6 decimals. Both public methods repeat the same calculation and return the latitude
 * and the longitude part respectively.
 */
package com.iflytek.classroomattendance.utils;

import java.math.BigDecimal;

public class MapUtil {

	/**
	 * 取小数点後6位
	 * 
	 * @param digit
	 *            位数
	 * @param dataSource
	 *            数据源
	 * @return
	 */
	static double dataDigit(int digit, double dataSource) {
		BigDecimal b = new BigDecimal(dataSource);
		// Rounds half-up to 6 decimal places, e.g. 1.2345678 becomes 1.234568.
		return b.setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * 火星转百度--纬度
	 * 
	 * @param gg_lon
	 * @param gg_lat
	 * @return
	 */
	public static double getBaiduLantitude(double gg_lon, double gg_lat) {
		double x = gg_lon, y = gg_lat;
		// 52.35987755982988 = π * 3000 / 180
		double z = Math.sqrt(x * x + y * y) + Math.sin(y * 52.35987755982988) * 0.00002;
		// theta is the polar angle plus a small cosine term. z·sin(theta) and z·cos(theta) turn
		// the point back into Cartesian y and x.
		double theta = Math.atan2(y, x) + Math.cos(x * 52.35987755982988) * 0.000003;
		return dataDigit(6, z * Math.sin(theta) + 0.006);
	}

	/**
	 * 火星转百度-- 经度
	 * 
	 * @param gg_lon
	 * @param gg_lat
	 * @return
	 */
	public static double getBaiduLongitude(double gg_lon, double gg_lat) {
		double x = gg_lon, y = gg_lat;
		double z = Math.sqrt(x * x + y * y) + Math.sin(y * 52.35987755982988) * 0.00002;
		double theta = Math.atan2(y, x) + Math.cos(x * 52.35987755982988) * 0.000003;
		return dataDigit(6, z * Math.cos(theta) + 0.0065);
	}

}
