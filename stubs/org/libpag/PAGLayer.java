// Stand-in for the PAG animation player's layer (org.libpag): a named part of a composition.
package org.libpag;

public class PAGLayer {
    private final String name;

    public PAGLayer(String name) {
        this.name = name;
    }

    public String layerName() {
        return name;
    }
}
