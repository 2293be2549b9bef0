// Stand-in for the FFmpeg wrapper's empty binary-load callbacks.
package com.github.hiteshsondhi88.libffmpeg;

public class l_2 implements i_2 {
    @Override
    public void a() {
    }

    @Override
    public void b() {
    }

    @Override
    public void c() {
    }
}
