// Stand-in for the photo-editor SDK's listener (obfuscated name com.ahmedadeltito.photoeditorsdk.b_2),
// a library no registry serves, as the editor c_2 calls it:
//   a()               an added view starts being dragged (the caller hides its panels),
//   af_()             the drag ended (the caller restores them),
//   a(g_2)            drag start of a view of that type,
//   b(g_2)            drag end of a view of that type,
//   a(g_2, x, y)      a dragged view was dropped; x, y are its position before the drag,
//   a(String, int)    an added text was tapped for editing (it is removed; the caller re-adds it),
//   a(boolean)        brush drawing was switched on (true) or off (false),
//   b(int, int)       the drawing's undo and redo counts changed,
//   a(int, int)       declared for the caller; the stand-in editor never calls it.
package com.ahmedadeltito.photoeditorsdk;

public interface b_2 {

    void a();

    void a(int undos, int redos);

    void a(g_2 viewType);

    void a(g_2 viewType, int oldX, int oldY);

    void a(String text, int textColor);

    void a(boolean started);

    void af_();

    void b(int undos, int redos);

    void b(g_2 viewType);
}
