/*
 * Plain record for one template: pattern, groups and tpl feed a FlexiblePattern, and roads
 * supplies the output groups of a FlexibleRoadPattern.
 */
package app.translate;

import java.util.List;

public class PatternTemplate {
    public List<String> examples;

    public String pattern;
    public String tpl;
    public List<Integer> groups;
    public List<Integer> roads;

    @Override
    public String toString() {
        return "Tr{" +
                "examples=" + examples +
                ", pattern='" + pattern + '\'' +
                ", tpl='" + tpl + '\'' +
                ", groups=" + groups +
                ", roads=" + roads +
                '}';
    }
}
