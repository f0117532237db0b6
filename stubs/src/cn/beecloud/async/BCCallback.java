// Stand-in for the BeeCloud payment SDK (cn.beecloud): result callback.
package cn.beecloud.async;

public interface BCCallback {
	void done(BCResult result);
}
