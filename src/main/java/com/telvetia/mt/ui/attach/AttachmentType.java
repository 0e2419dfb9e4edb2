/*
 * Enumerates the attachment kinds that AttachmentLoadActivity passes to its picker as the "type"
 * extra.
 */
package com.telvetia.mt.ui.attach;

public enum AttachmentType {
    IMAGE, VIDEO, DOCUMENT, CAMERA_IMAGE, CAMERA_VIDEO, AUDIO_RECODING
}
