// Stand-in for the Baidu navigation SDK's BaseTTSPlayer (a navigation engine, not rebuilt here):
// the engine's own speech player. The stand-in engine speaks only through the player the app
// registers, so this has no members; the app's reflective look-ups find none and leave the volume.
package com.baidu.navcore.tts;

public class BaseTTSPlayer {
}
