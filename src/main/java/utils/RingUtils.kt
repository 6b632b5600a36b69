package utils

import android.media.AudioManager
import android.media.ToneGenerator

/** The short sounds of a reward (startRing) and of a server popup (startOperate). */
object RingUtils {
    private var tone: ToneGenerator? = null

    @JvmStatic
    fun startRing() = play(ToneGenerator.TONE_PROP_ACK)

    @JvmStatic
    fun startOperate() = play(ToneGenerator.TONE_PROP_BEEP)

    @JvmStatic
    fun stopRing() {
        tone?.stopTone()
    }

    private fun play(type: Int) {
        try {
            val generator = tone ?: ToneGenerator(AudioManager.STREAM_MUSIC, 80).also { tone = it }
            generator.startTone(type, 200)
        } catch (e: RuntimeException) {
            // No audio output (ToneGenerator could not be made): the popup shows without its sound.
        }
    }
}
