// Stand-in for the GDT ad SDK's BrowserType (GDTSDK AAR), which no registry here serves: where a
// clicked ad page opens.
package com.qq.e.ads.cfg;

public enum BrowserType {
    Inner
}
