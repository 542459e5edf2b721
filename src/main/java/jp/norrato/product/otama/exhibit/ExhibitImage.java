/*
 * Model for one picture slot. It holds an id, a position, a file or URL path, and a state derived
 * from that path.
 */
package jp.norrato.product.otama.exhibit;

public final class ExhibitImage {
    long id;
    String path = "";
    int position;
    ImageState state = ImageState.UNSET;
    int swapTarget;

    public ExhibitImage(int i) {
        id = (long) i;
        position = i;
    }

    /**
     * A null or empty path gives UNSET and any other gives SET; setPath never sets ADD.
     */
    public final void setPath(String str) {
        this.path = str;
        if (str == null || str.isEmpty()) {
            this.state = ImageState.UNSET;
        } else {
            this.state = ImageState.SET;
        }
    }

    public final boolean isSet() {
        return this.state == ImageState.SET;
    }
}
