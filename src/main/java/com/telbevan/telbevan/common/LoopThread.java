package com.telbevan.telbevan.common;

/**
 * 
 * @Description 执行一次 doWork 的工作线程，可通过 requestStop 中断
 */
public abstract class LoopThread extends Thread {
    public abstract void doWork() throws InterruptedException;

    public void requestStop() {
        this.interrupt();
    }

    /**
     * Waits for a thread to end, unless it is the calling thread (a listener called from it).
     */
    public static void awaitEnd(Thread thread) {
        if (thread == null || thread == currentThread()) return;
        try {
            thread.join();
        } catch (InterruptedException e) {
            currentThread().interrupt();
        }
    }

    @Override
    public void run() {
        // An interrupt during doWork or during the 1 ms sleep ends run quietly. Other exceptions
        // still propagate.
        try {
            doWork();
            sleep(1);
        } catch (InterruptedException e) {
            // 被中断时直接结束线程
        }
    }
}
