/*
 * Callback that receives an UploadScrollView's new and previous scroll offsets.
 */
package com.alromex.Tool;

public interface ScrollViewListener
{
    public void onScrollChanged(UploadScrollView scrollView, int x, int y,
            int oldx, int oldy);
    
}
