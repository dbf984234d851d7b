package com.pritatra.makercollageben.utils;

/** Told by MyVideoCursorAdapter when the last listed video has been deleted. */
public interface onDeleteItemOnClick {
    void onClicked();
}
