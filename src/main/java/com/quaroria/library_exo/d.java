package com.quaroria.library_exo;

/**
 * 音频播放器接口(MediaPlayer 式调用): 设置地址、准备、播放、暂停、跳转、速度/音调/速率与音量
 */
public interface d {

    /** 播放完毕 */
    interface a {
        void a(d player);
    }

    /** 准备完成 */
    interface b {
        void b(d player);
    }

    /** 出错 */
    interface c {
        boolean a(d player, int what, int extra);
    }

    /** 状态信息, what 为播放状态 */
    interface e {
        boolean b(d player, int what, int extra);
    }

    /** 跳转完成(纯音频播放器没有单独的事件) */
    interface f {
    }

    void a(a listener);

    void a(b listener);

    void a(c listener);

    void a(e listener);

    void a(f listener);

    /** 设置播放地址 */
    void a(String url);

    /** 异步准备 */
    void c();

    /** 开始播放 */
    void d();

    /** 停止 */
    void e();

    /** 暂停 */
    void f();

    /** 是否正在播放 */
    boolean g();

    /** 当前位置(ms) */
    long h();

    /** 总时长(ms), 未知时为 -1 */
    long i();

    /** 重置, 可重新设置地址 */
    void j();

    /** 释放 */
    void k();

    /** 跳转(ms) */
    void a(long positionMs);

    /** 速度(不变调) */
    void a(float speed);

    /** 音调 */
    void b(float pitch);

    /** 速率(速度与音调一起变) */
    void c(float rate);

    /** 音量 0..1 */
    void a(float left, float right);
}
