// Stand-in for the live servers' protocol structure StaticResourceVO (one downloadable resource
// zip): a plain field holder.
package proto_static_resource_webapp;

import com.qq.taf.jce.JceStruct;

public final class StaticResourceVO extends JceStruct {
    public long uResourceId = 0L;
    public int emResourceType = 0;
    public String strResourceUrl = "";
    public String strResourceMD5 = "";
}
