// Stand-in for the edmodo image cropper (com.theartofdev.edmodo.cropper, not served by any registry): the crop window's shapes.
package com.theartofdev.edmodo.cropper;

public enum g {
    /**
     * Only the rectangle exists here, while the library also has an oval shape.
     */
    RECTANGLE
}
