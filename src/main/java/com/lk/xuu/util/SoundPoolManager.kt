package com.lk.xuu.util

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import com.lk.xuu.R

/**
 * Plays the short sounds of the pick button through one SoundPool: a chime for a pick and a buzz
 * when no pick is left (res/raw).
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

    private val mRingingId: Int = mSoundPool.load(context, R.raw.pick_ringing, 1)
    private val mNonePickId: Int = mSoundPool.load(context, R.raw.pick_none, 1)

    fun playRinging() {
        mSoundPool.play(mRingingId, 1f, 1f, 1, 0, 1f)
    }

    fun playNonePick() {
        mSoundPool.play(mNonePickId, 1f, 1f, 1, 0, 1f)
    }

    companion object {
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
