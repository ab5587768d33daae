// Stand-in for the com.cj.sharesdk share wrapper: ShareData, what is shared: a title, a description, an image url
// and a link.
package com.cj.sharesdk;

public class ShareData {

    public String title;
    public String description;
    public String imageUrl;
    public String link;
}
