/*
 * Plays one alarm sample through a SoundPool. The constructor builds the pool and loads
 * "ALARM1.mp3" from assets under key 1. play() starts that sample and keeps its stream id, which
 * pause() and stop() then act on. Setup errors are printed and the object is still built.
 */
package icm.com.tw.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import java.util.HashMap;

public class SoundPlayer {

    private Context mContext = null;
    private SoundPool mSoundPool = null;
    /**
     * Maps a fixed key to the sample id that SoundPool.load returns; only key 1 is filled.
     */
    private HashMap<Integer, Integer> soundID = new HashMap<>();
    /**
     * A value of -1 means nothing has been played yet, so pause() and stop() skip their call.
     */
    private int currentStreamId = -1;


    public SoundPlayer(Context context) {
        mContext = context;
        try {
            initSP();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    private void initSP() throws Exception {
        // 5.0以後要使用Builder來建立
        if (Build.VERSION.SDK_INT >= 21) {
            SoundPool.Builder builder = new SoundPool.Builder();
            //傳入音效數量
            builder.setMaxStreams(2);

            //AudioAttributes是一個封裝音效各種屬性的方法
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();

            //設置音效流的合適屬性
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attrBuilder.build());
            mSoundPool = builder.build();
        } else {
            /**
             * 第一參數是可容納最大數量的音效資源
             * 第二參數是聲音類型,這裡用的是STREAM_SYSTEM，詳細請查閱API文檔
             * 第三參數是音效的採樣品質
             */
            mSoundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
        }
        /**
         * 第一參數AssetFileDescriptor
         * 第二參數優先順序
         */
        soundID.put(1, mSoundPool.load(mContext.getAssets().openFd("ALARM1.mp3"), 1));
    }

    /**
     * Plays the sample once at full volume and normal rate. SoundPool loads asynchronously, so a
     * call made before loading finishes gets stream id 0 and plays nothing. Each call replaces
     * currentStreamId, so pause() and stop() reach only the newest stream.
     */
    public void play() {
        if (mSoundPool != null) {
            /**
             * 第一參數：Int, 指定播放哪一段音效
             * 第二參數：Float, 左聲道音量
             * 第三參數：Float，右聲道音量
             * 第四參數：Int, 優先順序
             * 第五參數：Int, 循環次數
             * 第六參數：Float, 播放速率,通常為1.0
             */
            currentStreamId = mSoundPool.play(soundID.get(1), 1, 1, 0, 0, 1);
        }
    }

    public void pause() {
        if (mSoundPool != null && currentStreamId != -1) {
            mSoundPool.pause(currentStreamId);
        }
    }

    public void stop() {
        if (mSoundPool != null && currentStreamId != -1) {
            mSoundPool.stop(currentStreamId);
        }
    }

    public void release() {
        if (mSoundPool != null) {
            mSoundPool.release();
        }
    }
}
