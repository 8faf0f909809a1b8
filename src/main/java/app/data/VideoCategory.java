/*
 * Category with two names, an icon and nested child categories.
 */
package app.data;

import java.util.ArrayList;

public class VideoCategory {
    public int id;
    public String nameUg;
    public String nameZh;
    public String icon;
    public ArrayList<VideoCategory> videoCats;
}
