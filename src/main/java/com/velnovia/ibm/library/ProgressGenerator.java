package com.velnovia.ibm.library;

import android.os.Handler;

import java.util.Random;

/**
 * Simulation of a process, as fake as it might be.
 * When start() is invoked, the ProcessButton will simulate progress.
 *
 */
public class ProgressGenerator {

    public interface OnCompleteListener {

        /**
         * This method is called when the simulation is completed
         *
         * @return void
         */
        public void onComplete();

    }

    private OnCompleteListener mListener;
    /**
     * Set back to zero by each start(), so every run animates from the beginning.
     */
    private int mProgress;

    private Random random = new Random();

    /**
     * We have to specify a callback or we won't have no fun
     * Where's the fun on a progress button without a callback :)
     *
     * @param listener
     */
    public ProgressGenerator(OnCompleteListener listener) {

        // The listener must not be null, since it is called without a check.
        mListener = listener;

    }

    /**
     * Start the progress
     * This method will generate and set the progress to the given button
     * when its finished it will notify the callback
     *
     * @param button
     */
    public void start(final ProcessButton button) {

        // Simulate progress update
        final Handler handler = new Handler();
        mProgress = 0;
        // The Handler posts to the looper of the thread that calls start(), so that thread needs a
        // Looper.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // update the progress
                mProgress += 10;
                button.setProgress(mProgress);

                // simulate the progress is done
                if (mProgress < 100) {
                    // delay the process again
                    handler.postDelayed(this, generateDelay());
                } else {
                    // callback
                    mListener.onComplete();
                }
            }
        }, generateDelay());

    }

    /**
     * Generate delay for the handler use to simulate the progress
     *
     * @return int
     */
    private int generateDelay() {

        // Each delay is 0 to 999 ms, so a full run takes under 10 seconds.
        return random.nextInt(1000);

    }
}
