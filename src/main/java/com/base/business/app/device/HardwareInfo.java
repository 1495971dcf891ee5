/*
 * Static hardware strings for the device: the CPU name is parsed once and cached, while the build
 * tags are read directly on each call.
 */
package com.base.business.app.device;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;

public class HardwareInfo {

    private static String cpu;

    /**
     * The CPU name from /proc/cpuinfo ("Hardware" or "model name"), else Build.HARDWARE. Read
     * once and kept.
     */
    public static String getCpu() {
        if (cpu == null) {
            String name = null;
            try {
                BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("Hardware") || line.startsWith("model name")) {
                        // Takes the text after the first colon, e.g. "Hardware\t: ABC" gives
                        // "ABC"; the first matching line wins.
                        name = line.substring(line.indexOf(':') + 1).trim();
                        break;
                    }
                }
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A read error or no matching line falls back to Build.HARDWARE, and that value is
            // cached too, so the file is not read again.
            cpu = name != null ? name : Build.HARDWARE;
        }
        return cpu;
    }

    /**
     * The build tags, e.g. "release-keys" or "test-keys".
     */
    public static String getDeviceTag() {
        return Build.TAGS;
    }
}
