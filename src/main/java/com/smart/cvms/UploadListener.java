/*
 * Callbacks for an upload's success, progress and failure, each carrying one value.
 */
package com.smart.cvms;

public interface UploadListener {
    public void OnSuccess(Object o);
    public void OnProgress(Integer i);
    public void OnFailed(Object o);
}
