/*
 * Stand-in for the coreprogress library (cn.edu.zafu.coreprogress), which no registry serves:
 * receives the bytes of a request body as they are written.
 */
package cn.edu.zafu.coreprogress.listener;

public interface ProgressRequestListener {
    void onRequestProgress(long bytesWritten, long contentLength, boolean done);
}
