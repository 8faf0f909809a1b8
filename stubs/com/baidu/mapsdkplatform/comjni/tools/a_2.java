// Stand-in for the Baidu map SDK's native-library loader (an internal class the app calls): there is no native
// library in the stand-in, so there is nothing to load.
package com.baidu.mapsdkplatform.comjni.tools;

public final class a_2 {
    private a_2() {
    }

    public static void b() {
    }
}
