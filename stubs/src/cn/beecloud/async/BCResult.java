// Stand-in for the BeeCloud payment SDK (cn.beecloud): base type of results.
package cn.beecloud.async;

public interface BCResult {
}
