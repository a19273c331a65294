/*
 * Reports transfer progress to a ResultListener as a percentage of the total fields, which must be
 * set before it runs.
 */
package com.pellaro.network;

class ProgressRunnable implements Runnable {
    long transferred;
    long total;
    ResultListener listener;

    @Override
    public void run() {
        // Multiplying by 100f first makes the division floating point, so 512 of 2048 gives 25.0.
        // A total of 0 gives infinity or NaN instead of throwing.
        listener.onProgress(100f * transferred / total, total);
    }

}
