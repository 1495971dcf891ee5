// Stand-in for the ShareInstall SDK's install-parameters listener (obfuscated name d.a), which no
// registry here serves: gets the install parameters as a JSON string.
package com.sh.sdk.shareinstall.d;

public interface a {

    void a(String data);
}
