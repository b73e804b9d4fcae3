/*
 * Plays audio through a single MediaPlayer at a time and keeps a play flag that callbacks reset.
 * Each playBgSound creates the new player, then stopBgSound stops and releases the previous one
 * before the new one is swapped in, with this object as the completion listener. Only the path
 * variant sets play to true, while onCompletion and onError set it to false. A SoundPool created
 * in the constructor serves short sounds through the private playSound.
 */
package com.bravanor.homeplus.sq.message.service;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;

import com.bravanor.homeplus.sq.common.utils.LogUtil;

/**
 * Description: 音频播放器
 */
public class MusicPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private Context context;
    private boolean play;

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    public MusicPlayer(Context context) {
        this.context = context;

        // 1.初始化音效播放器
        actionMusicPlayer = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
    }

    //背景音频播放器
    private MediaPlayer bgPlayer;

    // 操作音频播放器
    private SoundPool actionMusicPlayer;

    @Override
    public void onCompletion(MediaPlayer mp) {
        LogUtil.debug("MusicPlayer", "onCompletion 已播放完成");
        this.play = false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtil.debug("MusicPlayer", "onError 播放文件出错");
        this.play = false;
        // Returning false tells MediaPlayer the error was not handled, so it goes on to call the
        // completion listener.
        return false;
    }

    public void playBgSound(int resid) {
        try {
            MediaPlayer mediaPlayer = MediaPlayer.create(context, resid);
            // The previous player is stopped and released before this one replaces it.
            stopBgSound();
            this.bgPlayer = mediaPlayer;
            bgPlayer.setOnCompletionListener(this);
            bgPlayer.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void playBgSound(String voicePath) {
        try {
            MediaPlayer mediaPlayer = MediaPlayer.create(context, Uri.parse(voicePath));
            // create returns null for a missing or unreadable file: nothing plays.
            if (mediaPlayer == null) {
                return;
            }
            mediaPlayer.setVolume(100, 100);
            stopBgSound();
            this.bgPlayer = mediaPlayer;
            bgPlayer.setOnCompletionListener(this);
            bgPlayer.start();
            // The flag is set only after start returns; if start throws IllegalStateException, it
            // keeps its earlier value.
            this.play = true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public MediaPlayer getBackGroundPlayer() {
        return this.bgPlayer;
    }

    /**
     * The play flag is left unchanged here; only onCompletion and onError clear it. After release
     * the field is nulled, so a second call does nothing.
     */
    public void stopBgSound() {
        if (bgPlayer != null) {
            if (bgPlayer.isPlaying()) {
                bgPlayer.stop();
            }
            bgPlayer.release();
            bgPlayer = null;
        }
    }

    private void playSound(int source) {
        // Arguments are left and right volume 1, priority 0, loop 0 (no repeat) and rate 1 (normal
        // speed); source must be an id returned by SoundPool.load.
        actionMusicPlayer.play(source, 1, 1, 0, 0, 1);
    }

}
