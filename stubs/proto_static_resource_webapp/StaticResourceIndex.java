// Stand-in for the live servers' protocol structure StaticResourceIndex (one resource type asked
// for, optionally narrowed to some ids): a plain field holder.
package proto_static_resource_webapp;

import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class StaticResourceIndex extends JceStruct {
    public int vecNeedType = 0;
    public ArrayList<Long> vecIds = null;
}
