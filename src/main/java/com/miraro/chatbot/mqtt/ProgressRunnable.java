/*
 * Animates a ProcessImageView toward the progress that ProgressUtils reports for the model's url,
 * then stores the result on the model. run calls updateProgress every 100 to 199 ms.
 * updateProgress moves the shown value a small random step toward the reported one, and once 100
 * is reported it climbs to 100 in steps of 10 to 14. When the shown value reaches 100, run copies
 * any result into the model and clears its in-progress flag.
 */
package com.miraro.chatbot.mqtt;

import android.text.TextUtils;

import com.miraro.chatbot.model.ProgressModel;
import com.miraro.chatbot.utils.ProgressUtils;
import com.miraro.chatbot.view.ProcessImageView;

import java.util.Random;

/**
 * update process.
 */
public class ProgressRunnable implements Runnable {
    private ProcessImageView progressView;

    private Random random;
    /**
     * Key into ProgressUtils, taken from the model url at construction.
     */
    private String taskKey;
    /**
     * Value last shown; while the reported progress is below 100, it is kept at or below it.
     */
    private int progress = 0;
    private String label;
    private ProgressModel model;

    public ProgressRunnable(ProcessImageView progressView, ProgressModel model) {
        this.progressView = progressView;
        this.model = model;
        taskKey = model.getUrl();
        label = model.getLabel();

        random = new Random();
    }

    /**
     * Sleeps 100 to 199 ms. An interrupt restores the thread's interrupt flag, which stops run().
     */
    private void sleepRandom() {
        try {
            int r = random.nextInt(100) + 100;
            Thread.sleep(r);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }

    private void updateProgress() {
        //the latest progress.
        int cProgress = ProgressUtils.getProgress(taskKey);

        //push latest progress directly
        if (progress > cProgress) {
            progress = cProgress;
            progressView.setProgress(progress, label);
        }

        //update progress steady.
        if (cProgress < 100) {
            if (progress >= cProgress) {
                return;
            }
            // r is 0 to 49, so the step is 0 to 4.9 before truncation. For example, progress 20
            // and r 37 give 23.7, stored as 23; r below 10 leaves progress unchanged this round.
            int r = random.nextInt(50);
            float p = progress + 0.1f * r;
            progress = (int) p;

            if (progress > cProgress) {
                progress = cProgress;
            }

            progressView.setProgress(progress, label);
        } else if (cProgress == 100 && progress < cProgress) {
            // The climb sleeps inside this call, so run's loop waits here until 100 is shown.
            while (progress < 100) {
                int start = 10;
                int range = 5;
                int p = start + random.nextInt(range);

                progress += p;

                if (progress > 100) {
                    progress = 100;
                }
                progressView.setProgress(progress, label);

                sleepRandom();
            }
        }

        if (progress >= 100) {
            // 101 goes to the view once 100 is reached, including right after the climb.
            progressView.setProgress(101, label);
        }
    }

    @Override
    public void run() {
        // The loop ends when progress reaches 100 or the thread is interrupted. Reported values
        // other than exactly 100 never finish it otherwise.
        while (!Thread.currentThread().isInterrupted()) {
            updateProgress();
            if (progress >= 100) {
                //task finish
                String data = ProgressUtils.getResult(model.getUrl());
                if (!TextUtils.isEmpty(data)) {
                    model.setOriginalUrl(model.getUrl());
                    model.setResult(data);
                }
                model.setInProgress(false);
                break;
            } else {
                //update steady
                sleepRandom();
            }
        }
    }
}
