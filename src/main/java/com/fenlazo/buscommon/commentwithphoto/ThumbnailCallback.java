/*
 * Runnable posted to the cache's handler that hands a finished loader's bitmap, view and source
 * path to its callback.
 */
package com.fenlazo.buscommon.commentwithphoto;

class ThumbnailCallback implements Runnable {

    final ThumbnailLoader loader;

    ThumbnailCallback(ThumbnailLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.callback.onBitmapLoaded(loader.view, loader.decoded, loader.sourcePath);
    }

}
