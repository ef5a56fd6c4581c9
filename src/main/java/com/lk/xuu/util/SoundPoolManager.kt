package com.lk.xuu.util

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Plays the short sounds of the pick button through one SoundPool: a bright two-note chime for a
 * pick and a low two-note buzz when no pick is left. The sounds are made in code and written once
 * as WAV files to the cache folder, from where the pool loads them.
 */
class SoundPoolManager private constructor(context: Context) {

    private val mSoundPool: SoundPool = SoundPool.Builder()
        .setMaxStreams(4)
        .setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
        )
        .build()

    // 0 when the file could not be written; playing 0 does nothing.
    private val mRingingId: Int = load(context, "pick_ringing.wav", doubleArrayOf(1318.5, 1760.0), 90)
    private val mNonePickId: Int = load(context, "pick_none.wav", doubleArrayOf(233.1, 174.6), 140)

    fun playRinging() {
        mSoundPool.play(mRingingId, 1f, 1f, 1, 0, 1f)
    }

    fun playNonePick() {
        mSoundPool.play(mNonePickId, 1f, 1f, 1, 0, 1f)
    }

    private fun load(context: Context, name: String, notes: DoubleArray, noteMillis: Int): Int {
        val file = File(File(context.cacheDir, "sounds"), name)
        return try {
            if (!file.exists()) {
                file.parentFile?.mkdirs()
                writeWav(file, notes, noteMillis)
            }
            mSoundPool.load(file.absolutePath, 1)
        } catch (e: IOException) {
            file.delete()
            0
        }
    }

    /**
     * Writes the notes one after another as 16-bit mono PCM, each a sine of noteMillis with a 5 ms
     * fade in and out, so the notes do not click.
     */
    private fun writeWav(file: File, notes: DoubleArray, noteMillis: Int) {
        val perNote = SAMPLE_RATE * noteMillis / 1000
        val fade = SAMPLE_RATE * 5 / 1000
        val dataSize = notes.size * perNote * 2
        val buffer = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN)
        buffer.put("RIFF".toByteArray()).putInt(36 + dataSize).put("WAVE".toByteArray())
        buffer.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
            .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort(2).putShort(16)
        buffer.put("data".toByteArray()).putInt(dataSize)
        for (frequency in notes) {
            for (i in 0 until perNote) {
                val envelope = Math.min(1.0, Math.min(i, perNote - 1 - i).toDouble() / fade)
                val sample = Math.sin(2.0 * Math.PI * frequency * i / SAMPLE_RATE) * envelope * 0.6
                buffer.putShort((sample * Short.MAX_VALUE).toInt().toShort())
            }
        }
        FileOutputStream(file).use { it.write(buffer.array()) }
    }

    companion object {
        private const val SAMPLE_RATE = 22050

        @Volatile
        private var sInstance: SoundPoolManager? = null

        /** One manager for the app, kept with the application context. */
        fun getInstance(context: Context): SoundPoolManager {
            return sInstance ?: synchronized(this) {
                sInstance ?: SoundPoolManager(context.applicationContext).also { sInstance = it }
            }
        }
    }
}
