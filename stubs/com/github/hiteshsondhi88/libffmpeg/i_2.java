// Stand-in for the FFmpeg wrapper's binary-load callbacks.
package com.github.hiteshsondhi88.libffmpeg;

public interface i_2 {
    /** Finished. */
    void a();

    /** Failure. */
    void b();

    /** Success. */
    void c();
}
