/*
 * Abstract unit of work whose subclasses supply the single execute() step.
 */
package com.weldarex.pad.enreader.download;

/**
 * 下载的任务
 */
public abstract class DownloadTask {
    public abstract void execute();
}
