// Stands in for Diooto (net.moyokoo.diooto): told about each picture view before its image loads.
package net.moyokoo.diooto;

import me.panpf.sketch.SketchImageView;

public interface OnLoadPhotoBeforeShowBigImageListener {
    void loadView(SketchImageView sketchImageView, int position);
}
