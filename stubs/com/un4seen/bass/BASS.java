// Stand-in for the BASS audio library (the audio device); nothing is played.
package com.un4seen.bass;

public class BASS {
    public static boolean BASS_Init(int device, int freq, int flags) {
        // Always true, unlike real BASS.
        return true;
    }

    /** Returns 0: no plugin is loaded. */
    public static int BASS_PluginLoad(String file, int flags) {
        return 0;
    }
}
