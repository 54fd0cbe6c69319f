package com.belvodex.constant;

/**
 * The default location: the city and coordinates the near tab starts with.
 */
public class Constant {

    public static String CITY = "北京市";
    public static double LATITUDE = 39.915;
    public static double LONGGITUDE = 116.404;
}
