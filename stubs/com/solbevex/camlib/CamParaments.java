/* Stand-in for the camera library's parameter type, which Ipcamera only names. */
package com.solbevex.camlib;

public class CamParaments {
}
