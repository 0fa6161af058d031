/*
 * Stand-in for the Baidu TTS SDK's engine modes: online only, or online with the offline models.
 */
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE, MIX
}
