// Stand-in for the photo-editor SDK's view type (obfuscated name com.ahmedadeltito.photoeditorsdk.g_2),
// a library no registry serves: the kind of view the editor added, reported to its listener b_2.
package com.ahmedadeltito.photoeditorsdk;

public enum g_2 {
    TEXT,
    IMAGE,
    STICKER
}
