/*
 * Keeps the current game step as a string. It is loaded from preferences, defaulting to "1", when
 * the shared instance is first created, and each change is written back under the same key. The
 * single registered listener is called after every setStep.
 */
package com.selritro.busniess.lipstick.game;

import android.text.TextUtils;

import com.base.business.common.storage.PreferenceHelper;

public class GameStepManager {

    private String step;
    private static GameStepManager instance;
    private StepListener listener;


    private GameStepManager() {
        step = PreferenceHelper.getString2("key_lipstick_game_step", "1");
    }


    public static GameStepManager getInstance() {
        if (instance == null) {
            synchronized (GameStepManager.class) {
                if (instance == null) {
                    instance = new GameStepManager();
                }
            }
        }

        return instance;
    }


    public void setStep(String step, boolean force) {
        boolean stepChanged = false;

        // An empty or unchanged step skips the write, but the listener still runs. For example,
        // with the step at "1", setStep("1", true) calls onStepChanged(false, true).
        if (!TextUtils.isEmpty(step) && !this.step.equals(step)) {
            PreferenceHelper.putString2("key_lipstick_game_step", step);
            this.step = step;
            stepChanged = true;
        }

        if (listener != null) {
            listener.onStepChanged(stepChanged, force);
        }
    }

    public String getStep() {
        return step;
    }

    public void setListener(StepListener listener) {
        this.listener = listener;
    }


    public interface StepListener {
        void onStepChanged(boolean stepChanged, boolean forceChanged);
    }
}
