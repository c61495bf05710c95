package com.eltetro.results;

/**
 * Result of a download with percent progress. Both methods do nothing unless overridden.
 */
public class DownloadResult extends BaseResult {
    @Override
    public void publishResult(Object result) {
    }

    public void publishDownloadProgress(int progress) {
    }
}
