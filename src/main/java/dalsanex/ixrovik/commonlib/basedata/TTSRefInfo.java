package dalsanex.ixrovik.commonlib.basedata;

/**
 * The text book a TTS resource reads from.
 */
public class TTSRefInfo extends BaseModel {
    private static final long serialVersionUID = 4620915173349268216L;

    public long id;
    public String name;

    public long getId() {
        return id;
    }
}
