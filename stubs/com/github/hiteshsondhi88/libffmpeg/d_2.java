// Stand-in for the FFmpeg wrapper's command callbacks.
package com.github.hiteshsondhi88.libffmpeg;

public interface d_2 {
    void onStart();

    /** Finished. */
    void a();

    /** Failure, with the full output. */
    void b(String output);

    /** One output line. */
    void c(String line);

    /** Success, with the full output. */
    void d(String output);
}
