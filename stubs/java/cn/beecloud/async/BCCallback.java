// Stand-in for the BeeCloud payment SDK's BCCallback: told the result of a payment (on a worker thread).
package cn.beecloud.async;

public interface BCCallback {
    void done(BCResult result);
}
