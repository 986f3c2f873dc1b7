// Stand-in for the live server's protocol structure RankItem (one user of a rank): a plain field holder
// that the JSON codec writes and reads.
package proto_rif_rank;

import com.qq.taf.jce.JceStruct;

public final class RankItem extends JceStruct {
    public long uid = 0;
    public String nick = "";
    public String logo = "";
    public long value = 0;
}
