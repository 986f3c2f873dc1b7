// Stand-in for the live servers' protocol structure GetStaticResourceListReq (asks for the static
// resources of some types changed since a time): a plain field holder that the JSON codec writes.
package proto_static_resource_webapp;

import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class GetStaticResourceListReq extends JceStruct {
    public long lLastUpdateTs = 0L;
    public ArrayList<StaticResourceIndex> vecNeedTypes = null;
}
