/*
 * Holds the report and config URLs as static state. setAddress replaces both environment bases,
 * and setEnvironment picks one of them and rebuilds reportUrl from it. configAdress is built once
 * from the production base when the class loads, and neither method changes it.
 */
package com.sylelix.innocommon.utils;

public class ServiceAddress {

    private static String environmentTest = "http://203.0.113.10:8031";
    private static String environmentProd = "https://report.example";

    private static String serviceAdress = environmentProd + "/v1/report";
    public static String configAdress = environmentProd + "/v1/config";
    public static String configKey = "";
    /**
     * reportUrl points at the production report path until setEnvironment first runs.
     */
    public static String reportUrl = serviceAdress;

    public static void setAddress(String address) {
        // A null or empty address keeps the current bases.
        if (address == null || address.equals("")) {
            return;
        }
        environmentTest = address;
        environmentProd = address;
    }

    public static void setEnvironment(boolean isDebug) {
        if (isDebug) {
            serviceAdress = environmentTest;
        } else {
            serviceAdress = environmentProd;
        }
        // The system property faceme.report_url, when set, replaces either base (e.g. with a
        // stand-in server on this machine).
        serviceAdress = System.getProperty("faceme.report_url", serviceAdress);

        // The report path is appended to whichever base was chosen, so a base set through
        // setAddress needs a later setEnvironment call to show up here.
        reportUrl = serviceAdress + "/v1/report";
    }
}
