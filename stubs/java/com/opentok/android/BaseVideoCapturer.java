// Stand-in for the OpenTok Android SDK (video; not served by a registry): plain do-nothing (no
// video is sent or received; Session connects to the stand-in video server).
package com.opentok.android;

public abstract class BaseVideoCapturer {
}
