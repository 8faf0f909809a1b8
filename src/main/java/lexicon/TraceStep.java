/*
 * Records one step of a translation trace and renders it as a single readable line.
 */
package lexicon;

/**
 * 翻译过程中的单步转换记录。
 */
public final class TraceStep {
    public final String phase;
    public final String zhPart;
    public final String result;
    public final String note;

    /**
     * Nulls become empty strings, so toString never prints null; phase word, part A, result B and
     * no note render as [word] «A» → «B».
     */
    public TraceStep(String phase, String zhPart, String result, String note) {
        this.phase = phase == null ? "" : phase;
        this.zhPart = zhPart == null ? "" : zhPart;
        this.result = result == null ? "" : result;
        this.note = note == null ? "" : note;
    }

    @Override
    public String toString() {
        return "[" + phase + "] «" + zhPart + "» → «" + result + "»"
                + (note.isEmpty() ? "" : "  (" + note + ")");
    }
}
