// Stand-in for the report server's protocol structure DataReportRsp: a plain field holder written and
// read as JSON.
package proto_data_report;

import com.qq.taf.jce.JceStruct;

public final class DataReportRsp extends JceStruct {
    public int iRet = 0;
}
