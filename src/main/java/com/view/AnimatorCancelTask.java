/*
 * Run as a task, cancels ToastHelper's static toast and drops the reference.
 */
package com.view;

class AnimatorCancelTask
        implements Runnable
{
    @Override
    public void run()
    {
        ToastHelper.toast.cancel();
        ToastHelper.toast = null;
    }
}
