// Stand-in for the colour picker library com.flask.colorpicker: the live-selection callback.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
