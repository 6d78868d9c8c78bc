// Stand-in for the BeeCloud payment SDK's BCResult: the result handed to a BCCallback.
package cn.beecloud.async;

public interface BCResult {
}
