// Stand-in for the com.minking.imagecycleview library: one banner entry.
package com.minking.imagecycleview;

public class ADInfo {
	private String url, content;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
