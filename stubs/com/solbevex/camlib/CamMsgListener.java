/*
 * Stand-in for the camera library's message listener (the library itself is a device that cannot
 * be had here): Ipcamera hands its messages to it.
 */
package com.solbevex.camlib;

import android.os.Message;

public interface CamMsgListener {
	void cameraMsg(Message msg);
}
