package com.cyvonia.nmgfp.android.phone.base.asynctask;

/**
 * The app's AsyncTask: the platform's, with its THREAD_POOL_EXECUTOR and Status.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
