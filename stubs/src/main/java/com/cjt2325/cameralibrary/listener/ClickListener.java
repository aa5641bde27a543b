// Stand-in for the cjt2325 camera library: left/right button callback.
package com.cjt2325.cameralibrary.listener;

public interface ClickListener {
    void onClick();
}
