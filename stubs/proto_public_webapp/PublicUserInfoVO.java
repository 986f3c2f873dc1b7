// Stand-in for the live server's protocol structure PublicUserInfoVO (a user's public profile): a plain field holder
// that the JSON codec fills from the server's answer.
package proto_public_webapp;

import com.qq.taf.jce.JceStruct;

public final class PublicUserInfoVO extends JceStruct {
    public long lUserId = 0L;
    public String strNick = "";
    public String strAvatarUrl = "";
    public String StrAvatarUniqKey = "";
    public String StrPlatformIcon = "";
}
