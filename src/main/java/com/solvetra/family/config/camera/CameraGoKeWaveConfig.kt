/*
 * Encodes Wi-Fi credentials into audio with the GoKe WaveParse library and plays it through an
 * AudioTrack. startWave builds a text payload, appends its CRC32 checksum, asks the parser for PCM
 * samples and plays them in a loop. stopWave stops and releases the most recent track. wifiSSid
 * and wifiCode must be set before startWave, as nothing here checks them.
 */
package com.solvetra.family.config.camera

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.util.Log
import com.goke.wave.WaveParse
import java.util.zip.CRC32

class CameraGoKeWaveConfig {

    /**
     * wifi名字
     */
    var wifiSSid: String? = null

    /**
     * wifi密码
     */
    var wifiCode: String? = null

    private val TAG = CameraGoKeWaveConfig::class.java.simpleName

    private var audioTrack: AudioTrack? = null

    fun startWave() {
        val parser = WaveParse()


        // The initial buffer is 204800 bytes, which at 16000 Hz mono 16-bit is 102400 frames, or
        // 6.4 seconds of sound.
        var soundWaves = ByteArray(1024 * 200)
        // 在指定buffer中填充声波音频数据，注意buffer大小是否够用，返回具体填充长度
        val wifi: String =
            wifiSSid + ":" + wifiCode + ":7:"
        // The payload is name:password:7: followed by the CRC32 of that text as an unsigned
        // decimal and a final colon. For name A and password B, the checksummed text is A:B:7:.
        val crc32 = CRC32()
        crc32.update(wifi.toByteArray())
        Log.d("tag_2", "crc32.getValue() = " + crc32.value)
        val privateInfo = wifi + crc32.value + ":"
        var validLength = parser.getWaveStrPCM(privateInfo, soundWaves, soundWaves.size)
        Log.d(TAG, "startWave: $validLength")
        // The parser returns the length it needs; when that exceeds the buffer, the buffer is
        // reallocated to exactly that size and the PCM is generated again.
        if (validLength > soundWaves.size){
            // allocate the size we need
            Log.d(TAG, "startWave: /need remalloc data")
            soundWaves = ByteArray(validLength)
            validLength = parser.getWaveStrPCM(privateInfo, soundWaves, soundWaves.size);

        }
        // Static mode needs the whole buffer up front, so the track's buffer size equals the array
        // length.
        audioTrack = AudioTrack(
            AudioManager.STREAM_MUSIC, 16000,
            AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
            soundWaves.size, AudioTrack.MODE_STATIC
        )
        // Loop points are counted in frames, and a 16-bit mono frame is 2 bytes, so validLength /
        // 2 marks the end of the generated data.
        Log.d("audio", "Writing audio data...");
        // write audio data to track
        audioTrack!!.write(soundWaves, 0, soundWaves.size);
        // loop wave data from bytes 0~validLength, 10 times
        audioTrack!!.setLoopPoints(0, validLength / 2, 10);
        Log.d("audio", "Starting playback");
        audioTrack!!.play();
        Log.d(TAG, "startWave: " + audioTrack!!.playState)
    }

    fun stopWave() {
        // When startWave never ran, audioTrack is null and nothing happens. Otherwise the track is
        // stopped and released only if it is not already stopped.
        audioTrack?.run {
            if (playState != AudioTrack.PLAYSTATE_STOPPED){
                stop()
                release()
            }

        }
    }

}
