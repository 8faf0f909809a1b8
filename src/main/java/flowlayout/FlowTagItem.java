package flowlayout;

/**
 * One tag of a flow of tags: a type (the step type of a transit step) and the text shown.
 */
public class FlowTagItem {
    private int tagType;
    private String tagDesc;

    public int getTagType() {
        return tagType;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    public String getTagDesc() {
        return tagDesc;
    }

    public void setTagDesc(String tagDesc) {
        this.tagDesc = tagDesc;
    }
}
