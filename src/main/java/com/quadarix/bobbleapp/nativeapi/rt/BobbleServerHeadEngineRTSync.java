// Stand-in for the synchronous variant of the native head engine (outside this tree); the code
// only creates its head-creation data holder.
package com.quadarix.bobbleapp.nativeapi.rt;

public class BobbleServerHeadEngineRTSync {

    public static class HeadCreationData {
    }
}
