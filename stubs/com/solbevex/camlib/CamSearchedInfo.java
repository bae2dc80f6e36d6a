/* Stand-in for the camera library's search result type, which Ipcamera only names. */
package com.solbevex.camlib;

public class CamSearchedInfo {
}
