/*
 * Stand-in for the camera library's statistics record, which Ipcamera sends to its CamMsgListener
 * as a CAMERA_STATISTIC message.
 */
package com.solbevex.camlib;

public class CamStatistic {
	public final int height, width, videoFrames, recVideoCount, recVideoBytes, recAudioCount,
			recAudioBytes, sendAudioCount, sendAudioBytes;

	public CamStatistic(int height, int width, int videoFrames, int recVideoCount,
			int recVideoBytes, int recAudioCount, int recAudioBytes, int sendAudioCount,
			int sendAudioBytes) {
		this.height = height;
		this.width = width;
		this.videoFrames = videoFrames;
		this.recVideoCount = recVideoCount;
		this.recVideoBytes = recVideoBytes;
		this.recAudioCount = recAudioCount;
		this.recAudioBytes = recAudioBytes;
		this.sendAudioCount = sendAudioCount;
		this.sendAudioBytes = sendAudioBytes;
	}
}
