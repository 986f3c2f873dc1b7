// Stand-in for the live servers' protocol structure GetStaticResourceListRsp (the resources and
// the time of their last change): a plain field holder that the JSON codec fills.
package proto_static_resource_webapp;

import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class GetStaticResourceListRsp extends JceStruct {
    public long lLastUpdateTs = 0L;
    public ArrayList<StaticResourceVO> vecResources = new ArrayList<>();
}
