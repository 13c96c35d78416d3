// Stand-in for the IAB Open Measurement SDK, under the obfuscated name the code uses
// (com.b.a.a.a.b.f_2 = Partner): a(name, version) = createPartner.
package com.b.a.a.a.b;

public class f_2 {
    final String name;
    final String version;

    private f_2(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public static f_2 a(String name, String version) {
        if (name == null || name.length() == 0 || version == null || version.length() == 0) {
            throw new IllegalArgumentException("Partner name and version are required");
        }
        return new f_2(name, version);
    }
}
