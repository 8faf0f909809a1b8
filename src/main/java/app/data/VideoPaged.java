/*
 * Paging state together with the list of videos for that page.
 */
package app.data;

import com.jalroza.rawanyol.data.Video;

import java.util.List;

public class VideoPaged extends Paged {
    public List<Video> videos;
}
