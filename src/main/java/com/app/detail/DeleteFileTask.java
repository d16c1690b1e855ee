/*
 * Runs on its own thread from the delete confirmation: after a 300 ms pause it asks the download
 * service to cancel this game's download.
 */
package com.app.detail;

class DeleteFileTask implements Runnable {

    final DeleteFileListener owner;


    DeleteFileTask(DeleteFileListener owner) {
        this.owner = owner;
    }


    @Override
    public void run() {
        try {
            // An interrupt during the wait skips the cancel entirely, leaving only a stack trace.
            Thread.sleep(300L);
            owner.page.app.downloadService.cancel(owner.page.gameIdValue, true);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

}
