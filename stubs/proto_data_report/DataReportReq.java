// Stand-in for the report server's protocol structure DataReportReq (a batch of reports): a plain
// field holder written and read as JSON.
package proto_data_report;

import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class DataReportReq extends JceStruct {
    public ArrayList<DataReportItem> vctItems = new ArrayList<>();

    public DataReportReq() {
    }

    public DataReportReq(ArrayList<DataReportItem> vctItems) {
        this.vctItems = vctItems;
    }
}
