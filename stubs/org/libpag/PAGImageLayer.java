// Stand-in for the PAG animation player's image layer (org.libpag): a layer whose picture can be
// replaced.
package org.libpag;

public class PAGImageLayer extends PAGLayer {
    private PAGImage image;

    public PAGImageLayer(String name) {
        super(name);
    }

    public void setImage(PAGImage image) {
        this.image = image;
    }

    public PAGImage getImage() {
        return image;
    }
}
