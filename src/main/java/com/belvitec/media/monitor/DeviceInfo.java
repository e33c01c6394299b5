package com.belvitec.media.monitor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * The device's CPU as the kernel describes it in /sys and /proc.
 */
class DeviceInfo {

    /** Returned when a figure cannot be read. */
    static final int DEVICEINFO_UNKNOWN = -1;

    private static final String CPU_DIR = "/sys/devices/system/cpu/";

    /**
     * The CPU count from /sys/devices/system/cpu/possible (e.g. "0-7" gives 8), else the cpuN
     * directories there, else the processors that the runtime sees.
     */
    static int getNumberOfCPUCores() {
        String possible = readLine(CPU_DIR + "possible");
        if (possible != null && possible.matches("0-\\d+")) {
            return Integer.parseInt(possible.substring(2)) + 1;
        }
        if ("0".equals(possible)) {
            return 1;
        }
        File[] cpus = new File(CPU_DIR).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return Pattern.matches("cpu\\d+", file.getName());
            }
        });
        if (cpus != null && cpus.length > 0) {
            return cpus.length;
        }
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * The highest cpuinfo_max_freq of all CPUs in kHz, else the highest "cpu MHz" of /proc/cpuinfo
     * in kHz, else DEVICEINFO_UNKNOWN.
     */
    static int getCPUMaxFreqKHz() {
        int max = DEVICEINFO_UNKNOWN;
        for (int i = 0; i < getNumberOfCPUCores(); i++) {
            String freq = readLine(CPU_DIR + "cpu" + i + "/cpufreq/cpuinfo_max_freq");
            if (freq != null && freq.matches("\\d+")) {
                max = Math.max(max, Integer.parseInt(freq));
            }
        }
        if (max != DEVICEINFO_UNKNOWN) {
            return max;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("cpu MHz")) {
                    int kHz = (int) (Double.parseDouble(line.substring(line.indexOf(':') + 1).trim()) * 1000);
                    max = Math.max(max, kHz);
                }
            }
        } catch (IOException | NumberFormatException e) {
            return DEVICEINFO_UNKNOWN;
        }
        return max;
    }

    /** The first line of a file, trimmed, or null when it cannot be read. */
    private static String readLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line == null ? null : line.trim();
        } catch (IOException e) {
            return null;
        }
    }
}
