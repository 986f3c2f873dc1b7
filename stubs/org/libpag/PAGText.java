// Stand-in for the PAG animation player's text of a text layer (org.libpag).
package org.libpag;

public class PAGText {
    public String text;
}
