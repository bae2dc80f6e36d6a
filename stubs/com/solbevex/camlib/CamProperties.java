/* Stand-in for the camera library's property type, which Ipcamera only names. */
package com.solbevex.camlib;

public class CamProperties {
}
