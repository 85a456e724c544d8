// Stand-in for Android-LoopView's LoopData (com.kevin.loopview), which no registry serves: the banner JSON model.
package com.kevin.loopview.internal;

import java.util.List;

public class LoopData {
    public List<ItemData> items;

    public static class ItemData {
        public String id;
        public String imageURL;
        public String link;
        public String descText;
        public String type;
    }
}
