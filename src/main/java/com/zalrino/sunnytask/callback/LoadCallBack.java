package com.zalrino.sunnytask.callback;

/**
 * Progress of loading a question's audio. The int passed to onSuccess and onFailure tells where
 * the audio is, see MediaPlayerUtil.doalAudioFormIntenet2.
 */
public interface LoadCallBack<T> {

    void onSuccess(int courseLocalId);

    void onLoading(long count, long current, boolean uploadFalg, int courceLocalId);

    void onFailure(int courseLocalId);
}
