// Stand-in for the live server's protocol structure BubbleInfo (a rank or notice bubble of the room):
// a plain field holder that the JSON codec fills from the server's answer.
package proto_bubble;

import com.qq.taf.jce.JceStruct;

public final class BubbleInfo extends JceStruct {
    public int emBubbleType = 0;
    public String strIcon = "";
    public String strMsg = "";
    public String strLink = "";
    public int iInterval = 0;
}
