package smart.audiofilters.soundchanger.videovoicechanger.apps2020.AppContent.videotrimmer;

/**
 * Flags that the effects screen sets for the trimmer to read when it resumes.
 */
public class K4LVideoTrimmer {
    public static boolean resumeFromEffect;
    public static boolean refreshOnResume;
}
